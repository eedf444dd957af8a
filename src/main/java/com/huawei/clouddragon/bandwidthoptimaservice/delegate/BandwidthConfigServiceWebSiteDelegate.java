/*
 * Declares reading a list of BandwidthAnalyseConfig entries and writing back a single one, both
 * through the request's HttpContext; either may throw ServiceException.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.List;

public interface BandwidthConfigServiceWebSiteDelegate {
    List<BandwidthAnalyseConfig> queryConfig(HttpContext httpContext) throws ServiceException;

    void updateConfig(HttpContext httpContext, BandwidthAnalyseConfig paras) throws ServiceException;
}
