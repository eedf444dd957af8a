/*
 * Spring component behind the website-facing analysis API. Each method logs its inputs and then
 * delegates to the injected IAnalyseServiceWebsite, returning its result unchanged. Any
 * ServiceException from the backing service propagates to the caller. Unlike the other analysis
 * delegate, the service ID lookup here takes no resource IDs from the caller.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.clouddragon.bandwidthoptimaservice.delegate.BandwidthAnalyseServiceWebSiteDelegate;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.huawei.clouddragon.bandwidthoptimaservice.model.EarliestTime;
import com.misara.app.bandwidthanalyse.service.inf.IAnalyseServiceWebsite;
import com.misara.cbb.common.util.JsonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 带宽分析算法
 *
 */
@Component
public class BandwidthAnalyseServiceWebSiteDelegateImpl implements BandwidthAnalyseServiceWebSiteDelegate {
    private static final Logger LOGGER = OssLogFactory.getLogger(BandwidthAnalyseServiceWebSiteDelegateImpl.class);

    @Autowired
    private IAnalyseServiceWebsite analyseServiceWebsite;

    @Override
    public AnalyseData getAnalyseData(HttpContext httpContext, String analyseType, String resIds, long queryTime, String realTime)
            throws ServiceException {
        LOGGER.info("getAnalyseData analyseType {} resIds {} queryTime {}", analyseType, resIds, queryTime);
        // The HTTP context is not passed on for this query, but computeAnalyseData, getServiceIds
        // and getEarliestTime do pass it.
        return analyseServiceWebsite.getAnalyseData(analyseType, resIds, queryTime, realTime);
    }

    @Override
    public AnalyseData computeAnalyseData(HttpContext httpContext, AnalyseData analyseData) throws ServiceException {
        // The whole payload is serialised to JSON for this log line, so the cost grows with the
        // size of analyseData and the full content ends up in the logs.
        LOGGER.info("computeAnalyseData analyseData {}", JsonUtil.toJson(analyseData));
        return analyseServiceWebsite.computeAnalyseData(analyseData, httpContext);
    }

    @Override
    public BandwidthAnalyseServiceIds getServiceIds(HttpContext httpContext, long queryTime) throws ServiceException {
        LOGGER.info("getServiceIds queryTime {}", queryTime);
        // This call always sends an empty resIds string, whereas the other delegate forwards the
        // resIds its caller supplies.
        return analyseServiceWebsite.getServiceIds(queryTime, "", httpContext);
    }

    @Override
    public EarliestTime getEarliestTime(HttpContext httpContext, String modelId, int period) throws ServiceException {
        LOGGER.info("getEarliestTime modelId {}, period:{}", modelId, period);
        // modelId and period are passed as given; no range or null check is done here.
        return analyseServiceWebsite.getEarliestTime(modelId, period, httpContext);
    }
}
