/*
 * Declares one call that returns a String for a request context and may throw ServiceException.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

public interface BandwidthOptimaWebsiteDelegate {
    String getServiceInfo(HttpContext httpContext) throws ServiceException;
}
