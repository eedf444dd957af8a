package com.misara.cbb.monitorinstance.model;

public class MonitorInstanceResource {
}
