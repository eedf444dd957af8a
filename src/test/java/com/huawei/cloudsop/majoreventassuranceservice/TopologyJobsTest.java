/*
 * Runs the website topology routes over HTTP against one view that EventsFixture creates once for
 * the whole class, and checks the JSON replies against values the test derives itself. All tests
 * share the static state set in start: the fixture, the view id and a four-minute window [from,
 * to] aligned to whole minutes. Expected indicator values come from in911101, which mirrors the
 * data-lake formula, so the assertions hold whatever minute the tests run in. The last test
 * instead queries a fixed view id and window whose rows come from sqm.json.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The topology jobs on a running view of the interfaces 911101, 911102 (NE 9111) and 911201 (NE 9112), over the
 * data-lake rows of the four minutes from 5 to 2 minutes ago.
 */
class TopologyJobsTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String WEBSITE = "EventMonitorWebsiteServiceDelegate/";

    private static EventsFixture fixture;

    private static long viewId;

    private static long from;

    private static long to;

    @BeforeAll
    static void start() throws Exception {
        fixture = new EventsFixture();
        long now = System.currentTimeMillis();
        // Rounds now down to a whole minute and steps back two more minutes; e.g. now = 645000
        // gives 600000 - 120000, so to = 480000 and from = 300000, which covers minutes 5 to 8
        // inclusive.
        to = now - now % 60_000L - 120_000L;
        from = to - 180_000L;
        // The view spans an hour either side of now, so the window, which ends at least two
        // minutes before now, lies inside it.
        viewId = fixture.view(now - 3_600_000L, now + 3_600_000L);
    }

    @AfterAll
    static void stop() throws Exception {
        fixture.stop();
    }

    private static JsonNode call(String route, String body) throws Exception {
        HttpResponse<String> response = fixture.host.call(WEBSITE + route, body);
        // The body is the assertion message, so a failing status shows the server's reply.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static String window() {
        // Ends with the closing brace, so callers open the JSON object, write their own fields and
        // leave it unclosed for this suffix.
        return ",\"startTime\":" + from + ",\"endTime\":" + to + "}";
    }

    /** 10008 of 911101 in the window's minutes (datalake.sql: 90 + minute % 10) */
    private static List<Double> in911101() {
        // rangeClosed includes both end minutes, giving four values; with from = 300000 and to =
        // 480000 that is minutes 5 to 8, so 95, 96, 97 and 98.
        return LongStream.rangeClosed(from / 60_000L, to / 60_000L).mapToObj(m -> 90.0 + m % 10)
                .collect(Collectors.toList());
    }

    private static Set<String> texts(JsonNode array, String field) {
        Set<String> texts = new TreeSet<>();
        // The TreeSet sorts and drops duplicates, so an id repeated in the reply would not fail
        // the set comparison.
        array.forEach(item -> texts.add(item.path(field).asText()));
        return texts;
    }

    @Test
    void detailGivesTheNesGroupsAndLinksOfTheView() throws Exception {
        JsonNode detail = call("queryTopoDetailEventInfo", "{\"viewId\":" + viewId + "}");
        assertEquals(Set.of("uuid-ne-9111", "uuid-ne-9112", "uuid-if-911101-virtualpw", "uuid-if-911102-virtualpw",
                "uuid-if-911201-virtualpw"), texts(detail.path("networkElements"), "id"));
        // the two interfaces of NE 9111 make its group
        assertEquals(Set.of("9111g"), texts(detail.path("groups"), "id"));
        Map<String, String> links = new TreeMap<>();
        // Keyed by invid with one entry per link; a later link with the same invid would replace
        // the earlier one.
        detail.path("connections").forEach(link -> links.put(link.path("invid").asText(),
                link.path("fromId").asText() + ">" + link.path("toId").asText()));
        assertEquals(Map.of("uuid-if-911101", "uuid-ne-9111>uuid-if-911101-virtualpw",
                "uuid-if-911102", "uuid-ne-9111>uuid-if-911102-virtualpw",
                "uuid-if-911201", "uuid-ne-9112>uuid-if-911201-virtualpw"), links);
    }

    @Test
    void savedPositionsComeBackInTheNextDetail() throws Exception {
        // Saves positions for one group and one NE only; every other node is left out of the
        // request.
        JsonNode saved = call("saveLocation", "{\"id\":" + viewId + ",\"name\":\"v\",\"groups\":[{\"id\":\"9111g\","
                + "\"x\":10,\"y\":20}],\"networkElements\":[{\"id\":\"uuid-ne-9111\",\"x\":120.5,\"y\":40}]}");
        assertEquals(0, saved.path("errorCode").asInt());
        JsonNode detail = call("queryTopoDetailEventInfo", "{\"viewId\":" + viewId + "}");
        Map<String, String> positions = new TreeMap<>();
        List<JsonNode> nodes = new ArrayList<>();
        detail.path("networkElements").forEach(nodes::add);
        detail.path("groups").forEach(nodes::add);
        // asDouble turns integer coordinates into doubles, so a saved 40 is compared as 40.0.
        nodes.forEach(node -> positions.put(node.path("id").asText(),
                node.path("x").asDouble() + "," + node.path("y").asDouble()));
        assertEquals("120.5,40.0", positions.get("uuid-ne-9111"));
        assertEquals("10.0,20.0", positions.get("9111g"));
        // NE 9112 got no saved position and is expected back at 0,0.
        assertEquals("0.0,0.0", positions.get("uuid-ne-9112"));
        // nothing to place
        assertEquals(10009, call("saveLocation", "{\"id\":" + viewId + ",\"name\":\"v\"}").path("errorCode").asInt());
    }

    @Test
    void alarmInfoGivesTheLinksOverTheirThresholdsInTheWindow() throws Exception {
        JsonNode alarms = call("queryTopoAlarmInfo", "{\"viewId\":" + viewId + window());
        Map<String, Integer> counts = new TreeMap<>();
        alarms.path("alarms").forEach(alarm -> counts.put(alarm.path("deviceId").asText(),
                alarm.path("staticsMap").path("DEVICE").path("0").asInt()));
        // The count of 4 matches the four minutes of the window.
        assertEquals(Map.of("uuid-if-911101-uuid-if-911101-virtualpw", 4,
                "uuid-if-911102-uuid-if-911102-virtualpw", 4), counts);
        List<String> events911101 = new ArrayList<>();
        alarms.path("eventinfo").path("uuid-if-911101").forEach(event -> events911101.add(
                event.path("indicatorID").asText() + "=" + event.path("value").asDouble() + ">=" + event.path(
                        "throldValue").asText()));
        // One event per minute in time order, since each value from 90 to 99 is at least 80; e.g.
        // minute 5 gives 10008=95.0>=80.
        assertEquals(in911101().stream().map(v -> "10008=" + v + ">=80").collect(Collectors.toList()), events911101);
        Set<String> withEvents = new TreeSet<>();
        alarms.path("eventinfo").fieldNames().forEachRemaining(withEvents::add);
        assertEquals(Set.of("uuid-if-911101", "uuid-if-911102"), withEvents);
        JsonNode ratio = alarms.path("ratio").path("uuid-if-911101-uuid-if-911101-virtualpw");
        // fromRatio is expected to equal the value of the window's last minute, index 3, e.g. 98.0
        // for minutes 5 to 8.
        assertEquals(in911101().get(3), ratio.path("fromRatio").asDouble());
        // The link of 911101, over its threshold, and the link of 911201 are expected in two
        // different colours.
        assertEquals("#f21414", ratio.path("fromRatioColor").asText());
        assertEquals("#1fbe5c", alarms.path("ratio").path("uuid-if-911201-uuid-if-911201-virtualpw")
                .path("fromRatioColor").asText());
    }

    @Test
    void kpiGivesTheValuesOfOneResource() throws Exception {
        // A GET route: the parameters travel in the query string and the body is null.
        JsonNode kpi = call("queryTopoKPI?viewId=" + viewId + "&resSpecId=2080&resUuid=uuid-if-911101&startTime="
                + from + "&endTime=" + to, null);
        List<String> rows = new ArrayList<>();
        kpi.path("rsp").path("historyDataResp").path("resultSet").forEach(result -> result.path("rows").forEach(
                row -> rows.add(result.path("time").asLong() + ":" + row.path("resId").asText() + ":"
                        + row.path("data").path("10008").asDouble() + ":" + row.path("data").path("10012").asDouble())));
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // One row per minute starting at from, e.g. 300000:911101:95.0:500000.0, with 10012
            // fixed at 500000.
            expected.add((from + i * 60_000L) + ":911101:" + in911101().get(i) + ":500000.0");
        }
        assertEquals(expected, rows);
        assertEquals(Set.of("10008", "10012"), texts(kpi.path("indiList"), "indiId"));
        // A view id other than the created one is expected to give a JSON null body rather than an
        // error status.
        assertTrue(call("queryTopoKPI?viewId=4040404&resSpecId=2080&resUuid=uuid-if-911101&startTime=" + from
                + "&endTime=" + to, null).isNull());
    }

    @Test
    void topNGivesTheHighestValuesOfAnIndicatorWithItsThreshold() throws Exception {
        JsonNode topN = call("queryTopNIndicatorInfo", "{\"viewId\":" + viewId
                + ",\"resSpecId\":\"2080\",\"indicatorId\":\"10008\",\"topN\":3" + window());
        List<String> values = new ArrayList<>();
        topN.path("indiData").forEach(row -> values.add(row.path("uuid").asText() + "=" + row.path("value")
                .asDouble()));
        // Sorts descending by value and keeps the first three; the modulo can wrap, e.g. minutes 8
        // to 11 give 98, 99, 90, 91 and the top three 99, 98, 91.
        assertEquals(in911101().stream().sorted((a, b) -> Double.compare(b, a)).limit(3)
                .map(v -> "uuid-if-911101=" + v).collect(Collectors.toList()), values);
        // The threshold is read as text from the first entry of throldValue.
        assertEquals("80", topN.path("throldValue").path(0).path("gStr").asText());
    }

    @Test
    void topNOfTheQualitySpecComesFromTheSqmService() throws Exception {
        // sqm.json: view 911000, indicator 3001; the row of 1700009000000 is outside the window
        JsonNode topN = call("queryTopNIndicatorInfo", "{\"viewId\":911000,\"resSpecId\":\"3020\","
                + "\"indicatorId\":\"3001\",\"topN\":3,\"startTime\":1700000000000,\"endTime\":1700001000000}");
        List<String> values = new ArrayList<>();
        // value is read as text, so 260 is compared without a decimal part.
        topN.path("indiData").forEach(row -> values.add(row.path("showname").asText() + "=" + row.path("value")
                .asText()));
        // Highest first; a showname may repeat, as Cell-1 does with two rows inside the window.
        assertEquals(List.of("Cell-2=260", "Cell-1=210", "Cell-1=180"), values);
        assertEquals("200", topN.path("throldValue").path(0).path("gStr").asText());
    }
}
