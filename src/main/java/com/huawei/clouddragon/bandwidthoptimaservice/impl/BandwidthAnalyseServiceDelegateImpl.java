/*
 * Spring component that logs each bandwidth-analysis request and forwards it to the injected
 * IAnalyseServiceWebsite, adding no logic of its own. Results and any ServiceException pass
 * straight back to the caller. Only getServiceIds forwards the HTTP context; getAnalyseData drops
 * it.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthAnalyseServiceDelegate;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.misara.app.bandwidthanalyse.service.inf.IAnalyseServiceWebsite;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 带宽分析算法
 *
 */
@Component
public class BandwidthAnalyseServiceDelegateImpl implements BandwidthAnalyseServiceDelegate {
    private static final Logger LOGGER = OssLogFactory.getLogger(BandwidthAnalyseServiceDelegateImpl.class);

    /**
     * Field-injected by Spring; it is the class's only state, so every call depends on this bean
     * being present.
     */
    @Autowired
    private IAnalyseServiceWebsite analyseServiceWebsite;

    @Override
    public BandwidthAnalyseServiceIds getServiceIds(HttpContext httpContext, long queryTime, String resIds)
            throws ServiceException {
        LOGGER.info("getServiceIds queryTime {}, resIds {}", queryTime, resIds);
        // The argument order differs from this method's signature: queryTime and resIds come first
        // and the context comes last.
        return analyseServiceWebsite.getServiceIds(queryTime, resIds, httpContext);
    }

    @Override
    public AnalyseData getAnalyseData(HttpContext httpContext, String analyseType, String resIds, long queryTime, String realTime)
            throws ServiceException {
        LOGGER.info("getAnalyseData analyseType {} resIds {} queryTime {}", analyseType, resIds, queryTime);
        // httpContext is not forwarded here. realTime is passed through unchanged and is not
        // logged.
        return analyseServiceWebsite.getAnalyseData(analyseType, resIds, queryTime, realTime);
    }
}
