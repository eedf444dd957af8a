package com.huawei.cloudsop.majoreventassuranceservice.business.cache;

import com.huawei.bsp.redis.oper.SimpleOper;
import com.huawei.cloudsop.majoreventassuranceservice.dao.DBConstantHelper;
import com.huawei.cloudsop.majoreventassuranceservice.model.ServiceInfo;

public abstract class ServiceInfoCache {
    private static SimpleOper<ServiceInfo> simpleOper = new SimpleOper(DBConstantHelper.SERVICE_INFO, DBConstantHelper.REDIS_NAME);

    private static String serviceInfoKey = DBConstantHelper.SERVICE_INFO;

    /**
     * get ServiceInfo from redis
     *
     * @return the ServiceInfo
     */
    public static ServiceInfo getServiceInfo() {
        return (ServiceInfo) simpleOper.get(serviceInfoKey, ServiceInfo.class);
    }

    /**
     * set ServiceInfo in redis
     *
     * @param initServiceInfo the ServiceInfo
     */
    public static void setServiceInfo(ServiceInfo initServiceInfo) {
        simpleOper.set(serviceInfoKey, initServiceInfo);
    }

    /**
     * clean ServiceInfo from redis
     *
     * @param serviceInfo the ServiceInfo
     */
    public static void cleanServiceInfo(ServiceInfo serviceInfo) {
        simpleOper.clear(serviceInfoKey);
    }
}
