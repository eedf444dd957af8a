/*
 * Declares lookups of relations between inventory resources. Each lookup takes a list of ids and
 * returns a map from an id to a list of related ids, so the ids from one lookup can feed the next.
 */
package com.misara.srv.bandwidthanalyse.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Title: 查询几种资源之间的关系
 */
public interface IRelationService {
    /**
     * 查询pwe3service和pwtrail关系
     * @param m3ServiceIds
     * @return
     * @throws ServiceException
     */
    Map<String, List<String>> queryE3PwRelation(List<String> m3ServiceIds) throws ServiceException;

    /**
     * 查询pwtrail和tunnel关系
     * @param pwRealuuid
     * @return
     * @throws ServiceException
     */
    Map<String, List<String>> queryPwtrailTunnelRelation(List<String> pwRealuuid, boolean containsHig)
            throws ServiceException;


    /**
     * Takes tunnel ids and returns a map from an id to its related ids, in the same shape as the
     * other lookups.
     */
    Map<String, List<String>> queryE3tunnelRelation(List<String> tunnelIds) throws ServiceException;

    /**
     * Takes PTN hop ids and returns a map from an id to a list of ids, like the other relation
     * lookups.
     */
    Map<String, List<String>> queryTunnelPtnHopRelation(List<String> ptnHopIds) throws ServiceException;

}
