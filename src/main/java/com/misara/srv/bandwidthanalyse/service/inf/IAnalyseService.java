/*
 * Declares the bandwidth analysis operations, all taking the request's HttpContext and able to
 * throw ServiceException. getAnalyseData fetches data for a domain type, service type and start
 * time, and computeAnalyseData takes an AnalyseData and returns a computed one.
 */
package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;

public interface IAnalyseService {

    /**
     * 从Ems查询分析数据
     * @param ctx
     * @param domainType
     * @param serviceType
     * @param startTime
     * @return
     * @throws ServiceException
     */
    AnalyseData getAnalyseData(HttpContext ctx, String domainType, String serviceType, long startTime)
            throws ServiceException;

    /**
     * 计算分析数据
     * @param ctx
     * @param data
     * @return
     */
    AnalyseData computeAnalyseData(HttpContext ctx, AnalyseData data) throws ServiceException;

    /**
     * Takes startTime before domainType, the reverse of getAnalyseData's order, so callers must
     * watch the argument order.
     */
    BandwidthAnalyseServiceIds getServiceIds(HttpContext ctx, long startTime, String domainType, boolean isMonitor)
        throws ServiceException;
}
