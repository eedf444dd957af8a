/*
 * Spring component that exposes bandwidth adjustment configuration to the website. queryConfig
 * reads the configuration and updateConfig writes it, both through the injected
 * IConfigServiceWebsite. Calls are logged and then forwarded without validation.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthConfigServiceWebSiteDelegate;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.misara.app.bandwidthconfig.service.inf.IConfigServiceWebsite;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 带宽配置
 *
 */
@Component
public class BandwidthConfigServiceWebSiteDelegateImpl implements BandwidthConfigServiceWebSiteDelegate {
    private static final Logger LOGGER =
            OssLogFactory.getLogger(BandwidthConfigServiceWebSiteDelegateImpl.class);

    @Autowired
    private IConfigServiceWebsite configService;

    @Override
    public List<BandwidthAnalyseConfig> queryConfig(HttpContext httpContext) throws ServiceException {
        LOGGER.info("queryConfig");
        // The HTTP context is not used for the read; the list is returned exactly as the config
        // service gives it.
        return configService.getBandwithAdjustData();
    }

    @Override
    public void updateConfig(HttpContext httpContext,BandwidthAnalyseConfig paras) throws ServiceException {
        // The parameters are logged as JSON before the update, so the log keeps the request even
        // if the update throws.
        LOGGER.info("updateConfig param {}", JsonUtil.toJson(paras));
        configService.updateBandwithAdjustData(paras, httpContext);
    }
}
