/*
 * Sets bandwidth figures on each trail of a list, as one Callable reading a rest-bandwidth map
 * shared across tasks. The computeRest flag picks the mode: when false only the max rest bandwidth
 * is set, from computeRestBandwidth; when true the max comes from computeMaxRestBandwidth and the
 * rest bandwidth is also set.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.srv.bandwidthanalyse.service.impl.ComputeAnalyseService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MultiThreadComputeRestBandwidthTask implements Callable<Integer> {

    private ComputeAnalyseService analyseService;

    private List<AnalyseTrail> list;

    private Map<String, RestBandwidth> restBandwidthMap;

    private boolean computeRest;

    public MultiThreadComputeRestBandwidthTask(List<AnalyseTrail> list,
        ComputeAnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap, boolean computeRest) {
        this.list = list;
        this.computeRest = computeRest;
        this.restBandwidthMap = restBandwidthMap;
        this.analyseService = analyseService;
    }

    @Override
    public Integer call() {

        for (AnalyseTrail trail : list) {
            // Only the computeRest branch skips null trails; this branch uses the trail directly.
            if (!computeRest) {
                trail.setMaxRestBandwidth(
                    analyseService.computeRestBandwidth(trail.getCirResIds(), restBandwidthMap));
            } else if (trail != null) {
                // Rest bandwidth is computed only when the analyse result is the string "0"; any
                // other result, null included, stores 0L.
                trail.setMaxRestBandwidth(analyseService.computeMaxRestBandwidth(trail.getCirResIds(), restBandwidthMap));
                // 不支持无需计算
                trail.setRestBandwidth("0".equals(trail.getAnalyseResult())
                    ? analyseService.computeRestBandwidth(trail.getCirResIds(), restBandwidthMap) : 0L);
            }
        }

        // The constant 1 carries no result.
        return 1;
    }

}
