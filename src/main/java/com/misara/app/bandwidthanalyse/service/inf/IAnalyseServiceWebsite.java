package com.misara.app.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.huawei.clouddragon.bandwidthoptimaservice.model.EarliestTime;

/**
 * Component：Bandwidth Analyse Service.<br>
 */
public interface IAnalyseServiceWebsite {

    /**
     * get Analyse Data.
     *
     * @param startTime
     * @param endTime
     * @param serviceId
     * @param serviceType
     * @return
     * @throws ServiceException
     */
    AnalyseData getAnalyseData(String startTime, String endTime, long serviceId, String serviceType)
        throws ServiceException;

    /**
     * get Compute Analyse Data.
     *
     * @param analyseData
     * @param httpContext
     * @return
     * @throws ServiceException
     */
    AnalyseData computeAnalyseData(AnalyseData analyseData, HttpContext httpContext) throws ServiceException;

    /**
     * get ServiceIds.
     *
     * @param tenantId
     * @param serviceType
     * @param context
     * @return
     * @throws ServiceException
     */
    BandwidthAnalyseServiceIds getServiceIds(long tenantId, String serviceType, HttpContext context)
        throws ServiceException;

    /**
     * get EarliestTime.
     *
     * @param serviceType
     * @param dayCountToLoad
     * @param httpContext
     * @return
     * @throws ServiceException
     */
    EarliestTime getEarliestTime(String serviceType, int dayCountToLoad, HttpContext httpContext)
        throws ServiceException;
}
