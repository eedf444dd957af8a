package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Start of the event monitor, view creation (behind the licence check) and the view queries.
 */
class ViewJobsTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String WEBSITE = "EventMonitorWebsiteServiceDelegate/";

    private static EventMonitorTestHost host;

    private static ViewFixture views;

    /** a view of the interfaces and the PW trail of NE 8101, started a minute ago, and the answer to its creation */
    private static EventViewConfigInfo view;

    private static CreateViewResponse created;

    @BeforeAll
    static void start() throws Exception {
        host = EventMonitorTestHost.start(ViewFixture.FOLDER);
        views = new ViewFixture(host);
        long now = System.currentTimeMillis();
        // The start lies a minute in the past, so the view runs at once; the end lies 7,200,000 ms
        // (two hours) ahead.
        view = ViewFixture.request("8101", now - 60_000L, now + 7_200_000L);
        // A second resource of spec 2030 with the single indicator 10034 is added to the resource
        // read from view.json.
        EventResourceInfo pwTrails = JsonUtil.fromJson("{\"resSpecId\":2030,\"period\":900,\"lstIndicators\":"
                + "[{\"indiId\":10034,\"isSelected\":1,\"thresholdInfo\":{\"thresholdLevel\":\"BAD\","
                + "\"thresholdValue\":\"5000000\"}}]}", EventResourceInfo.class);
        // It uses the same NE list as the first resource, so both resources cover NE 8101.
        pwTrails.setLstNes(view.getLstEventResource().get(0).getLstNes());
        view.getLstEventResource().add(pwTrails);
        created = views.create(view);
        // The view is created once for all tests of the class, and its id is kept for them.
        view.setViewId(created.getViewID());
    }

    @AfterAll
    static void stop() throws Exception {
        // The views are removed before the host stops, because removal needs the host's beans.
        views.removeAll();
        host.stop();
    }

    private static JsonNode post(String route, String body) throws Exception {
        HttpResponse<String> response = host.call(route, body);
        // The body is the failure message, so a refusal shows its reason.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    @Test
    void healthCheckAnswers() throws Exception {
        assertEquals(200, host.call("MajorEventAssuranceServiceHealthDelegate/healthCheck", null).statusCode());
    }

    @Test
    void resourcePoolIsOnWithALiveViewStarted() throws Exception {
        // Status 1 is expected because start() has already created a view that is running.
        assertEquals(1, post("MajorEventAssuranceServiceDelegate/resourcePoolStatus", null).path("status").asInt());
    }

    @Test
    void createViewOverHttpIsRefusedWithoutLicensedDomain() throws Exception {
        long now = System.currentTimeMillis();
        // Over HTTP the request is refused with 400, and the name lookup then answers "null", so
        // nothing was stored.
        EventViewConfigInfo request = ViewFixture.request("8102", now + 60_000L, now + 7_200_000L);
        assertEquals(400, post(WEBSITE + "createView", JSON.writeValueAsString(request)).path("errorCode").asInt());
        assertEquals("null", host.call(WEBSITE + "getEventViewConfigInfoByName", request.getViewName()).body());
    }

    @Test
    void createdViewIsStoredAndRunsOnceItsSessionFinishes() throws Exception {
        assertEquals(0, created.getErrorCode());
        assertTrue(created.getViewID() > 0 && !created.getSessionID().isEmpty());
        // The stored status is only checked after the creating session has finished.
        ViewFixture.awaitSession(view.getViewId());
        assertEquals(0, views.status(view.getViewId()));
        // Only resources that are monitored without an error are counted; ORDER BY keeps the
        // comparison stable.
        assertEquals(List.of(810101L, 810102L, 810151L), views.db.queryForList("SELECT unique_id FROM"
                + " tbl_view_resource_info WHERE view_id = ? AND monitor = 1 AND error_code = 0 ORDER BY unique_id",
                Long.class, view.getViewId()));
        assertEquals(List.of("8101"), views.db.queryForList("SELECT ne_unique_id FROM tbl_view_ne_info"
                + " WHERE view_id = ? AND is_selected = 2", String.class, view.getViewId()));
        // 10008 and 10012 come from view.json, and 10034 comes from the PW trail resource added in
        // start().
        assertEquals(List.of(10008, 10012, 10034), views.db.queryForList("SELECT indicator_id FROM"
                + " tbl_view_indicator_info WHERE view_id = ? ORDER BY indicator_id", Integer.class, view.getViewId()));
        // the service type of a PW trail is kept as a property
        assertEquals(List.of("810151 1023 1"), views.db.queryForList("SELECT res_id || ' ' || property_id || ' '"
                + " || value FROM tbl_view_property_info WHERE view_id = ?", String.class, view.getViewId()));
        // There is one event table per view and resource spec, named
        // tbl_event_info_<viewId>_<resSpecId>; for view 42 these are tbl_event_info_42_2080 and
        // tbl_event_info_42_2030.
        assertEquals(2, views.db.queryForList("SELECT tablename FROM pg_tables WHERE tablename IN (?, ?)",
                String.class, "tbl_event_info_" + view.getViewId() + "_2080",
                "tbl_event_info_" + view.getViewId() + "_2030").size());
    }

    @Test
    void secondViewWithTheSameNameIsRefused() throws Exception {
        long now = System.currentTimeMillis();
        // The NE and times differ from the first view, so the name alone causes the refusal.
        EventViewConfigInfo request = ViewFixture.request("8102", now, now + 7_200_000L);
        request.setViewName(view.getViewName());
        assertEquals(10002, views.create(request).getErrorCode());
    }

    @Test
    void creationLimitsHold() throws Exception {
        // Each case starts from a fresh copy of view.json and changes exactly one thing.
        long now = System.currentTimeMillis();
        EventViewConfigInfo noResource = ViewFixture.request("8102", now, now + 7_200_000L);
        noResource.setLstEventResource(new ArrayList<>());
        assertEquals(400, views.create(noResource).getErrorCode());

        EventViewConfigInfo noNe = ViewFixture.request("8102", now, now + 7_200_000L);
        noNe.getLstEventResource().get(0).setLstNes(Collections.emptyList());
        assertEquals(10008, views.create(noNe).getErrorCode());

        EventViewConfigInfo onlySelected = ViewFixture.request("8102", now, now + 7_200_000L);
        // The one NE is switched from 2 to 1 as its isSelected value.
        onlySelected.getLstEventResource().get(0).getLstNes().get(0).setIsSelected(1);
        assertEquals(10013, views.create(onlySelected).getErrorCode());

        EventViewConfigInfo tooManyNes = ViewFixture.request("8102", now, now + 7_200_000L);
        List<NEInfo> nes = new ArrayList<>();
        // 501 NEs with ids 9000000 to 9000500, each with isSelected 2.
        for (int i = 0; i < 501; i++) {
            NEInfo ne = new NEInfo();
            ne.setNeUniqueId(String.valueOf(9_000_000 + i));
            ne.setIsSelected(2);
            nes.add(ne);
        }
        tooManyNes.getLstEventResource().get(0).setLstNes(nes);
        assertEquals(10010, views.create(tooManyNes).getErrorCode());

        EventViewConfigInfo neWithoutResources = ViewFixture.request("8102", now, now + 7_200_000L);
        neWithoutResources.getLstEventResource().get(0).getLstNes().get(0).setNeUniqueId("8199");
        assertEquals(10003, views.create(neWithoutResources).getErrorCode());
    }

    @Test
    void basicInfoListsTheViewsOfTheAskedStatus() throws Exception {
        ViewFixture.awaitSession(view.getViewId());
        // Status "0" selects the running views.
        JsonNode running = post(WEBSITE + "getEventViewBasicInfo", "{\"status\":[\"0\"]}");
        JsonNode found = null;
        for (JsonNode one : running) {
            // The last match is kept; if the view is not listed, found stays null and the next
            // line throws.
            found = one.path("viewId").asLong() == view.getViewId() ? one : found;
        }
        assertEquals(view.getViewName(), found.path("viewName").asText());
        assertEquals("ALL_SUCCESS", found.path("instanceStatus").asText());
        // This is the number of resources stored as monitored in the creation test.
        assertEquals(3, found.path("nonAlarmResCount").asInt());
        // The view must not appear among the views with status 1 or 2.
        for (JsonNode one : post(WEBSITE + "getEventViewBasicInfo", "{\"status\":[\"1\",\"2\"]}")) {
            assertTrue(one.path("viewId").asLong() != view.getViewId());
        }
    }

    @Test
    void configInfoIsReturnedByIdsAndANonNumericIdIsRefused() throws Exception {
        JsonNode found = post(WEBSITE + "getEventViewConfigInfo", "{\"ids\":[\"" + view.getViewId() + "\"]}");
        assertEquals(1, found.size());
        assertEquals(view.getViewName(), found.get(0).path("viewName").asText());
        for (JsonNode resource : found.get(0).path("lstEventResource")) {
            boolean interfaces = resource.path("resSpecId").asInt() == 2080;
            // The 2080 resource has two instances and two indicators, while the PW trail resource
            // has one of each.
            assertEquals(interfaces ? 2 : 1, resource.path("lstInsResources").size());
            assertEquals(interfaces ? 2 : 1, resource.path("lstIndicators").size());
        }
        assertEquals(2, found.get(0).path("lstEventResource").size());

        // A non-numeric id gets a 400 whose body carries the id 10017.
        HttpResponse<String> refused = host.call(WEBSITE + "getEventViewConfigInfo", "{\"ids\":[\"1x\"]}");
        assertEquals(400, refused.statusCode());
        assertEquals("10017", JSON.readTree(refused.body()).path("id").asText());
    }

    @Test
    void configInfoIsReturnedByName() throws Exception {
        JsonNode found = post(WEBSITE + "getEventViewConfigInfoByName", view.getViewName());
        assertEquals(view.getViewId(), found.path("viewId").asLong());
        assertEquals("ProvinceNodeID", found.path("nodeId").asText());
    }
}
