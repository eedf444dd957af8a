package com.huawei.clouddragon.bandwidthoptimaservice.dao;

/**
 * DB 相关常量
 *
 */
public class DBConstant {
    /**
     * Redis 使用的数据库名称
     */
    public static final String REDIS_NAME = "bandwidthoptimaservicerdb";

    /**
     * 服务使用的数据库名称
     */
    public static final String DB_NAME = "bandwidthoptimaservicedb";

    /**
     * 服务信息表
     */
    public static final String SERVICE_INFO = "serviceinfo";
}
