package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.huawei.bsp.deploy.util.Settings;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.srv.event.monitor.manager.CreateRequestProcessor;
import com.misara.srv.event.monitor.manager.EventViewStatusUpdater;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Test helper: the event monitor on the data folder "events" (interfaces 911101, 911102 on NE 9111 and 911201 on NE
 * 9112; their data-lake rows of datalake.sql, a minute apart around now, loaded into odae), views of view.json
 * created behind the licence check by CreateRequestProcessor as EventViewService calls it after its checks, and at the
 * end their removal from the shared database.
 */
final class EventsFixture {
    static final Path FOLDER = Paths.get("src/test/resources/eventmonitor/events");

    final EventMonitorTestHost host;

    final JdbcTemplate db;

    private final List<Long> views = new ArrayList<>();

    EventsFixture() throws Exception {
        // Only the folder's name is passed on; EventMonitorTestHost resolves it under
        // src/test/resources/eventmonitor again.
        host = EventMonitorTestHost.start(FOLDER.getFileName().toString());
        db = new JdbcTemplate(host.bean(DataSource.class));
        // The data-lake rows go into the odae database over a connection of their own built from
        // Settings, not through the service's DataSource.
        new ResourceDatabasePopulator(new FileSystemResource(FOLDER.resolve("datalake.sql")))
                .execute(new DriverManagerDataSource(Settings.jdbcUrl() + "odae", Settings.jdbcUser(),
                        Settings.jdbcPassword()));
    }

    /** a running view of view.json from start to end (ms), its creation session finished */
    long view(long start, long end) throws Exception {
        EventViewConfigInfo request = JsonUtil.fromJson(Files.readString(FOLDER.resolve("view.json")),
                EventViewConfigInfo.class);
        // A fresh name per call, so views of repeated calls and of repeated runs in the shared
        // database never share a name.
        request.setViewName("h11-" + System.nanoTime());
        request.setStartTime(start);
        request.setEndTime(end);
        CreateViewResponse response = host.bean(CreateRequestProcessor.class).createEventMonitorIns(request);
        assertEquals(0, response.getErrorCode());
        // Recorded before the wait, so stop() removes the view even when the wait below fails.
        views.add(response.getViewID());
        // Polls every 100 ms until the creation session is gone; the 301st check, after about 30 s
        // of sleeping, fails the test.
        for (int i = 0; EventViewStatusUpdater.getInstance().getViewOperationInfo(response.getViewID()) != null; i++) {
            if (i == 300) {
                fail("creation session of view " + response.getViewID() + " not finished");
            }
            Thread.sleep(100);
        }
        return response.getViewID();
    }

    void stop() throws Exception {
        // Views are removed while the host still runs, as the removal goes through its bean.
        for (long viewId : views) {
            host.bean(EventMonitorDBUpdater.class).deleteViewInfo(viewId);
        }
        host.stop();
    }
}
