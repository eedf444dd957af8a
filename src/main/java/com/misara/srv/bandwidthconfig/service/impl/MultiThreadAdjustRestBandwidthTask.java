/*
 * Adds a fixed change value to the rest bandwidth of each trail in a list, as one Callable. The
 * rest-bandwidth map and the adjusted set are shared by the tasks of one adjustment, so a trail
 * already in the set is skipped.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class MultiThreadAdjustRestBandwidthTask implements Callable<Integer> {

    private List<String> list;

    private long chgValue;

    // Trails already adjusted, shared by all tasks of one adjustment
    private Set<String> adjustedSet;

    private Map<String, RestBandwidth> restBandwidthMap;

    public MultiThreadAdjustRestBandwidthTask(List<String> list, long chgValue,
        Map<String, RestBandwidth> restBandwidthMap, Set<String> adjustedSet) {
        this.list = list;
        this.adjustedSet = adjustedSet;
        this.restBandwidthMap = restBandwidthMap;
        this.chgValue = chgValue;
    }

    @Override
    public Integer call() {

        for (String trailId : list) {
            // Only trails passing the check reach the shared set; add returns false for one
            // already there, which skips it.
            if (BandwidthUtil.isValidRetiveRes(trailId, restBandwidthMap) && adjustedSet.add(trailId)) {
                restBandwidthMap.get(trailId)
                    .setRestBandwidth(restBandwidthMap.get(trailId).getRestBandwidth() + chgValue);
            }
        }

        // The constant 1 carries no result.
        return 1;
    }

}
