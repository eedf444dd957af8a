/*
 * Drives view suspend, resume and delete over HTTP routes and one direct processor call, then runs
 * the background EventViewManager and the archive clean-up route, checking status values and rows
 * in the shared database. One host and one ViewFixture serve all tests; each test creates its own
 * views, on NEs the other tests do not use. Every change that starts a session is followed by
 * ViewFixture.awaitSession before its result is read, because sessions finish on their own thread.
 * The fixture removes all created views in stop, before the host goes down.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.Settings;
import com.misara.app.event.monitor.handler.DataBuffer;
import com.misara.app.event.monitor.handler.RedisCacheManager;
import com.misara.app.event.monitor.model.EventViewContext;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.srv.event.monitor.manager.EventViewManager;
import com.misara.srv.event.monitor.manager.OperateRequestProcessor;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;

import java.lang.reflect.Field;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Suspend, resume and delete of views through the monitor-instance stand-in, the background EventViewManager, and
 * the expiry of archived views.
 */
class ViewLifecycleTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String WEBSITE = "EventMonitorWebsiteServiceDelegate/";

    private static final long HOUR = 3_600_000L;

    private static final long DAY = 24 * HOUR;

    private static EventMonitorTestHost host;

    private static ViewFixture views;

    @BeforeAll
    static void start() throws Exception {
        // Starts the host on the same data folder that ViewFixture reads view.json from.
        host = EventMonitorTestHost.start(ViewFixture.FOLDER);
        views = new ViewFixture(host);
    }

    @AfterAll
    static void stop() throws Exception {
        // Removal needs the host's beans, so it runs before host.stop.
        views.removeAll();
        host.stop();
    }

    private static JsonNode post(String operation, long viewId) throws Exception {
        // Ids are sent as strings inside an ids array, one view per call.
        HttpResponse<String> response = host.call(WEBSITE + operation, "{\"ids\":[\"" + viewId + "\"]}");
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /** the view as getEventViewBasicInfo lists it among the views of a status, null when it is not there */
    private static JsonNode listed(long viewId, int status) throws Exception {
        // The status filter s takes status numbers as strings; the reply is read as an array of
        // views.
        HttpResponse<String> response = host.call(WEBSITE + "getEventViewBasicInfo", "{\"s\":[\"" + status + "\"]}");
        for (JsonNode view : JSON.readTree(response.body())) {
            if (view.path("viewId").asLong() == viewId) {
                return view;
            }
        }
        return null;
    }

    @Test
    void suspendThenResume() throws Exception {
        long now = System.currentTimeMillis();
        // Starting a minute ago makes the view already started, unlike the later-starting view of
        // operationsAreRefusedAsTheCodeSays, whose suspend is refused.
        long viewId = views.running("8102", now - 60_000L, now + 2 * HOUR);

        JsonNode suspended = post("suspendView", viewId);
        assertEquals(0, suspended.path("errorCode").asInt());
        assertEquals(viewId, suspended.path("lstViewInfo").get(0).path("viewId").asLong());
        assertTrue(suspended.path("sessionId").asText().startsWith("session-"));
        // The suspend runs as a session; listing before it ends could still show the old status.
        ViewFixture.awaitSession(viewId);
        // A suspended view is expected under status 1.
        assertNotNull(listed(viewId, 1));

        assertEquals(0, post("resumeView", viewId).path("errorCode").asInt());
        ViewFixture.awaitSession(viewId);
        // the stand-in resumes only an instance it holds suspended; otherwise the resources report errors
        assertEquals("ALL_SUCCESS", listed(viewId, 0).path("instanceStatus").asText());
    }

    @Test
    void deleteRemovesARunningViewThroughItsSessionAndASuspendedOneAtOnce() throws Exception {
        long now = System.currentTimeMillis();
        long running = views.running("8103", now - 60_000L, now + 2 * HOUR);
        RedisCacheManager<EventViewContext> redis = new RedisCacheManager<>();
        // The test relies on this read to put the view's context into the Redis cache, which the
        // next line checks.
        DataBuffer.getInstance().getEventViewContext(running);
        assertNotNull(redis.get("EVENT_MONITOR:EVENTVIEW:" + running, EventViewContext.class));

        HttpResponse<String> deleted = host.call(WEBSITE + "deleteView", "{\"ids\":[\"" + running + "\"]}");
        assertEquals(200, deleted.statusCode());
        // deleteView answers with the request body itself.
        assertEquals("{\"ids\":[\"" + running + "\"]}", deleted.body());
        // A running view is removed through a session, so the checks below wait for it to end.
        ViewFixture.awaitSession(running);
        assertNull(views.status(running));
        assertEquals(0, views.db.queryForObject("SELECT count(*) FROM tbl_view_resource_info WHERE view_id = ?",
                Integer.class, running));
        // The per-view event table tbl_event_info_<viewId>_2080 must be dropped as well.
        assertEquals(0, views.db.queryForObject("SELECT count(*) FROM pg_tables WHERE tablename = ?", Integer.class,
                "tbl_event_info_" + running + "_2080"));
        assertNull(redis.get("EVENT_MONITOR:EVENTVIEW:" + running, EventViewContext.class));
        // The config query for the deleted id returns an empty array.
        assertEquals("[]", host.call(WEBSITE + "getEventViewConfigInfo", "{\"ids\":[\"" + running + "\"]}").body());

        long suspended = views.running("8104", now - 60_000L, now + 2 * HOUR);
        post("suspendView", suspended);
        ViewFixture.awaitSession(suspended);
        // No wait here: a suspended view is expected gone as soon as the call returns.
        host.call(WEBSITE + "deleteView", "{\"ids\":[\"" + suspended + "\"]}");
        assertNull(views.status(suspended));
    }

    @Test
    void operationsAreRefusedAsTheCodeSays() throws Exception {
        // Called on the processor directly, an empty id list gives error code 400 in the response
        // object.
        assertEquals(400, host.bean(OperateRequestProcessor.class)
                .doOperationEventMonitorView(Collections.emptyList(), EnumOperationType.SUSPEND_INSTANCE)
                .getErrorCode());

        // A non-numeric id is refused at the HTTP layer with status 400 and id 10017 in the body.
        HttpResponse<String> nonNumeric = host.call(WEBSITE + "suspendView", "{\"ids\":[\"v1\"]}");
        assertEquals(400, nonNumeric.statusCode());
        assertEquals("10017", JSON.readTree(nonNumeric.body()).path("id").asText());

        long now = System.currentTimeMillis();
        // Starts five minutes ahead, so the view is created but not yet started, and suspending it
        // gives 10011.
        long notStarted = views.running("8105", now + 300_000L, now + 2 * HOUR);
        assertEquals(10011, post("suspendView", notStarted).path("errorCode").asInt());

        String pending = "h8-pending-" + System.nanoTime();
        EventMonitorDBUpdater updater = host.bean(EventMonitorDBUpdater.class);
        // A session row for the view makes it look busy, so resume gives 10005 and names the view
        // in lstViewInfo.
        updater.insertViewSessionInfo(new ViewSessionInfo(notStarted, pending, "ProvinceNodeID", 4));
        try {
            JsonNode busy = post("resumeView", notStarted);
            assertEquals(10005, busy.path("errorCode").asInt());
            assertEquals(notStarted, busy.path("lstViewInfo").get(0).path("viewId").asLong());
        } finally {
            // Removed in finally so the row leaves the shared database even when an assertion
            // fails.
            updater.deleteSessionBySessionID(pending);
        }
    }

    @Test
    void backgroundManagerMovesViewsByTime() throws Exception {
        long now = System.currentTimeMillis();
        // Starts in an hour; expected at status 4 until its start time is moved below.
        long later = views.running("8106", now + HOUR, now + 3 * HOUR);
        // Started three hours ago; its end is moved to a minute ago after storeHistory, so the run
        // must end and archive it.
        long ended = views.running("8107", now - 3 * HOUR, now + HOUR);
        long marked = views.running("8108", now - 60_000L, now + 2 * HOUR);
        storeHistory(now, "810701", "810702");
        views.db.update("UPDATE tbl_event_view_config SET end_time = ? WHERE view_id = ?", now - 60_000L, ended);
        // The view with status 99 is expected to be gone after the run.
        views.db.update("UPDATE tbl_event_view_config SET status = 99 WHERE view_id = ?", marked);

        // the background task, run here at once; its purge of views marked deleted (every 15 min) made due now
        EventViewManager manager = new EventViewManager();
        // Reflection on the private field deleteViewTimer; renaming that field makes this throw
        // NoSuchFieldException.
        Field deleteTimer = EventViewManager.class.getDeclaredField("deleteViewTimer");
        deleteTimer.setAccessible(true);
        deleteTimer.set(manager, Calendar.getInstance());
        // run is called on the test thread, and the sessions it starts are awaited next.
        manager.run();
        for (long viewId : new long[] {later, ended, marked}) {
            ViewFixture.awaitSession(viewId);
        }
        assertEquals(4, views.status(later));
        assertEquals(2, views.status(ended));
        assertNull(views.status(marked));
        // the 5 highest values of each hour of the view are archived
        assertEquals(List.of(4.0, 4.0, 5.0, 5.0, 6.0, 6.0, 7.0, 7.0, 8.0, 8.0), views.db.queryForList(
                "SELECT indi_value::float8 / 1000000 FROM tbl_topn_data_archive WHERE view_id = ? AND indi_id = 10012"
                        + " ORDER BY 1", Double.class, ended));

        // Moving the start to a minute ago makes the same view due on the next run, expected at
        // status 0.
        views.db.update("UPDATE tbl_event_view_config SET start_time = ? WHERE view_id = ?", now - 60_000L, later);
        manager.run();
        ViewFixture.awaitSession(later);
        assertEquals(0, views.status(later));
    }

    /** hourly data of two interfaces of the view on NE 8107 (started 3 h ago): values 1..8 M in each hour */
    private static void storeHistory(long now, String... interfaces) throws Exception {
        // The history lives in a separate odae database, reached by appending its name to the JDBC
        // URL from Settings.
        try (Connection odae = DriverManager.getConnection(Settings.jdbcUrl() + "odae", Settings.jdbcUser(),
                Settings.jdbcPassword()); Statement ddl = odae.createStatement()) {
            // Created only when missing, so reruns keep the table and its columns.
            ddl.execute("CREATE TABLE IF NOT EXISTS tbl_data_res_2080_15 (__time timestamptz, res_ins_id text)");
            ddl.execute("ALTER TABLE tbl_data_res_2080_15 ADD COLUMN IF NOT EXISTS r2080_i10012 float8,"
                    + " ADD COLUMN IF NOT EXISTS r2080_i10008 float8");
            // Old rows of these interfaces are deleted first, so a rerun does not add a second set
            // of values.
            ddl.execute("DELETE FROM tbl_data_res_2080_15 WHERE res_ins_id IN ('" + String.join("','", interfaces)
                    + "')");
            try (PreparedStatement insert = odae.prepareStatement("INSERT INTO tbl_data_res_2080_15"
                    + " (__time, res_ins_id, r2080_i10012, r2080_i10008) VALUES (to_timestamp(? / 1000.0), ?, ?, ?)")) {
                for (int hour = 0; hour < 2; hour++) {
                    for (int point = 0; point < 4; point++) {
                        for (int k = 0; k < interfaces.length; k++) {
                            // value = 1 + 2*point + k: points 0 to 3 give 1,2 / 3,4 / 5,6 / 7,8
                            // for the two interfaces, so each hour holds 1 to 8 and its five
                            // highest are 4 to 8; over two hours that is the asserted list
                            // 4,4,5,5,6,6,7,7,8,8 after dividing by 1000000.
                            int value = 1 + point * 2 + k;
                            // Points fall at minutes 5, 20, 35 and 50 of hours 0 and 1 after the
                            // view's start at now minus 3 h, all before its moved end.
                            insert.setLong(1, now - 3 * HOUR + hour * HOUR + (5 + point * 15) * 60_000L);
                            insert.setString(2, interfaces[k]);
                            insert.setDouble(3, value * 1_000_000.0);
                            // Indicator 10008 gets value times 10, e.g. 80.0 for value 8.
                            insert.setDouble(4, value * 10.0);
                            insert.addBatch();
                        }
                    }
                }
                // One batch of 2 hours x 4 points x 2 interfaces = 16 rows.
                insert.executeBatch();
            }
        }
    }

    @Test
    void cleanArchiveViewExpiresArchivedViewsPastTheKeepDays() throws Exception {
        long now = System.currentTimeMillis();
        // Both views are set to status 2 by hand below, one ended 8 days ago and one 1 day ago.
        long old = views.running("8101", now - 10 * DAY, now + HOUR);
        long recent = views.running("8101", now - 2 * DAY, now + HOUR);
        views.db.update("UPDATE tbl_event_view_config SET status = 2, end_time = ? WHERE view_id = ?", now - 8 * DAY,
                old);
        views.db.update("UPDATE tbl_event_view_config SET status = 2, end_time = ? WHERE view_id = ?", now - DAY,
                recent);

        // The route takes no body; the test expects the keep period to lie between one and eight
        // days, so only the older view moves to status 3.
        assertEquals(200, host.call(WEBSITE + "cleanarchiveview", null).statusCode());
        assertNotNull(listed(old, 3));
        assertNotNull(listed(recent, 2));
    }
}
