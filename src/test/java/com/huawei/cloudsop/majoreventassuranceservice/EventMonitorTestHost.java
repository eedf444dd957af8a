package com.huawei.cloudsop.majoreventassuranceservice;

import com.huawei.bsp.roa.host.RoaHost;
import com.huawei.bsp.standin.PlatformStandIn;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

/**
 * Test helper: the event monitor as its README command starts it, on the host stand-in, with the outside servers'
 * stand-in holding a copy of one test data folder (src/test/resources/eventmonitor/&lt;name&gt;).
 */
public final class EventMonitorTestHost {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final PlatformStandIn platform;

    private final RoaHost host;

    private final String base;

    private EventMonitorTestHost(String dataFolder) throws Exception {
        Path data = Files.createTempDirectory("eventmonitor");
        FileUtils.copyDirectory(Paths.get("src/test/resources/eventmonitor", dataFolder).toFile(), data.toFile());
        platform = PlatformStandIn.start(0, data);
        System.setProperty("misara.rest.base", "http://127.0.0.1:" + platform.port());
        int port;
        // The operating system picks a free port for a throwaway socket, which is closed again
        // before RoaHost binds that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = RoaHost.start("MajorEventAssuranceService.xml", port);
        base = "http://127.0.0.1:" + port + "/";
    }

    public static EventMonitorTestHost start(String dataFolder) throws Exception {
        return new EventMonitorTestHost(dataFolder);
    }

    public <T> T bean(Class<T> type) {
        return host.getBean(type);
    }

    /**
     * calls a route of the service .
     *
     * @param route DelegateInterface/method?query
     * @param body request body, GET when null
     * @return the response
     * @throws Exception on transport errors
     */
    public HttpResponse<String> call(String route, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + route));
        // A null body sends a GET; any other body, an empty one included, is POSTed as the string
        // it is.
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public void stop() {
        // Stopped in the reverse order of their start.
        host.stop();
        platform.stop();
    }
}
