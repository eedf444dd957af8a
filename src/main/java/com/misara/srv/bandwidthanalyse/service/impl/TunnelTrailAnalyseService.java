/*
 * Builds the tunnel view of a bandwidth analysis. From the PWE3 service ids it follows
 * service→tunnel relations and loads the tunnels, then follows tunnel→PTN tunnel hop relations and
 * loads the hops. Each hop's ingress and egress become a tunnel→Ethernet port relation. Tunnels
 * receive their port ids and are attached to their services, and remaining bandwidth is computed
 * per Ethernet port from the port's speed and CIR, not per tunnel. Each query uses the ids
 * returned by the step before, so the order is fixed.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnEthernetPort;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnTunnelHop;
import com.misara.srv.bandwidthanalyse.service.inf.IInventoryService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwE3ServiceAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IRelationService;
import com.misara.srv.bandwidthanalyse.service.inf.ITunnelTrailAnalyseService;
import com.misara.srv.bandwidthanalyse.utils.RelationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * tunnel带宽分析计算服务接口实现类.
 *
 */
@Component("tunnelTrailAnalyseService")
public class TunnelTrailAnalyseService implements ITunnelTrailAnalyseService {
    /**
     * 日志.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TunnelTrailAnalyseService.class);

    /**
     * 带宽单位转化基数.
     */
    private static final int BANDWIDTH_RADIX = 1000;

    @Autowired
    private IInventoryService inventoryService;

    @Autowired
    private IRelationService relationService;

    @Autowired
    private IPwE3ServiceAnalyseService pwE3ServiceAnalyseService;

    /**
     * The method stops early, leaving the analysis data unchanged, when no service→tunnel relation
     * exists or the inventory returns no tunnel.
     */
    @Override
    public void fillAnalyseData(AnalyseData analyseData) throws ServiceException {
        LOGGER.info("TunnelTrailAnalyseService.fillAnalyseData");
        //获取pwe3->tunnel关系信息
        Map<String, List<String>> e3tunnelRelation =
                relationService.queryE3tunnelRelation(pwE3ServiceAnalyseService.getServiceIds(analyseData));
        LOGGER.warn("e3tunnelRelation size is {}", e3tunnelRelation.size());
        if (e3tunnelRelation.isEmpty()) {
            return;
        }
        //获取tunnel数据
        Map<String, AnalyseTrail> tunnelMap = inventoryService.queryTunnelMap(
                RelationUtil.getfilterMapFromRelationMap("uuid",
                        e3tunnelRelation));
        LOGGER.warn("tunnelMap size: {}",tunnelMap.size());
        if (tunnelMap.isEmpty()) {
            return;
        }
        //获取tunnel->ptnhop关系信息
        Map<String, List<String>> tunnelPtnhopRelation =
                relationService.queryTunnelPtnHopRelation(new ArrayList<String>(
                        tunnelMap.keySet()));
        // An empty hop relation does not stop the flow; the port relation then comes out empty and
        // every tunnel gets an empty port list.
        LOGGER.warn("tunnelPtnhopRelation size: {}",tunnelPtnhopRelation.size());
        //获取ptntunnelhop数据
        Map<String, AnalysePtnTunnelHop> ptnTunnelHopMap =
                inventoryService.queryPtnTunnelHopMap(RelationUtil.getfilterMapFromRelationMap("uuid",
                        tunnelPtnhopRelation));
        LOGGER.warn("ptnTunnelHopMap size: {}",ptnTunnelHopMap.size());
        //获取tunnel->ethernet关联关系
        Map<String, List<String>> tunnelPortRelation =
                formTunnelEthernetportRelation(tunnelPtnhopRelation, ptnTunnelHopMap);
        LOGGER.warn("tunnelPortRelation size: {}",tunnelPortRelation.size());
        // Relations are filled before rest bandwidths are set. Both steps read tunnelPortRelation,
        // and neither changes it.
        fillAnalyseData(analyseData, e3tunnelRelation, tunnelMap, tunnelPortRelation);

        //获取剩余带宽数据
        analyseData.setRestBandwidths(queryRestBandwidth(tunnelPortRelation));
    }

    /**
     * 填充关联关系.
     *
     * @param analyseData 原始数据
     * @param e3tunnelRelation PWE3服务与tunnel关联关系
     * @param tunnelMap tunnel数据
     * @param tunnelPortRelation tunnel与ethernet端口关联关系
     * @throws ServiceException service exception
     */
    private void fillAnalyseData(AnalyseData analyseData, Map<String, List<String>> e3tunnelRelation,
            Map<String, AnalyseTrail> tunnelMap,
            Map<String, List<String>> tunnelPortRelation) throws ServiceException {

        // Every loaded tunnel has its port list replaced, with an empty list for tunnels that have
        // no hops, so cirResIds is set on every call.
        for (AnalyseTrail analyseTrail : tunnelMap.values()) {
            if (tunnelPortRelation.containsKey(analyseTrail.getResId())) {
                analyseTrail.setCirResIds(tunnelPortRelation.get(analyseTrail.getResId()));
            } else {
                // 无关联端口
                analyseTrail.setCirResIds(Collections.<String>emptyList());
            }
        }

        // Appends to each service's existing relative-trail list. A tunnel id listed twice for a
        // service is added twice, and one AnalyseTrail instance can be attached to several
        // services.
        for (AnalyseService analyseService : analyseData.getAnalyseServices()) {
            if (e3tunnelRelation.containsKey(analyseService.getUuid())) {
                for (String trailUUid : e3tunnelRelation.get(analyseService.getUuid())) {
                    if (tunnelMap.containsKey(trailUUid)) {
                        analyseService.getRelativeTrails().add(tunnelMap.get(trailUUid));
                    }
                }
            }
        }
    }

