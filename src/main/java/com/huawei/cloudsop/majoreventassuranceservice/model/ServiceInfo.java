package com.huawei.cloudsop.majoreventassuranceservice.model;

/**
 * Service information kept in Redis and in the table serviceinfo; no code reads or writes any of its fields.
 */
public class ServiceInfo {
}
