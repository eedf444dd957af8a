/*
 * Declares two operations behind a request context: one yields a BandwidthAnalyseServiceIds (a
 * total plus a Pwe3ServiceInfo list), the other an AnalyseData. Both may throw ServiceException.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;

public interface BandwidthAnalyseServiceDelegate {
    BandwidthAnalyseServiceIds getServiceIds(HttpContext httpContext, long queryTime, String resIds)
            throws ServiceException;

    AnalyseData getAnalyseData(HttpContext httpContext, String analyseType, String resIds, long queryTime,
            String realTime) throws ServiceException;
}
