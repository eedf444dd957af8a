/*
 * Builds the PW trail view of a bandwidth analysis. It starts from the PWE3 service ids in the
 * analysis data and follows service→PW trail relations, then PW trail→tunnel relations, and loads
 * the tunnels. From those tunnels it walks back to every PW trail that runs on them. The reloaded
 * PW trails receive their tunnel ids and are attached to the services, and each tunnel gets a
 * remaining-bandwidth entry: its CIR minus the CIR of those PW trails. Every query is keyed by the
 * ids the step before returned, so the steps must run in this order.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.srv.bandwidthanalyse.service.inf.IInventoryService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwE3ServiceAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwTrailAnalyseService;
import com.misara.srv.bandwidthanalyse.service.inf.IRelationService;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;
import com.misara.srv.bandwidthanalyse.utils.RelationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * PW Trail带宽分析.
 *
 */
@Component("pwTrailAnalyseService")
public class PwTrailAnalyseService implements IPwTrailAnalyseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PwTrailAnalyseService.class);

    @Autowired
    private IInventoryService inventoryService;

    @Autowired
    private IRelationService relationService;

    @Autowired
    private IPwE3ServiceAnalyseService pwE3ServiceAnalyseService;

    /**
     * If no PW trail ids or no tunnels are found, the method returns early and leaves the analysis
     * data unchanged, including its rest bandwidths. Tunnels named by the relation but not
     * returned by the inventory drop out at the tunnelMap step.
     */
    @Override
    public void fillAnalyseData(AnalyseData analyseData)
            throws ServiceException {
        LOGGER.info("PwTrailAnalyseService.fillAnalyseData ");
        //获取pwe3->pwtrail关系信息
        Map<String, List<String>> e3pwtrailRelation =
                relationService.queryE3PwRelation(pwE3ServiceAnalyseService.getServiceIds(analyseData));
        LOGGER.info("e3pwtrailRelation: ");
        //获取pwTrail->Tunnel关系信息
        List<String> subIdsFromRelationMap = RelationUtil.getSubIdsFromRelationMap(e3pwtrailRelation);
        if (!subIdsFromRelationMap.isEmpty()) {
            Map<String, List<String>> pwtrailTunnelRelation =
                    relationService.queryPwtrailTunnelRelation(subIdsFromRelationMap,
                            true);
            LOGGER.info("pwtrailTunnelRelation: {}", pwtrailTunnelRelation.size());
            //获取Tunnel关联数据
            Map<String, AnalyseTrail> tunnelMap =
                    inventoryService.queryTunnelMap(RelationUtil.getfilterMapFromRelationMap("uuid",
                            pwtrailTunnelRelation));
            LOGGER.info("tunnelMap: {}", tunnelMap.size());
            // The reverse query uses only tunnel ids the inventory returned. With false, it keys
            // the result by tunnel id with PW trail ids as values, so it also picks up PW trails
            // of services outside this analysis that share those tunnels, and they count in the
            // deduction.
            if (!tunnelMap.isEmpty()) {
                //获取Tunnel->pwtrail关系信息
                Map<String, List<String>> tunnelPwtrailRelation = relationService.queryPwtrailTunnelRelation(
                        new ArrayList<String>(tunnelMap.keySet()), false);
                LOGGER.info("tunnelPwtrailRelation: {}", tunnelPwtrailRelation.size());
                //获取pwtrail关联数据
                Map<String, AnalyseTrail> reverseTrailMap =
                        inventoryService.queryPwTrailMap(RelationUtil.getfilterMapFromRelationMap("uuid",
                                tunnelPwtrailRelation));
                LOGGER.info("reverseTrailMap: {}", reverseTrailMap.size());
                //第一个关系数据填充到原始数据中
                fillAnalyseData(analyseData, e3pwtrailRelation, reverseTrailMap, pwtrailTunnelRelation);

                //构造剩余带宽数据
                analyseData.setRestBandwidths(
                        formRestBandwidths(tunnelMap, tunnelPwtrailRelation, reverseTrailMap));
            }
        }
    }

    /**
     * 将PWE3服务与PW关联关系填充到PWE3数据对象中.
     * 将PW与Tunnel关联关系填充PW数据对象中.
     *
     * @param analyseData 原始数据
     * @param e3pwRelation PWE3服务与PW关联关系
     * @param trailMap PW数据
     * @param pwtrailTunnelRelation PW与Tunnel关联关系
     * @throws ServiceException service exception.
     */
    private void fillAnalyseData(AnalyseData analyseData, Map<String, List<String>> e3pwRelation,
            Map<String, AnalyseTrail> trailMap, Map<String, List<String>> pwtrailTunnelRelation)
            throws ServiceException {
        // trailMap holds the PW trails reached back from tunnels, so a service only receives PW
        // trails that run over a tunnel found in the inventory. A PW trail with no entry in
        // pwtrailTunnelRelation keeps whatever cirResIds it already had.
        for (AnalyseTrail analyseTrail : trailMap.values()) {
            if (pwtrailTunnelRelation.containsKey(analyseTrail.getResId())) {
                analyseTrail.setCirResIds(pwtrailTunnelRelation.get(analyseTrail.getResId()));
            }
        }
        // Appends to each service's existing relative-trail list. A PW trail id listed twice for a
        // service is added twice, and one AnalyseTrail instance can be attached to several
        // services.
        for (AnalyseService analyseService : analyseData.getAnalyseServices()) {
            if (e3pwRelation.containsKey(analyseService.getUuid())) {
                for (String trailUUid : e3pwRelation.get(analyseService.getUuid())) {
                    if (trailMap.containsKey(trailUUid)) {
                        analyseService.getRelativeTrails().add(trailMap.get(trailUUid));
                    }
                }
            }
        }
    }

    /**
     * 构造剩余可用带宽.
     *
     * @param tunnelMap Tunnel数据
     * @param reverseRelation Tunnel和PW关系数据
     * @param reverseTrailMap PW数据
     * @throws ServiceException service exception.
     * @return        返回带宽剩余值
     */
    private List<RestBandwidth> formRestBandwidths(Map<String, AnalyseTrail> tunnelMap,
            Map<String, List<String>> reverseRelation, Map<String, AnalyseTrail> reverseTrailMap)
            throws ServiceException {
        // Produces one entry per tunnel in tunnelMap. Example: a tunnel with CIR 1000 carrying PW
        // trails of CIR 300 and 500 gives a rest of 200; with PW trails of 600 and 700 the result
        // is -300, which becomes -1.
        List<RestBandwidth> restBandwidths = new ArrayList<RestBandwidth>(tunnelMap.size());
        // 重计算一次带宽值,根据Tunnel和Tunnel上所有PW信息
        for (Map.Entry<String, AnalyseTrail> trailEntry : tunnelMap.entrySet()) {
            String tunnelId = trailEntry.getKey();
            AnalyseTrail tunnel = trailEntry.getValue();
            RestBandwidth restBandwidth = new RestBandwidth();
            restBandwidth.setResId(tunnelId);
            //用实际带宽初始化剩余带宽
            restBandwidth.setRestBandwidth(tunnel.getCir());
            //原始带宽值为cir和pir中最大的一个
            restBandwidth.setOriginalBandwidth(BandwidthUtil.max(tunnel.getCir(), tunnel.getPir()));
            //如果实际带宽未知，则带宽值为未知
            if (tunnel.getCir() == -1) {
                // A CIR of -1 is passed through as a rest bandwidth of -1 with no deduction, and
                // this entry's original rest bandwidth is left unset.
                restBandwidths.add(restBandwidth);
                continue;
            }
            // 扣除Tunnel上所有PW的带宽
            for (String pwtailUuid : reverseRelation.get(tunnelId)) {
                // PW trail ids that the inventory did not return are skipped, so they do not
                // reduce the rest bandwidth.
                if (reverseTrailMap.containsKey(pwtailUuid)) {
                    AnalyseTrail pwtrail = reverseTrailMap.get(pwtailUuid);
                    restBandwidth.setRestBandwidth(restBandwidth.getRestBandwidth() - pwtrail.getCir());
                }
            }
            //若剩余带宽小于0，修正为未知
            if (restBandwidth.getRestBandwidth() < 0) {
                restBandwidth.setRestBandwidth(-1L);
            }
            // Copied after the clamp, so it is -1 whenever the PW trails together exceed the
            // tunnel CIR.
            restBandwidth.setOriginalRestBandwidth(restBandwidth.getRestBandwidth());
            restBandwidths.add(restBandwidth);
        }
        return restBandwidths;
    }
}
