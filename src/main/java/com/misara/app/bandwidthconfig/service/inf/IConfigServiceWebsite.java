package com.misara.app.bandwidthconfig.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.List;

public interface IConfigServiceWebsite {


    /**
     * 获取带宽调整配置
     * @return BandwidthAdjustData
     * @throws ServiceException
     */
    public List<BandwidthAnalyseConfig> getBandwithAdjustData() throws ServiceException;

    /**
     * 修改带宽调整配置
     * @param bandwithAdjustConfig 带宽调整配置
     * @param ctx 请求上下文
     * @throws ServiceException
     */
    public void updateBandwithAdjustData(BandwidthAnalyseConfig bandwithAdjustConfig, HttpContext ctx) throws ServiceException;
}
