/*
 * Checks the statistics routes, namely top-N, alarm minutes per indicator, alarm frequency, alarm
 * time, hour blocks and alarm colouring, against two views that start prepares once. It creates a
 * running view that began 2.5 hours back and reloads the archived view 911000 with a fresh event
 * table. It stores nine events of its own through the same DB updater the event computation uses.
 * It then runs the hourly top-N task and the repair task on this thread, so top-N rows exist
 * before any test. Expected top-N rows come from the minute pattern of datalake.sql through
 * minutes and rows. Errors are read from the nested errorCode or from the id field.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misara.srv.event.monitor.manager.RepairTopnDataThread;
import com.misara.srv.event.monitor.manager.TopTenDataUpdater;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;

import java.net.http.HttpResponse;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The statistics, top-N and timeline jobs on a running view created 2.5 hours back and on the archived view 911000 of
 * archived-view.sql, with events stored as the event computation stores them and top-N data written by the top-N
 * background tasks (TopTenDataUpdater, RepairTopnDataThread) from the data-lake rows.
 */
class StatisticsJobsTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String WEBSITE = "EventMonitorWebsiteServiceDelegate/";

    /**
     * The archived view's rows come from archived-view.sql and are deleted both before loading and
     * after the class.
     */
    private static final long ARCHIVED = 911000L;

    /**
     * Tail of every getTopNData body: resource type 2080 with indicators 10008 and 10012. It also
     * closes the outer JSON object.
     */
    private static final String INDICATORS = ",\"indicatorLst\":[{\"resTypeId\":2080,\"resTypeName\":\"IPInterface\","
            + "\"indiLst\":[{\"indicatorId\":10008,\"indicatorName\":\"in\"},{\"indicatorId\":10012}]}]}";

    private static EventsFixture fixture;

    /**
     * Id of the running view; runningStart, its start, is 9,000,000 ms (2.5 hours) before setup.
     */
    private static long running;

    private static long runningStart;

    private static long archivedStart;

    /** the running view's events lie in the five minutes from base; one more at base + 5 min */
    private static long base;

    @BeforeAll
    static void start() throws Exception {
        fixture = new EventsFixture();
        long now = System.currentTimeMillis();
        // The current minute, floored, minus 30 minutes: now = 10:47:23 gives a base of 10:17:00,
        // inside the running view's span.
        base = now - now % 60_000L - 1_800_000L;
        runningStart = now - 9_000_000L;
        running = fixture.view(runningStart, now + 3_600_000L);
        EventMonitorDBUpdater updater = fixture.host.bean(EventMonitorDBUpdater.class);
        // Clears any leftovers of the archived view before the script inserts it again.
        updater.deleteViewInfo(ARCHIVED);
        new ResourceDatabasePopulator(new FileSystemResource(EventsFixture.FOLDER.resolve("archived-view.sql")))
                .execute(fixture.host.bean(DataSource.class));
        // Creates the archived view's event table for spec 2080, which storeEventInfo writes into
        // below.
        DAOProxyUtil.getInstance().getMapper().createEventTableByViewIDAndResSpecID(ARCHIVED, 2080L);
        // The archived view's start, which its events and expected rows are placed against.
        archivedStart = fixture.db.queryForObject("SELECT start_time FROM tbl_event_view_config WHERE view_id = ?",
                Long.class, ARCHIVED);
        List<ViewEventModel> events = new ArrayList<>();
        // Running view: 911101 on 10008 at base, +1 and +2 min, and 911102 on 10012 at +1 and +3
        // min. That makes five events over four minutes; the event of 911101 on 10012 at +5 min
        // lies outside the windows [base, base + 4 min] used below.
        events.add(event(running, 911101, 10008, base, "95"));
        events.add(event(running, 911101, 10008, base + 60_000L, "96"));
        events.add(event(running, 911101, 10008, base + 120_000L, "97"));
        events.add(event(running, 911102, 10012, base + 60_000L, "1500000"));
        events.add(event(running, 911102, 10012, base + 180_000L, "1500000"));
        events.add(event(running, 911101, 10012, base + 300_000L, "1200000"));
        // Archived view: events at 10 s, 90 s and 630 s after its start.
        events.add(event(ARCHIVED, 911101, 10008, archivedStart + 10_000L, "91"));
        events.add(event(ARCHIVED, 911102, 10012, archivedStart + 90_000L, "1500000"));
        events.add(event(ARCHIVED, 911101, 10008, archivedStart + 630_000L, "91"));
        // All nine events go in one batch keyed by resource spec 2080.
        updater.storeEventInfo(Map.of(2080, events));
        // Both tasks run synchronously here; the repair task writes the archived view's top-N
        // rows.
        new TopTenDataUpdater().run();
        new RepairTopnDataThread().run();
    }

    @AfterAll
    static void stop() throws Exception {
        // Deleted here because the fixture only deletes the views it created itself.
        fixture.host.bean(EventMonitorDBUpdater.class).deleteViewInfo(ARCHIVED);
        fixture.stop();
    }

    private static ViewEventModel event(long view, long res, int indi, long time, String value) {
        ViewEventModel event = new ViewEventModel();
        event.setViewId(view);
        event.setUniqueId(res);
        event.setIndiId(indi);
        event.setTime(time);
        event.setIndiValue(value);
        // 80 for 10008 and 1000000 for any other indicator, the thresholds that the answers are
        // checked against.
        event.setThresholdValue(indi == 10008 ? "80" : "1000000");
        event.setThresholdLevel(1);
        return event;
    }

    private static HttpResponse<String> call(String route, String body) throws Exception {
        return fixture.host.call(WEBSITE + route, body);
    }

    private static JsonNode json(String route, String body) throws Exception {
        HttpResponse<String> response = call(route, body);
        // An answer other than 200 fails, with its body as the message.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static String window(long start, long end) {
        // A query-string fragment that callers append after their other parameters.
        return "&startTime=" + start + "&endTime=" + end;
    }

    /** the minutes from the first whole one at or after from, 911101's 10008 at 99 (datalake.sql) or any */
    private static LongStream minutes(long from, boolean only99) {
        // (from + 59,999) / 60,000 * 60,000 rounds up to a whole minute, so 125,000 gives 180,000
        // and 120,000 stays; with only99 just the minutes whose count ends in 9 are kept. The
        // stream never ends, so callers must limit it.
        return LongStream.iterate((from + 59_999L) / 60_000L * 60_000L, m -> m + 60_000L)
                .filter(m -> !only99 || m / 60_000L % 10 == 9);
    }

    /** indicator → "resource:value@time" of each row of a getTopNData answer */
    private static Map<Integer, List<String>> topN(JsonNode answer) {
        Map<Integer, List<String>> rows = new TreeMap<>();
        // Reads only the first statistics entry, and each indicator keeps its rows in the order of
        // the answer.
        answer.path("topNStatisticsDataLst").path(0).path("topNData").forEach(indicator -> {
            List<String> data = new ArrayList<>();
            // asDouble turns 99 into 99.0, the form rows builds.
            indicator.path("data").forEach(row -> data.add(row.path("resName").asText() + ":" + row.path("indiValue")
                    .asDouble() + "@" + row.path("time").asLong()));
            rows.put(indicator.path("indicatorId").asInt(), data);
        });
        return rows;
    }

    /**
     * Builds expected entries in the same "resource:value@time" form as topN.
     */
    private static List<String> rows(String resName, double value, LongStream times) {
        return times.mapToObj(time -> resName + ":" + value + "@" + time).collect(Collectors.toList());
    }

    @Test
    void topNDataOfARunningViewIsTheHourlyTopFive() throws Exception {
        // the first hourly window of TopTenDataUpdater: the five earliest rows at the top value
        JsonNode answer = json("getTopNData", "{\"taskId\":" + running + ",\"topNum\":0,\"startTime\":" + runningStart
                + ",\"endTime\":" + (runningStart + 3_599_999L) + INDICATORS);
        // First hour of the running view: for 10008 the five earliest minutes ending in 9 at 99.0,
        // and for 10012 the five earliest minutes at 1500000.0.
        assertEquals(Map.of(10008, rows("GE0/0/1(ATN-9111)", 99.0, minutes(runningStart, true).limit(5)),
                10012, rows("GE0/0/2(ATN-9111)", 1500000.0, minutes(runningStart, false).limit(5))), topN(answer));
        assertEquals("80", answer.path("topNStatisticsDataLst").path(0).path("topNData").path(0)
                .path("thresholdValues").path(0).path("thresholdValue").asText());
        // A body of null gives 10009, nested inside errorCode.
        assertEquals(10009, json("getTopNData", "null").path("errorCode").path("errorCode").asInt());
    }

    @Test
    void topNDataOfAnArchivedViewIsRepairedFromItsWholeSpan() throws Exception {
        // RepairTopnDataThread keeps the top ten rows of each indicator; the job answers the highest three
        JsonNode answer = json("getTopNData", "{\"taskId\":" + ARCHIVED + ",\"topNum\":3,\"startTime\":0,"
                + "\"endTime\":0" + INDICATORS);
        // The expected rows are the eighth to tenth minutes of each pattern from the archived
        // view's start: skip 7, then take 3.
        assertEquals(Map.of(10008, rows("GE0/0/1(ATN-9111)", 99.0, minutes(archivedStart, true).skip(7).limit(3)),
                10012, rows("GE0/0/2(ATN-9111)", 1500000.0, minutes(archivedStart, false).skip(7).limit(3))),
                topN(answer));
        assertEquals("IPInterface", answer.path("topNStatisticsDataLst").path(0).path("resTypeName").asText());
        // a selected indicator without top-N rows still answers its resource type, with no data
        fixture.db.update("INSERT INTO tbl_view_indicator_info (view_id, res_spec_id, indicator_id, is_selected, "
                + "threshold_level, threshold_values) VALUES (?, 2080, 10006, 1, 1, '70')", ARCHIVED);
        JsonNode empty = json("getTopNData", "{\"taskId\":" + ARCHIVED + ",\"topNum\":3,\"startTime\":0,"
                + "\"endTime\":0,\"indicatorLst\":[{\"resTypeId\":2080,\"indiLst\":[{\"indicatorId\":10006}]}]}");
        // A request naming only 10006 still answers all three selected indicators, each with empty
        // data.
        assertEquals(Map.of(10006, List.of(), 10008, List.of(), 10012, List.of()), topN(empty));
    }

    @Test
    void indiStatisticsGivesTheAlarmMinutesPerResourceOfOneIndicator() throws Exception {
        String route = "indiStatistics?viewID=" + running + "&resTypeId=2080&topNum=0&indicatorId=";
        // Window base to base + 4 min: 911102 on 10012 at +1 and +3 min, so one resource with 2
        // alarm minutes.
        JsonNode answer = json(route + 10012 + window(base, base + 240_000L), null);
        assertEquals("911102:GE0/0/2(ATN-9111):2", answer.path("indiAlarmTimeData").path(0).path("resId").asText()
                + ":" + answer.path("indiAlarmTimeData").path(0).path("resName").asText() + ":"
                + answer.path("indiAlarmTimeData").path(0).path("indiAlarmTime").asInt());
        assertEquals(1, answer.path("indiAlarmTimeData").size());
        // 10008 in the same window: 911101 at base, +1 and +2 min gives 3.
        assertEquals(3, json(route + 10008 + window(base, base + 240_000L), null).path("indiAlarmTimeData").path(0)
                .path("indiAlarmTime").asInt());
        // A window ending at base holds none of the running view's events and answers 10009.
        assertEquals(10009, json(route + 10008 + window(0, base), null).path("errorCode").path("errorCode").asInt());
    }

    @Test
    void alarmFrequencyCountsTheEventsPerResourceType() throws Exception {
        // Three events on 10008 and two on 10012, all of type 2080; the event at base + 5 min
        // falls outside.
        JsonNode answer = json("getAlarmFrequencyData?taskID=" + running + window(base, base + 240_000L), null);
        assertEquals(5, answer.path("frequencySum").asInt());
        assertEquals("2080:IPInterface:5", answer.path("frequencyDistnLst").path(0).path("resTypeId").asText() + ":"
                + answer.path("frequencyDistnLst").path(0).path("resTypeName").asText() + ":"
                + answer.path("frequencyDistnLst").path(0).path("frequency").asInt());
        // View id 1 is unknown and answers 10009.
        assertEquals(10009, json("getAlarmFrequencyData?taskID=1" + window(base, base + 240_000L), null)
                .path("errorCode").path("errorCode").asInt());
    }

    /**
     * Order: total minutes, event minutes, event percent, normal minutes, normal percent. 4 of 5
     * gives 80 and 20; for the archived view 3 of 120 is 2.5 percent, cut to 2, and 117 normal
     * minutes is 97.5, cut to 97.
     */
    @Test
    void alarmTimeSetsTheEventMinutesAgainstTheNormalOnes() throws Exception {
        // five minutes, four with events
        assertEquals(List.of(5, 4, 80, 1, 20), alarmTime(running, base, base + 240_000L));
        // an archived view counts over its own span (120 minutes, 3 with events)
        assertEquals(List.of(120, 3, 2, 117, 97), alarmTime(ARCHIVED, base, base + 240_000L));
        assertEquals(10009, json("getAlarmTimeData?taskID=1" + window(base, base + 240_000L), null)
                .path("errorCode").path("errorCode").asInt());
    }

    private static List<Integer> alarmTime(long viewId, long start, long end) throws Exception {
        JsonNode answer = json("getAlarmTimeData?taskID=" + viewId + window(start, end), null);
        assertEquals(0, answer.path("errorCode").path("errorCode").asInt());
        // Packs the five figures in a fixed order so that each view is compared in one assertion.
        return List.of(answer.path("timeSum").asInt(), answer.path("alarmTimeSum").asInt(),
                answer.path("alarmTimeSumPorportion").asInt(), answer.path("normalTimeSum").asInt(),
                answer.path("normalTimeSumPorportion").asInt());
    }

    @Test
    void divideTimeGivesHourBlocksOfMinutesAndKeepsThemInRedis() throws Exception {
        long start = runningStart;
        long end = start + 3 * 3_600_000L;
        JsonNode blocks = json("divideTime?viewId=" + running + window(start, end), null);
        // The first whole hour after start in the JVM's default time zone.
        long hour = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.HOURS)
                .toInstant().toEpochMilli() + 3_600_000L;
        List<String> expected = new ArrayList<>();
        // The first block runs from start, cut to the second, to one second before that hour, so
        // 10:17:23.456 gives 10:17:23.000 to 10:59:59.000; later blocks end at h + 59 min 59 s,
        // and the last is clipped to end, cut to the second.
        expected.add(start / 1000 * 1000 + "-" + (hour - 1000));
        for (long h = hour; h < end; h += 3_600_000L) {
            expected.add(h + "-" + Math.min(h + 3_599_000L, end / 1000 * 1000));
        }
        List<String> actual = new ArrayList<>();
        blocks.forEach(block -> actual.add(block.path("startTimeMs").asLong() + "-" + block.path("endTimeMs")
                .asLong()));
        assertEquals(expected, actual);
        // The second block, a full hour, holds 60 minute children, and the first of them ends 59 s
        // after the hour.
        assertEquals(60, blocks.path(1).path("childrenBlocks").size());
        assertEquals(hour + 59_000L, blocks.path(1).path("childrenBlocks").path(0).path("endTimeMs").asLong());
        // a second call with another span answers the blocks kept for the view
        assertEquals(blocks, json("divideTime?viewId=" + running + window(start, start + 1_000_000L), null));
        // Error ids: an end before the start gives 10001, a span above three times 2,620,800,000
        // ms gives 10016, and a span under 900,000 ms gives 10018.
        assertEquals(List.of("10001", "10016", "10018"), List.of(
                error("divideTime?viewId=" + running + window(start + 1, start)),
                error("divideTime?viewId=" + running + window(start, start + 3 * 2_620_800_000L + 1)),
                error("divideTime?viewId=" + running + window(start, start + 899_999L))));
    }

    private static String error(String route) throws Exception {
        HttpResponse<String> response = call(route, null);
        assertEquals(400, response.statusCode(), response.body());
        // These error answers carry id at the top level, unlike the nested errorCode of the other
        // routes.
        return JSON.readTree(response.body()).path("id").asText();
    }

    @Test
    void dyeAlarmColorGivesTheEventMinutesAndThoseOfTheSqmService() throws Exception {
        // A TreeSet folds repeated times, so the answer is compared as a set of distinct minutes.
        Set<Long> minutes = new TreeSet<>();
        json("dyeAlarmColor?viewId=" + ARCHIVED, null).forEach(time -> minutes.add(time.asLong()));
        // events: one in the first minute (shown at the view start), two on whole minutes; sqm.json: three times,
        // cut to their minutes
        assertEquals(new TreeSet<>(List.of(archivedStart, archivedStart + 90_000L, archivedStart + 630_000L,
                1700000100000L, 1700000160000L, 1700003580000L)), minutes);
    }
}
