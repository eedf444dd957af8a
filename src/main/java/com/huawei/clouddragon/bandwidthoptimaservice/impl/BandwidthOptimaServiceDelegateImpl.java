/*
 * Spring component that answers service-info queries with a fixed service name and ignores the
 * request context.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthOptimaServiceDelegate;

import org.springframework.stereotype.Component;

/**
 *
 * 服务信息查询接口实现类
 *
 */
@Component
public class BandwidthOptimaServiceDelegateImpl implements BandwidthOptimaServiceDelegate {


    @Override
    public String getServiceInfo(HttpContext context) {
        
        // A constant, so every call returns the same string whatever the context holds.
        return "BandwidthOptimaService";
    }

}
