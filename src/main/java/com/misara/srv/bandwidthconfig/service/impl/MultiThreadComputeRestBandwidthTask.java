/*
 * Callable that sets the maximum remaining bandwidth on each AnalyseTrail in its list, in place.
 * It computes the value with ComputeAnalyseService from the trail's CIR resource ids and the
 * shared restBandwidthMap.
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

    public MultiThreadComputeRestBandwidthTask(List<AnalyseTrail> list,
        ComputeAnalyseService analyseService, Map<String, RestBandwidth> restBandwidthMap) {
        this.list = list;
        this.restBandwidthMap = restBandwidthMap;
        this.analyseService = analyseService;
    }

    @Override
    public Integer call() {

        // Trails are changed in place, so callers read the results from their own list, not from
        // the return value.
        for (AnalyseTrail trail : list) {
            trail.setMaxRestBandwidth(
                analyseService.computeRestBandwidth(trail.getCirResIds(), restBandwidthMap));
        }

        // The constant 1 only signals that the loop finished.
        return 1;
    }

}
