package com.huawei.bsp.standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in of the outside servers the programs call (inventory, sysconfig, licence, svc-history, ODAE query engine,
 * dataset upload and Druid, monitor instances, fault alarms, SQM network), one HTTP server on 127.0.0.1 working on
 * the data of its data folder and of the data lake.
 */
public final class PlatformStandIn {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformStandIn.class);

    private final List<Route> routes = new ArrayList<>();

    private final Path dataFolder;

    private final Inventory inventory;

    private final DataLake dataLake;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final HttpServer server;

    private PlatformStandIn(int port, Path dataFolder) throws IOException, SQLException {
        this.dataFolder = dataFolder;
        this.inventory = new Inventory(dataFolder.resolve("inventory.json"));
        this.dataLake = new DataLake(dataFolder.resolve("uploads"));
        route("GET", "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/[^/]+/resspec/([^/]+)",
                req -> Reply.json(inventory.page(req.group(1), req)));
        route("GET", "/rest/perfinvolapanlyservice/v1/reldata/resspec/([^/]+)",
                req -> Reply.json(inventory.relations(req.group(1), req)));
        route("PUT", "/rest/perfinventorymgmtservice/v1/inventory/update", req -> {
            inventory.update(req.param("resType"), req.body);
            return new Reply(200, "");
        });
        route("GET", "/rest/misara/svc-sysconfig/v1/ems/emssrv", req -> Reply.json(readDataFile("ems.json", "[]")));
        route("GET", "/rest/misaRa/svc-sysconfig/v1/license/domain/query",
                req -> new Reply(403, "no licensed domain"));
        route("GET", "/rest/misara/svc-history/v1/datas/(?:report|olap)",
                req -> Reply.json(dataLake.history(req.param("request"))));
        route("POST", "/rest/odae/v1/queryengine/tql/query/bycsvstyle", req -> Reply.json(dataLake.tql(req.body)));
        route("POST", "/rest/odae/v1/dataset/([^/]+)/file", req -> {
            dataLake.upload(req.group(1), req.body);
            return new Reply(200, "");
        });
        route("POST", "/rest/odae/v1/druid/proxy/overlord", req -> Reply.json(dataLake.overlord(req.body)));
        InventoryQuery inventoryQuery = new InventoryQuery(inventory);
        route("POST", "/rest/perfinvolapanlyservice/v1/inventory", req -> Reply.json(inventoryQuery.query(req.body)));
        route("POST", "/rest/perfinvolapanlyservice/v2/link", req -> Reply.json(inventoryQuery.links(req.body)));
        MonitorInstances monitors = new MonitorInstances(inventory);
        route("POST", "/rest/misara/svc-inventory/v1/instance/config", req -> Reply.json(monitors.config(req.body)));
        route("GET", "/rest/misara/svc-inventory/v1/instance/status", req -> monitors.status(req.param("session_id"))
                == null ? new Reply(404, "no session") : Reply.json(monitors.status(req.param("session_id"))));
        route("POST", "/rest/misara/svc-history/v1/datas/query", req -> Reply.json(HistoryQuery.query(req.body)));
        CurrentAlarms alarms = new CurrentAlarms(dataFolder.resolve("alarms.json"));
        route("POST", "/rest/fault/v1/current-alarms/csns", req -> Reply.json(alarms.csns(req.body)));
        route("GET", "/rest/fault/v1/current-alarms",
                req -> Reply.json(alarms.byCsns(req.params.getOrDefault("csns", List.of()))));
        SqmNetwork sqm = new SqmNetwork(dataFolder.resolve("sqm.json"));
        route("GET", "/rest/svc/sqm_network/v1/eventmonitor/alarmTimesArray/([^/]+)",
                req -> Reply.json(sqm.alarmTimes(req.group(1))));
        route("GET", "/rest/svc/sqm_network/v1/eventmonitor/topNIndicatorInfoy/([^/]+)", req -> Reply.json(
                sqm.topN(req.group(1), req.param("indicatorId"), req.param("startTime"), req.param("endTime"))));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
        LOGGER.info("platform stand-in on 127.0.0.1:{} with data folder {}", port(), dataFolder.toAbsolutePath());
    }

    /**
     * main .
     *
     * @param args port and data folder
     * @throws Exception when the server cannot start
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: PlatformStandIn <port> <data folder>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    /**
     * start the server .
     *
     * @param port port on 127.0.0.1 (0 picks a free one, see port())
     * @param dataFolder folder with inventory.json, ems.json, alarms.json, sqm.json and uploads/
     * @return the running server
     * @throws IOException when the port cannot be bound or a data file cannot be read
     * @throws SQLException when the odae database cannot be reached or created
     */
    public static PlatformStandIn start(int port, Path dataFolder) throws IOException, SQLException {
        return new PlatformStandIn(port, dataFolder);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private Object readDataFile(String name, String absent) throws IOException {
        Path file = dataFolder.resolve(name);
        return MAPPER.readTree(Files.exists(file) ? Files.readString(file) : absent);
    }

    private void serve(HttpExchange exchange) throws IOException {
        long begin = System.currentTimeMillis();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply = new Reply(404, "no route " + method + " " + path);
        try {
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(method) && matcher.matches()) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    reply = route.handler.handle(new Req(matcher, query(exchange.getRequestURI().getRawQuery()), body));
                    break;
                }
            }
        } catch (IllegalArgumentException | SQLException | JsonProcessingException e) {
            reply = new Reply(400, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            LOGGER.error("{} {} failed", method, path, e);
            reply = new Reply(500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        String query = exchange.getRequestURI().getQuery() == null ? "" : "?" + exchange.getRequestURI().getQuery();
        LOGGER.info("{} {}{} -> {} ({} ms)", method, path, query.length() > 300 ? query.substring(0, 300) + "..." : query,
                reply.status, System.currentTimeMillis() - begin);
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    /** One request: the path groups of its route, its query parameters and its body. */
    static final class Req {
        final String body;

        private final Matcher path;

        private final Map<String, List<String>> params;

        Req(Matcher path, Map<String, List<String>> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        String group(int index) {
            return path.group(index);
        }

        /** first value of a query parameter, null when absent */
        String param(String name) {
            List<String> values = params.getOrDefault(name, Collections.emptyList());
            return values.isEmpty() ? null : values.get(0);
        }
    }

    /** Status, body and content type of an answer. */
    static final class Reply {
        final int status;

        final String body;

        final String contentType;

        Reply(int status, String text) {
            this(status, text, "text/plain");
        }

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(Object value) throws JsonProcessingException {
            return new Reply(200, MAPPER.writeValueAsString(value), "application/json");
        }
    }

    private interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;

        final Pattern path;

        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }
}
