/*
 * Declares how raw analysis data is filtered and how the bandwidth analysis config is found for a
 * service type; both calls may fail with ServiceException.
 */
package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

/**
 * Title: 从emsComm获取到的基础分析数据，需要进行过滤
 */
public interface IFilterAnalyseDataService {
    /**
     * 根据 AnalyseData 里面的 trail 是否在资源里存在，过滤一下数据,同时把cir,pir适应到backsrv中定义的为0情况的值
     * @param analyseData
     * @return
     */
    AnalyseData getFilteredAnalyseData(AnalyseData analyseData) throws ServiceException;


    /**
     * Looks up the analysis config for a service type id given as a string.
     */
    BandwidthAnalyseConfig getConfigByServiceType(String typeId) throws ServiceException;
}
