package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnEthernetPort;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnTunnelHop;

import java.util.Map;

/**
 * Title:bwa probe -- 通用的inventory相关的查询接口
 */
public interface IInventoryService {
    /**
     * 查询Pwtrail资源
     * @param resIds
     * @return
     * @throws ServiceException
     */
    Map<String, AnalyseTrail> queryPwTrailMap(Map<String, Object> resIds) throws ServiceException;

    /**
     * 查询Tunnel资源
     * @param resIds
     * @return
     * @throws ServiceException
     */
    Map<String, AnalyseTrail> queryTunnelMap(Map<String, Object> resIds) throws ServiceException;


    /**
     * 查询PTN的tunnelhop资源
     * @param resIds
     * @return
     * @throws ServiceException
     */
    Map<String, AnalysePtnTunnelHop> queryPtnTunnelHopMap(Map<String, Object> resIds) throws ServiceException;

    /**
     * 查询PTN的端口资源
     * @param resIds
     * @return
     * @throws ServiceException
     */
    Map<String, AnalysePtnEthernetPort> getPtnEthernetPortMap(Map<String, Object> resIds) throws ServiceException;
}
