/*
 * Turns relation rows from the inventory into maps from a resource id to its related ids, for
 * fixed pairs of resource types: PWE3 service→PW trail, PW trail↔tunnel, PWE3 service→tunnel and
 * tunnel→PTN tunnel hop. Each public method only fixes the type pair and the direction.
 * queryRelation then chooses which side of the relation the given ids filter on, and
 * formRelationMap groups the returned src_uuid/dst_uuid rows. Only the PW trail/tunnel query lets
 * the caller choose the direction; the other methods always key by source.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.service.inf.IRelationService;
import com.misara.srv.bandwidthanalyse.utils.InventoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 增量方案获取数据关系服务接口实现类.
 *
 */
@Service("relationService")
public class RelationService implements IRelationService {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(RelationService.class);
    
    @Override
    public Map<String, List<String>> queryE3PwRelation(List<String> pwe3Ids)
            throws ServiceException {
        LOGGER.warn("queryE3PwRelation pwe3Ids:{}",pwe3Ids.size());
        return queryRelation("PWE3Service", "PWTrail", pwe3Ids, true);
    }

    @Override
    public Map<String, List<String>> queryPwtrailTunnelRelation(List<String> uuids, boolean ifSrcToDst)
            throws ServiceException {
        LOGGER.warn("queryPwtrailTunnelRelation uuids:{} ifSrcToDst:{}",JsonUtil.toJson(uuids),ifSrcToDst);
        return queryRelation("PWTrail", "TunnelTrail", uuids, ifSrcToDst);
    }

    @Override
    public Map<String, List<String>> queryE3tunnelRelation(List<String> pwe3Ids)
            throws ServiceException {
        LOGGER.warn("queryE3tunnelRelation pwe3servicIds:{}",pwe3Ids.size());
        return queryRelation("PWE3Service", "TunnelTrail", pwe3Ids, true);
    }

    @Override
    public Map<String, List<String>> queryTunnelPtnHopRelation(List<String> tunnelIds)
            throws ServiceException {
        LOGGER.warn("queryTunnelPtnHopRelation tunnelIds:{}",tunnelIds.size());
        return queryRelation("TunnelTrail", "PTN_TunnelHop", tunnelIds, true);
    }


    /**
     * 查询关联信息.
     *
     * @param resType       资源类型：
     * @param destType      关联资源类型：
     * @param uuids         资源id
     * @param ifSrcToDst    资源相对关联资源来说，是否src_uuid。
     * @return map.
     * @throws ServiceException service exception.
     */
    private Map<String, List<String>> queryRelation(String resType, String destType, List<String> uuids,
            boolean ifSrcToDst)
            throws ServiceException {
        LOGGER.warn("queryRelation! resType:{} destType:{} uuids:{} ifSrcToDst:{}",resType,destType,JsonUtil.toJson(uuids),ifSrcToDst);
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        // An empty or null id list returns an empty map without querying the inventory. Otherwise,
        // with ifSrcToDst the ids go in as the third argument of queryGPRelation and the map is
        // keyed by src_uuid. Without it, the ids go in as the fourth argument and the map is keyed
        // by dst_uuid.
        if (CollectionUtils.isEmpty(uuids)) {
            return map;
        }
        // 查询关联关系信息
        return ifSrcToDst ? formRelationMap(
                InventoryUtil.queryGPRelation(resType, uuids, null, destType), ifSrcToDst) :
                formRelationMap(InventoryUtil.queryGPRelation(resType, null, uuids, destType), ifSrcToDst);
    }


    /**
     * 关联数据格式化.
     *
     * @param relationDatas 关联数据
     * @param ifSrctodst    资源相对关联资源来说，是否src_uuid。
     * @return map.
     */
    private Map<String, List<String>> formRelationMap(List<Map<String, Object>> relationDatas,
            boolean ifSrctodst)
            throws ServiceException {
        // LinkedHashMap keeps the keys in the order they first appear in the rows. Example: with
        // ifSrctodst true, rows (A,X),(A,Y),(B,X) give {A:[X,Y], B:[X]}; with false, the same rows
        // give {X:[A,B], Y:[A]}.
        Map<String, List<String>> relationMap = new LinkedHashMap<String, List<String>>();
        for (Map<String, Object> item : relationDatas) {
            String srcUuid = (String) item.get("src_uuid");
            String dstUuid = (String) item.get("dst_uuid");
            String keyId = ifSrctodst ? srcUuid : dstUuid;
            String valueId = ifSrctodst ? dstUuid : srcUuid;
            // Values are not de-duplicated, so a repeated row adds the same id twice.
            if (relationMap.containsKey(keyId)) {
                relationMap.get(keyId).add(valueId);
            } else {
                List<String> dstUuis = new ArrayList<String>();
                dstUuis.add(valueId);
                relationMap.put(keyId, dstUuis);
            }
        }
        return relationMap;
    }

}
