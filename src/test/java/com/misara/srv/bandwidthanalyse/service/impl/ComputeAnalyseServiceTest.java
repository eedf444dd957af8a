/*
 * Unit checks of ComputeAnalyseService without a server. One test checks how a trail's rest
 * bandwidth is taken from its resources. The other checks that compute gives the same tunnel and
 * trail figures whether a service has one trail or more than 5000.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ComputeAnalyseServiceTest {
    private static RestBandwidth rest(long value) {
        RestBandwidth rest = new RestBandwidth();
        rest.setRestBandwidth(value);
        return rest;
    }

    /**
     * Zero counts as a real minimum, while -1 and ids absent from the map are skipped.
     */
    @Test
    void restBandwidthOfATrailIsTheLeastOfItsResourcesAFullOneIncluded() {
        Map<String, RestBandwidth> rests = new HashMap<>();
        rests.put("full", rest(0));
        rests.put("free", rest(500));
        rests.put("unknown", rest(-1));
        ComputeAnalyseService service = new ComputeAnalyseService();
        // The full resource wins: min(0, 500) = 0.
        assertEquals(0, service.computeRestBandwidth(List.of("full", "free", "unknown"), rests));
        // Only "free" is usable, so the result is 500.
        assertEquals(500, service.computeRestBandwidth(List.of("unknown", "free", "missing"), rests));
        // With no usable resource the result falls back to 0.
        assertEquals(0, service.computeRestBandwidth(List.of("unknown"), rests));
    }

    @Test
    void moreThan5000TrailsAreComputedAsFewAreEveryTime() throws Exception {
        ComputeAnalyseService service = new ComputeAnalyseService();
        // One service instance is reused, and 5001 runs twice, to show that no state from an
        // earlier run changes the next one.
        for (int trails : new int[] {1, 5001, 5001}) {
            RestBandwidth tunnel = rest(35000);
            tunnel.setResId("tun-1");
            tunnel.setOriginalBandwidth(60000);
            AnalyseService lowered = new AnalyseService();
            lowered.setCir(10000);
            lowered.setCitToBe(8000);
            for (int i = 0; i < trails; i++) {
                AnalyseTrail trail = new AnalyseTrail();
                trail.getCirResIds().add("tun-1");
                lowered.getRelativeTrails().add(trail);
            }
            AnalyseData data = new AnalyseData();
            data.getAnalyseServices().add(lowered);
            data.getRestBandwidths().add(tunnel);
            service.compute(data, false);
            // 35000 plus the freed 10000 − 8000 = 2000 gives 37000, however many trails share
            // tun-1.
            assertEquals(37000, tunnel.getRestBandwidth());
            AnalyseTrail last = lowered.getRelativeTrails().get(trails - 1);
            // The last trail, past the 5000 mark, still gets the tunnel's original 60000 as its
            // maximum and the updated 37000 as its rest.
            assertEquals(60000, last.getMaxRestBandwidth());
            assertEquals(37000, last.getRestBandwidth());
        }
    }
}
