package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The background event computation (ViewEventReqInitiator, once a minute, and its chain) on a running view.
 */
class EventComputationTest {
    private static EventsFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        fixture = new EventsFixture();
    }

    @AfterAll
    static void stop() throws Exception {
        fixture.stop();
    }

    @Test
    void eventsAlarmFlagsAndCursorAreStoredWithinMinutes() throws Exception {
        long now = System.currentTimeMillis();
        long viewId = fixture.view(now - 3_600_000L, now + 3_600_000L);
        String events = "SELECT unique_id, indi_id, indi_value, threshold_value, time FROM tbl_event_info_" + viewId
                + "_2080 ORDER BY time, unique_id, indi_id";
        List<Map<String, Object>> rows = fixture.db.queryForList(events);
        for (int i = 0; i < 180 && rows.size() < 2; i++) {
            Thread.sleep(1000);
            rows = fixture.db.queryForList(events);
        }
        // a minute of the previous one: 911101 over 80 on 10008, 911102 over 1000 on 10012; 911201 and the
        // unselected 10006 give none
        assertTrue(rows.size() >= 2, "events: " + rows);
        Map<String, Object> first = rows.get(0);
        long minute = ((Number) first.get("time")).longValue();
        assertEquals(0, minute % 60_000L);
        assertTrue(minute > now - 180_000L && minute < System.currentTimeMillis(), "minute " + minute);
        assertEquals(List.of(
                Map.of("unique_id", 911101L, "indi_id", 10008, "indi_value", 90.0 + minute / 60_000L % 10,
                        "threshold_value", "80", "time", minute),
                Map.of("unique_id", 911102L, "indi_id", 10012, "indi_value", 1500.0, "threshold_value", "1000",
                        "time", minute)),
                rows.subList(0, 2).stream().map(row -> Map.of("unique_id", row.get("unique_id"),
                        "indi_id", row.get("indi_id"), "indi_value", Double.valueOf((String) row.get("indi_value")),
                        "threshold_value", row.get("threshold_value"), "time", row.get("time"))).toList());
        assertEquals(Map.of(911101L, 1, 911102L, 1, 911201L, 0), alarmFlags(viewId));
        Map<String, Object> cursor = fixture.db.queryForMap("SELECT last_data_update_time, str_iterator"
                + " FROM tbl_history_dq_info WHERE node_id = 'ProvinceNodeID' AND res_spec_id = 2080 AND period = 60");
        assertTrue(((Number) cursor.get("last_data_update_time")).longValue() >= minute, cursor.toString());
        assertTrue(((String) cursor.get("str_iterator")).matches("\\d+_\\d+"), cursor.toString());
    }

    private static Map<Long, Integer> alarmFlags(long viewId) {
        Map<Long, Integer> flags = new java.util.TreeMap<>();
        fixture.db.queryForList("SELECT res_id, alarm_flag FROM tbl_view_res_alarm WHERE view_id = ?", viewId)
                .forEach(row -> flags.put(((Number) row.get("res_id")).longValue(), (Integer) row.get("alarm_flag")));
        return flags;
    }
}
