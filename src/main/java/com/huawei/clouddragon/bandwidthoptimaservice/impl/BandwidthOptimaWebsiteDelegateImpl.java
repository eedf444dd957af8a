/*
 * Spring component that answers website service-info requests with an empty string and ignores the
 * context.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthOptimaWebsiteDelegate;

import org.springframework.stereotype.Component;

/**
 * 网站服务信息接口实现类，返回空信息
 */
@Component
public class BandwidthOptimaWebsiteDelegateImpl implements BandwidthOptimaWebsiteDelegate {

    @Override
    public String getServiceInfo(HttpContext httpContext) throws ServiceException {
        // The result is an empty string rather than null, so callers can use it without a null
        // check.
        return "";
    }

}
