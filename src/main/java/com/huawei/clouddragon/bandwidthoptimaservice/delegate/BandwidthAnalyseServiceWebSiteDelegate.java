/*
 * Declares four operations on the analyse models. Each takes the request's HttpContext and may
 * throw ServiceException. Unlike the other analyse interface, getServiceIds here takes no resIds.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.huawei.clouddragon.bandwidthoptimaservice.model.EarliestTime;

public interface BandwidthAnalyseServiceWebSiteDelegate {
    AnalyseData getAnalyseData(HttpContext httpContext, String analyseType, String resIds, long queryTime,
            String realTime) throws ServiceException;

    /**
     * Takes an AnalyseData and returns one; the signature leaves open whether the argument is
     * changed in place.
     */
    AnalyseData computeAnalyseData(HttpContext httpContext, AnalyseData analyseData) throws ServiceException;

    BandwidthAnalyseServiceIds getServiceIds(HttpContext httpContext, long queryTime) throws ServiceException;

    EarliestTime getEarliestTime(HttpContext httpContext, String modelId, int period) throws ServiceException;
}
