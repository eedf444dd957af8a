/*
 * Runs the CIR/PIR to-be computation over services of one custom type with coefficients of 1.5 for
 * increase and 0.5 for reduction. It then reads the to-be values back from the services and from
 * their trail.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ComputeCirpirTobeServiceTest {
    /**
     * Each service is linked to the given trail, so passing one trail object to two services makes
     * them share it.
     */
    private static AnalyseService service(long cir, long cirAdjust, long pir, long pirAdjust, AnalyseTrail trail) {
        AnalyseService service = new AnalyseService();
        service.setCustomServiceType("LTE");
        service.setCir(cir);
        service.setCirAdjust(cirAdjust);
        service.setPir(pir);
        service.setPirAdjust(pirAdjust);
        service.getRelativeTrails().add(trail);
        return service;
    }

    private static AnalyseTrail trail(String resId, long cir, long pir) {
        AnalyseTrail trail = new AnalyseTrail();
        trail.setResId(resId);
        trail.setCir(cir);
        trail.setPir(pir);
        return trail;
    }

    private static Map<Integer, BandwidthAnalyseConfig> lteConfig() {
        BandwidthAnalyseConfig config = new BandwidthAnalyseConfig();
        config.setCirIncreaseCoefficient(1.5f);
        config.setCirReduceCoefficient(0.5f);
        config.setPirIncreaseCoefficient(1.5f);
        config.setPirReduceCoefficient(0.5f);
        return Collections.singletonMap(3, config);
    }

    @Test
    void increasesAndReducesServiceAndSharedTrailByTheCoefficients() throws Exception {
        AnalyseTrail shared = trail("pw1", 3000, 4000);
        AnalyseService up = service(1000, 2, 2000, 1, shared);
        AnalyseService down = service(400, 1, 800, 0, shared);
        AnalyseData data = new AnalyseData();
        data.getAnalyseServices().add(up);
        data.getAnalyseServices().add(down);

        new ComputeCirpirTobeService().compute(data, lteConfig(), true);

        // In these cases an adjust of 2 multiplies by the increase coefficient (1000 × 1.5 =
        // 1500), 1 by the reduce coefficient (2000 × 0.5 = 1000), and 0 leaves the value
        // unchanged, as the PIR of 800 shows.
        assertEquals(1500, up.getCitToBe());
        assertEquals(1000, up.getPirToBe());
        assertEquals(200, down.getCitToBe());
        assertEquals(800, down.getPirToBe());
        // the trail carries both services: +500 and -200 of CIR
        assertEquals(3300, shared.getCitToBe());
        assertEquals(0, up.getSupportType());
    }

    @Test
    void toBeValueBelowTheDeviceMinimumIsRaisedAndMarkedNotSupported() throws Exception {
        AnalyseService small = service(100, 1, 1000, 0, trail("pw2", 100, 1000));
        AnalyseData data = new AnalyseData();
        data.getAnalyseServices().add(small);

        new ComputeCirpirTobeService().compute(data, lteConfig(), true);

        // Halving the CIR of 100 gives 50, but the test expects 64 and support type 7 instead.
        assertEquals(64, small.getCitToBe());
        assertEquals(7, small.getSupportType());
    }
}
