package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.srv.event.monitor.manager.CreateRequestProcessor;
import com.misara.srv.event.monitor.manager.EventViewStatusUpdater;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Test helper: views on the inventory of the data folder "views" (view.json on one of its NEs), created behind the
 * licence check by CreateRequestProcessor as EventViewService calls it after its checks; their rows; and, at the
 * end, their removal from the shared database.
 */
final class ViewFixture {
    static final String FOLDER = "views";

    final EventMonitorTestHost host;

    final JdbcTemplate db;

    /**
     * Ids of the views made through create(), kept only when the answer carries a positive id, so
     * that refused requests leave nothing for removeAll().
     */
    private final List<Long> created = new ArrayList<>();

    ViewFixture(EventMonitorTestHost host) {
        this.host = host;
        this.db = new JdbcTemplate(host.bean(DataSource.class));
    }

    /** the view of view.json on NE ne (8101..8108), with a unique name, from start to end (ms) */
    static EventViewConfigInfo request(String ne, long start, long end) throws Exception {
        String json = Files.readString(Paths.get("src/test/resources/eventmonitor", FOLDER, "view.json"));
        // Every "8101" in the file becomes ne, including inside longer numbers; with ne "8102",
        // "810101" would become "810201".
        EventViewConfigInfo request = JsonUtil.fromJson(json.replace("8101", ne), EventViewConfigInfo.class);
        // The nanoTime suffix gives each call its own name, because a second view with a name
        // already in use is refused with 10002.
        request.setViewName("h8_" + ne + "_" + System.nanoTime());
        request.setStartTime(start);
        request.setEndTime(end);
        return request;
    }

    CreateViewResponse create(EventViewConfigInfo request) throws Exception {
        CreateViewResponse response = host.bean(CreateRequestProcessor.class).createEventMonitorIns(request);
        if (response.getViewID() > 0) {
            created.add(response.getViewID());
        }
        return response;
    }

    /** a view on NE ne, created and completed by the status updater */
    long running(String ne, long start, long end) throws Exception {
        CreateViewResponse response = create(request(ne, start, end));
        assertEquals(0, response.getErrorCode());
        awaitSession(response.getViewID());
        return response.getViewID();
    }

    /** waits until the status updater has finished the view's session */
    static void awaitSession(long viewId) throws InterruptedException {
        // 300 polls 100 ms apart, so about 30 s before the test fails.
        for (int i = 0; i < 300; i++) {
            // The updater holds operation info only while the view's session runs, so null means
            // the session has finished.
            if (EventViewStatusUpdater.getInstance().getViewOperationInfo(viewId) == null) {
                return;
            }
            Thread.sleep(100);
        }
        fail("session of view " + viewId + " not finished");
    }

    /** the view's status, null when the view is gone */
    Integer status(long viewId) {
        List<Integer> status = db.queryForList("SELECT status FROM tbl_event_view_config WHERE view_id = ?",
                Integer.class, viewId);
        return status.isEmpty() ? null : status.get(0);
    }

    /** removes the views created here (after their sessions) from the shared database */
    void removeAll() throws Exception {
        for (long viewId : created) {
            // The wait comes before the delete so that the row is not removed while a session
            // still works on the view.
            awaitSession(viewId);
            host.bean(EventMonitorDBUpdater.class).deleteViewInfo(viewId);
        }
    }
}
