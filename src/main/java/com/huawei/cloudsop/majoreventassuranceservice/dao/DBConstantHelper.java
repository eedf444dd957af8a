/*
 * Shared name constants; DB_NAME matches the data source literal used by AbstractDao.getMapper.
 */
package com.huawei.cloudsop.majoreventassuranceservice.dao;

public class DBConstantHelper {
    public static final String REDIS_NAME = "majoreventassurancerdb";
    public static final String DB_NAME = "majoreventassurancedb";
    public static final String SERVICE_INFO = "serviceinfo";
}
