/*
 * Health-check implementation with an empty body, so it returns normally whenever it is invoked.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthOptimaServiceHealthDelegate;

import org.springframework.stereotype.Component;

/**
 *
 * 获取服务实例状态的接口实现类
 *
 */
@Component
public class BandwidthOptimaServiceHealthDelegateImpl implements BandwidthOptimaServiceHealthDelegate {


    /**
     * ServiceException is declared but never thrown here; a normal return is the only outcome of
     * this check.
     */
    @Override
    public void healthCheck(HttpContext context) throws ServiceException {
     
    }
}
