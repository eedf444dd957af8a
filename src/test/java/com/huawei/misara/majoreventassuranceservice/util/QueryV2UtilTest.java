/*
 * Checks that QueryV2Util.queryRelationList returns all 1000 L2Link relations of one destination
 * when the platform inventory holds exactly that many, and that it ends within 30 seconds.
 */
package com.huawei.misara.majoreventassuranceservice.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.standin.PlatformStandIn;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryV2UtilTest {
    @Test
    void aRingWithExactlyOnePageOfLinksIsReadOnce(@TempDir Path data) throws Exception {
        List<Map<String, String>> relations = new ArrayList<>();
        // Exactly 1000 relations, all pointing to destination 1050001.
        for (int link = 0; link < 1000; link++) {
            relations.add(Map.of("srcType", "L2Link", "src_uuid", "link-" + link, "dstType", "1050",
                    "dst_uuid", "1050001"));
        }
        new ObjectMapper().writeValue(data.resolve("inventory.json").toFile(), Map.of("relations", relations));
        PlatformStandIn platform = PlatformStandIn.start(0, data);
        try {
            // Points the REST base the util uses at the started platform's port.
            System.setProperty("misara.rest.base", "http://127.0.0.1:" + platform.port());
            // The preemptive timeout runs the query on another thread and fails the test if the
            // read never ends.
            List<Map<String, Object>> links = assertTimeoutPreemptively(Duration.ofSeconds(30),
                    () -> QueryV2Util.queryRelationList("L2Link", List.of("1050001")));
            assertEquals(1000, links.size());
            // The last relation keeps its destination.
            assertEquals("1050001", links.get(999).get("dst_uuid"));
        } finally {
            platform.stop();
        }
    }
}
