package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;

/**
 * Title:负责填充TunnelTrail的数据
 */
public interface ITunnelTrailAnalyseService {

    /**
     * 补充性的查询一些tunnel和 端口的数据
     * @param analyseData
     */
    void fillAnalyseData(AnalyseData analyseData) throws ServiceException;
}
