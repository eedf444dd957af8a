/*
 * Expects the remaining bandwidth of a trail to be the smallest known value among its resources,
 * with zero counted as a real value.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

    @Test
    void restBandwidthOfATrailIsTheLeastOfItsResourcesAFullOneIncluded() {
        Map<String, RestBandwidth> rests = new HashMap<>();
        rests.put("full", rest(0));
        rests.put("free", rest(500));
        rests.put("unknown", rest(-1));
        ComputeAnalyseService service = new ComputeAnalyseService();
        assertEquals(0, service.computeRestBandwidth(List.of("full", "free", "unknown"), rests));
        // The -1 entry and the resource absent from the map leave the minimum at 500.
        assertEquals(500, service.computeRestBandwidth(List.of("unknown", "free", "missing"), rests));
        // With no known value the result is 0.
        assertEquals(0, service.computeRestBandwidth(List.of("unknown"), rests));
    }
}
