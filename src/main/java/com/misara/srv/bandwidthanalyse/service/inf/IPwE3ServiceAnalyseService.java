/*
 * Declares the PWE3 service queries used in bandwidth analysis: building AnalyseData from service
 * ids plus earlier known services, reading service ids back out of data, fetching services by id,
 * domain and time, and fetching overloaded services.
 */
package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;

import java.util.List;
import java.util.Map;

/**
 * Title:负责查询PWE3Sevice的接口
 */
public interface IPwE3ServiceAnalyseService {
    /**
     * 从cmp查询PWE3分析数据
     * @param m3ServiceIds
     * @param oldAnalyseServices
     * @return
     * @throws ServiceException
     */
    AnalyseData formAnalyseData(List<String> m3ServiceIds, Map<String, AnalyseService> oldAnalyseServices)
       throws ServiceException;

    /**
     * Extracts the service id list carried by an AnalyseData instance.
     */
    List<String> getServiceIds(AnalyseData data) throws ServiceException;

    /**
     * Returns services keyed by string for the given ids, domain type and timestamp; the map has
     * the same type as the oldAnalyseServices argument of formAnalyseData, so a result can be
     * passed in there.
     */
    Map<String, AnalyseService> queryPwe3service(List<String> relativePwe3ServiceIds, String domainType, long ts)
            throws ServiceException;


    /**
     * 查询过负荷e3
     * @param ts
     * @return
     * @throws ServiceException
     */
    BandwidthAnalyseServiceIds queryOverPwe3service(long ts, String domain, boolean isProbe) throws ServiceException;
}
