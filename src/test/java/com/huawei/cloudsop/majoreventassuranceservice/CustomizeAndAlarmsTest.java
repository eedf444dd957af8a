/*
 * Tests dashboard customisation and current-alarm queries over HTTP on an EventMonitorTestHost
 * started with the alarms data. Instead of createView, startup stores the view through
 * EventMonitorDBUpdater, giving it a fresh unique id and a name made unique with nanoTime. The
 * view has one port resource (spec 5005), with indicator 10001 selected and 10002 not. stop
 * deletes that view before stopping the host. choices reads one user's selections as a map, and
 * csns posts an alarm query and returns the csn values in answer order.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.manager.UniuqeIDManager;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dashboard customisation (getCustomizeInfo, saveCustomizeInfo) and current alarms (queryAlarms) over HTTP, with the
 * alarms of src/test/resources/eventmonitor/alarms/alarms.json in the fault service's stand-in.
 */
class CustomizeAndAlarmsTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String ROUTE = "EventMonitorWebsiteServiceDelegate/";

    /**
     * nanoTime keeps the name unique per run, so the operation-log check below can only match this
     * run's view.
     */
    private static final String VIEW_NAME = "h12-customize-" + System.nanoTime();

    private static EventMonitorTestHost host;

    private static long viewId;

    @BeforeAll
    static void start() throws Exception {
        host = EventMonitorTestHost.start("alarms");
        // createView answers 400 (no licensed domain): the view is stored as createView stores it after its checks
        long now = System.currentTimeMillis();
        // The id comes from the VIEWID sequence, as createView would take it, so it does not clash
        // with stored views.
        viewId = UniuqeIDManager.getInstance().getUniqueID("VIEWID");
        EventViewConfigInfo view = JsonUtil.fromJson("{\"viewId\":" + viewId + ",\"nodeId\":\"ProvinceNodeID\","
                + "\"viewName\":\"" + VIEW_NAME + "\",\"startTime\":" + (now - 3600000)
                + ",\"endTime\":" + (now + 86400000) + ",\"timeZone\":\"UTC\",\"sceneType\":0,\"domainType\":\"ptn\","
                + "\"lstEventResource\":[{\"resSpecId\":5005,\"period\":300,"
                + "\"lstIndicators\":[{\"indiId\":10001,\"isSelected\":1},{\"indiId\":10002,\"isSelected\":0}],"
                + "\"lstNes\":[{\"neUniqueId\":\"7001\",\"neId\":7001,\"neName\":\"NE-A\",\"uuid\":\"ne-7001\","
                + "\"isSelected\":1}],\"lstInsResources\":[{\"neId\":7001,\"neUniqueID\":7001,\"uniqueId\":8001,"
                + "\"resID\":\"port-1\",\"resName\":\"NE-A port 1\",\"uuid\":\"port-8001\",\"resSpecID\":5005}]}]}",
                EventViewConfigInfo.class);
        // The empty map and list are passed for the method's last two parameters.
        host.bean(EventMonitorDBUpdater.class).insertViewMonitorInstanceInfo(view, new HashMap<>(), new ArrayList<>());
    }

    @AfterAll
    static void stop() throws Exception {
        host.bean(EventMonitorDBUpdater.class).deleteViewInfo(viewId);
        host.stop();
    }

    /** resSpecId_indicatorId → selected of the user's dashboard choices */
    private static Map<String, Integer> choices(String user) throws Exception {
        // Each choice is keyed as resSpecId_indicatorId, for example 5005_10001. A numeric
        // resSpecId turns into text without quotes through JsonNode.toString.
        HttpResponse<String> response = host.call(ROUTE + "getCustomizeInfo?userid=" + user + "&viewid=" + viewId,
                null);
        assertEquals(200, response.statusCode());
        Map<String, Integer> choices = new HashMap<>();
        for (JsonNode choice : MAPPER.readTree(response.body())) {
            choices.put(choice.get("resSpecId") + "_" + choice.get("indicatorId"), choice.get("selected").asInt());
        }
        return choices;
    }

    private static List<Long> csns(String query) throws Exception {
        // Alarm queries are POST bodies, and the csn values keep the order of the answer.
        HttpResponse<String> response = host.call(ROUTE + "queryAlarms", query);
        assertEquals(200, response.statusCode());
        List<Long> csns = new ArrayList<>();
        MAPPER.readTree(response.body()).forEach(alarm -> csns.add(alarm.get("csn").asLong()));
        return csns;
    }

    @Test
    void customisationIsSavedForOneUserAndReadBackOverTheViewsChoice() throws Exception {
        String user = "user-" + System.nanoTime();
        // all ptn indicators (10 port, 8 PW trail, 10 L2 link): 1 when the view selected it, else 2
        Map<String, Integer> before = choices(user);
        assertEquals(28, before.size());
        assertEquals(1, before.get("5005_10001"));
        assertEquals(2, before.get("5005_10002"));
        assertEquals(2, before.get("2030_10043"));

        // The save turns off one indicator the view selected and turns on one it did not, so both
        // directions are checked.
        String save = "{\"list\":[{\"userId\":\"" + user + "\",\"viewId\":" + viewId
                + ",\"resSpecId\":5005,\"indicatorId\":10001,\"selected\":0},{\"userId\":\"" + user + "\",\"viewId\":"
                + viewId + ",\"resSpecId\":2030,\"indicatorId\":10043,\"selected\":1}]}";
        // stderr is captured only around the save, because the operation log is written there. It
        // is restored in finally so a failing call does not swallow later output.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        HttpResponse<String> saved;
        try {
            saved = host.call(ROUTE + "saveCustomizeInfo", save);
        } finally {
            System.setErr(err);
        }
        assertEquals(200, saved.statusCode());
        assertEquals(0, MAPPER.readTree(saved.body()).get("errorCode").asInt());
        String written = log.toString(StandardCharsets.UTF_8);
        // The log line must carry level MINOR, result SUCCESSFUL and the view name in square
        // brackets.
        assertTrue(written.matches("(?s).*operation-log - level=MINOR result=SUCCESSFUL .*\\[" + VIEW_NAME + "].*"),
                written);

        Map<String, Integer> after = choices(user);
        assertEquals(0, after.get("5005_10001"));
        assertEquals(1, after.get("2030_10043"));
        // An indicator the save did not mention keeps the view's value 2.
        assertEquals(2, after.get("5005_10002"));
        // Choices are kept per user: another user still sees the view's defaults.
        assertEquals(before, choices("other-" + user));

        // Replacing the 0 with the string "x" is refused with 400 and id 10017. The user's choices
        // stay as they were, so neither entry of the bad list is stored.
        HttpResponse<String> bad = host.call(ROUTE + "saveCustomizeInfo",
                save.replace("\"selected\":0", "\"selected\":\"x\""));
        assertEquals(400, bad.statusCode());
        assertEquals("10017", MAPPER.readTree(bad.body()).get("id").asText());
        assertEquals(after, choices(user));
    }

    @Test
    void alarmsComeBackAsEachQueryFilters() throws Exception {
        // critical alarms, newest first, at most two
        assertEquals(List.of(105L, 103L), csns("{\"size\":2,\"sort\":[{\"field\":\"occurUtc\",\"order\":\"desc\"}],"
                + "\"query\":{\"express\":\"and\",\"filters\":[{\"name\":\"severity\",\"values\":[1]}]}}"));
        // a fourth filter MOI is asked one NE at a time, each with the size: one alarm of each of the two NEs
        List<Long> perNe = csns("{\"size\":1,\"sort\":[{\"field\":\"csn\",\"order\":\"asc\"}],\"query\":{\"express\":"
                + "\"and\",\"filters\":[{\"name\":\"severity\",\"values\":[1,2,3,4]},{\"name\":\"alarmId\",\"values\":"
                + "[\"1001\",\"1003\",\"1004\"]},{\"name\":\"meName\",\"values\":[\"NE-B\",\"NE-C\"]},"
                + "{\"name\":\"MOI\",\"values\":[\"NE=1002\",\"NE=1003\"]}]}}");
        // Each NE is queried apart and the answers joined, so their order isn't fixed. The list is
        // sorted before it is compared.
        perNe.sort(null);
        assertEquals(List.of(103L, 105L), perNe);
    }
}