    /**
     * 构造tunnel与ethernet的关联关系.
     *
     * @param tunnelPtnhopRelation tunnel与ptnhop关联关系
     * @param ptnTunnelHopMap ptnhop数据
     * @throws ServiceException service exception
     * @return map
     */
    private Map<String, List<String>> formTunnelEthernetportRelation(
            Map<String, List<String>> tunnelPtnhopRelation,
            Map<String, AnalysePtnTunnelHop> ptnTunnelHopMap)
            throws ServiceException {
        // Each tunnel key in the hop relation gets a list, even when none of its hops were loaded.
        // Each loaded hop contributes its ingress, then its egress port id; nulls are skipped and
        // nothing is de-duplicated. Example: hops (P1,P2) and (P2,P3) give [P1,P2,P2,P3].
        Map<String, List<String>> relationMap = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> relationEntry : tunnelPtnhopRelation.entrySet()) {
            String key = relationEntry.getKey();
            if (!relationMap.containsKey(key)) {
                relationMap.put(key, new ArrayList<String>());
            }
            for (String ptnTunnelHopId : relationEntry.getValue()) {
                if (ptnTunnelHopMap.containsKey(ptnTunnelHopId)) {
                    AnalysePtnTunnelHop ptnTunnelHop = ptnTunnelHopMap.get(ptnTunnelHopId);
                    if (ptnTunnelHop.getIngress() != null) {
                        relationMap.get(key).add(ptnTunnelHop.getIngress());
                    }
                    if (ptnTunnelHop.getEgress() != null) {
                        relationMap.get(key).add(ptnTunnelHop.getEgress());
                    }
                }
            }
        }
        return relationMap;
    }


    /**
     * 查询端口剩余带宽.
     *
     * @param tunnelPortRelation tunnel与端口关联数据
     * @throws ServiceException service exception
     * @return result
     */
    private List<RestBandwidth> queryRestBandwidth(Map<String, List<String>> tunnelPortRelation)
            throws ServiceException {
        LOGGER.info("tunnelPortRelation: ");
        // 获取端口集合
        Map<String, AnalysePtnEthernetPort> ethernetPortMap =
                inventoryService.getPtnEthernetPortMap(RelationUtil.getfilterMapFromRelationMap("uuid",
                        tunnelPortRelation));
        LOGGER.info("ethernetPortMap:");
        // The port map has one entry per port the inventory returns, so a port shared by several
        // tunnels gets a single rest-bandwidth entry.
        List<RestBandwidth> restBandwidths = new ArrayList<RestBandwidth>(ethernetPortMap.size());

        for (AnalysePtnEthernetPort ptnEthernetPort : ethernetPortMap.values()) {
            restBandwidths.add(computerBandwidth(ptnEthernetPort));
        }
        return restBandwidths;

    }

    /**
     * 重计算端口带宽.
     *
     * @param ptnEthernetPort 端口属性
     * @throws ServiceException service exception
     * @return result
     */
    private RestBandwidth computerBandwidth(AnalysePtnEthernetPort ptnEthernetPort)
            throws ServiceException {
        LOGGER.info("computerBandwidth ");
        RestBandwidth restBandwidth = new RestBandwidth();
        restBandwidth.setResId(ptnEthernetPort.getUuid());
        //如果端口速率为未知
        if (ptnEthernetPort.getIfSpeed() <= 0L) {
            restBandwidth.setRestBandwidth(-1L);
            restBandwidth.setOriginalBandwidth(-1L);
        } else {
            // Divides the speed by BANDWIDTH_RADIX in integer arithmetic and writes the result
            // back into the port object. Example: a speed of 10,000,000 becomes 10,000; with CIR
            // 4,000 the rest is 6,000, and with CIR 12,000 it is -1. A speed from 1 to 999 becomes
            // 0, so the rest is -1 unless CIR is 0.
            ptnEthernetPort.setIfSpeed(ptnEthernetPort.getIfSpeed() / BANDWIDTH_RADIX);
            long rest = ptnEthernetPort.getIfSpeed() - ptnEthernetPort.getCir();
            restBandwidth.setRestBandwidth(rest < 0L ? -1L : rest);
            restBandwidth.setOriginalBandwidth(ptnEthernetPort.getIfSpeed());
        }
        // Copied after the -1 handling, so it always equals the final rest bandwidth.
        restBandwidth.setOriginalRestBandwidth(restBandwidth.getRestBandwidth());
        return restBandwidth;
    }

}
