/*
 * Checks that the background event computation, which runs on its own once a minute, writes
 * threshold events, per-resource alarm flags and the history query cursor for a live view. start
 * loads the rows of the 1200 extra interfaces into the odae database after the fixture has loaded
 * its own rows. The test then creates a view reaching an hour either side of now and adds the 1200
 * interfaces as monitored resources with alarm rows. It polls the per-view event table until one
 * minute carries every expected event, then checks the values, flags and cursor for that minute.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.deploy.util.Settings;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The background event computation (ViewEventReqInitiator, once a minute, and its chain) on a running view of the
 * interfaces 911101, 911102, 911201 and 1200 more (9200001..9201200, datalake-1200.sql), so two history query jobs of at
 * most 1000 resources each run per minute.
 */
class EventComputationTest {
    /**
     * Shared by the single test and the teardown; it holds the running service, its JdbcTemplate
     * and the views that stop deletes.
     */
    private static EventsFixture fixture;

    @BeforeAll
    static void start() throws Exception {
        fixture = new EventsFixture();
        // Runs after the fixture constructor, so these rows join those of datalake.sql; the
        // database name odae is appended to the configured JDBC URL.
        new ResourceDatabasePopulator(new FileSystemResource(EventsFixture.FOLDER.resolve("datalake-1200.sql")))
                .execute(new DriverManagerDataSource(Settings.jdbcUrl() + "odae", Settings.jdbcUser(),
                        Settings.jdbcPassword()));
    }

    @AfterAll
    static void stop() throws Exception {
        fixture.stop();
    }

    @Test
    void eventsAlarmFlagsAndCursorAreStoredWithinMinutes() throws Exception {
        long now = System.currentTimeMillis();
        long viewId = fixture.view(now - 3_600_000L, now + 3_600_000L);
        // generate_series gives i = 1..1200, so unique ids run from 9200001 to 9201200, each with
        // period 60 and monitor 1; i = 100, for example, gives 9200100 with res_id 'IF=X100'.
        fixture.db.update("INSERT INTO tbl_view_resource_info (view_id, unique_id, res_spec_id, ne_id, dest_ne_id, res_id,"
                + " res_name, uuid, period, monitor) SELECT ?, 9200000 + i, 2080, 9112, 9112, 'IF=X' || i, 'X' || i,"
                + " 'uuid-if-x' || i, 60, 1 FROM generate_series(1, 1200) AS i", viewId);
        // The flag checks read alarm_flag from tbl_view_res_alarm, so each added resource needs a
        // row there; the filter > 9200000 leaves out the view's own three interfaces.
        fixture.db.update("INSERT INTO tbl_view_res_alarm (view_id, res_id, res_type) SELECT view_id, unique_id, 2080"
                + " FROM tbl_view_resource_info WHERE view_id = ? AND unique_id > 9200000", viewId);
        // over the thresholds: 911101 on 10008 (90..99), 911102 on 10012 (1500000), every 100th of the 1200 on 10008;
        // 911201 and the unselected 10006 give none
        Set<String> over = new TreeSet<>(List.of("911101/10008", "911102/10012"));
        // i * 100 for i = 1..12 gives 9200100, 9200200 up to 9201200, all on indicator 10008.
        IntStream.rangeClosed(1, 12).forEach(i -> over.add((9200000 + i * 100) + "/10008"));
        Long minute = null;
        // Polls once a second for at most 180 tries and stops at the first minute that holds all
        // the wanted events.
        for (int i = 0; i < 180 && minute == null; i++) {
            Thread.sleep(1000);
            minute = minuteWith(viewId, over);
        }
        assertNotNull(minute, "no minute with the events " + over);
        // The minute must be a whole minute that began less than three minutes before the test
        // started.
        assertTrue(minute > now - 180_000L && minute % 60_000L == 0, "minute " + minute);
        Map<String, String> values = new TreeMap<>();
        // DISTINCT folds repeated rows of one event in that minute, and each value is the text
        // 'value>=threshold'.
        fixture.db.queryForList("SELECT DISTINCT unique_id || '/' || indi_id AS event, indi_value || '>=' ||"
                + " threshold_value AS value FROM tbl_event_info_" + viewId + "_2080 WHERE time = ?", minute)
                .forEach(row -> values.put((String) row.get("event"), (String) row.get("value")));
        assertEquals(over, values.keySet());
        // The value of 911101 on 10008 follows the minute count: 90 plus the count mod 10, so a
        // minute whose count ends in 7 gives 97.0>=80.
        assertEquals((90.0 + minute / 60_000L % 10) + ">=80", values.get("911101/10008"));
        assertEquals("1500000.0>=1000000", values.get("911102/10012"));
        assertEquals("85.0>=80", values.get("9201200/10008"));
        // flags: 1 for the resources with events of both jobs, 0 for the others
        assertEquals(over.stream().map(event -> event.split("/")[0]).collect(Collectors.toCollection(TreeSet::new)),
                new TreeSet<>(fixture.db.queryForList("SELECT res_id::text FROM tbl_view_res_alarm WHERE view_id = ?"
                        + " AND alarm_flag = 1", String.class, viewId)));
        // 911201 has an alarm row but no event, so its flag stays 0.
        assertEquals(0, fixture.db.queryForObject("SELECT alarm_flag FROM tbl_view_res_alarm WHERE view_id = ?"
                + " AND res_id = 911201", Integer.class, viewId));
        Map<String, Object> cursor = fixture.db.queryForMap("SELECT last_data_update_time, str_iterator"
                + " FROM tbl_history_dq_info WHERE node_id = 'ProvinceNodeID' AND res_spec_id = 2080 AND period = 60");
        // The cursor for node, spec 2080 and period 60 must have reached at least the event
        // minute, and its iterator must be two digit groups joined by an underscore.
        assertTrue(((Number) cursor.get("last_data_update_time")).longValue() >= minute, cursor.toString());
        assertTrue(((String) cursor.get("str_iterator")).matches("\\d+_\\d+"), cursor.toString());
    }

    /** the first minute whose events (resource/indicator) hold all the wanted ones, null when none does yet */
    private static Long minuteWith(long viewId, Set<String> wanted) {
        // The TreeMap keeps minutes ascending, so findFirst yields the earliest minute that
        // qualifies.
        Map<Long, Set<String>> byMinute = new TreeMap<>();
        fixture.db.queryForList("SELECT time, unique_id || '/' || indi_id AS event FROM tbl_event_info_" + viewId
                + "_2080").forEach(row -> byMinute.computeIfAbsent(((Number) row.get("time")).longValue(),
                        key -> new TreeSet<>()).add((String) row.get("event")));
        return byMinute.entrySet().stream().filter(entry -> entry.getValue().containsAll(wanted))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
