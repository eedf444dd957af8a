/*
 * Drives the bandwidth configuration routes and the service-info and health routes over HTTP on
 * one RoaHost started on a free port. call returns the raw response without checking its status,
 * so tests can assert on 403 as well as 200. row rereads queryConfig on each use and picks the
 * entry for a service type. The update test writes to the shared config, so it picks values that
 * always differ from what is stored.
 */
package com.huawei.clouddragon.bandwidthoptimaservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.roa.host.RoaHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration and service-info jobs of BandwidthOptimaService, over HTTP on the host stand-in.
 */
class BandwidthConfigJobsTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static RoaHost host;

    private static String base;

    @BeforeAll
    static void start() throws Exception {
        int port;
        // The socket only finds a free port and is closed before RoaHost binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = RoaHost.start("BandwidthOptimaService.xml", port);
        base = "http://127.0.0.1:" + port + "/";
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static HttpResponse<String> call(String route, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + route));
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Reads the whole config list again on each call, so assertions after an update see the stored
     * values.
     */
    private static JsonNode row(String serviceType) throws Exception {
        for (JsonNode row : MAPPER.readTree(call("BandwidthConfigServiceWebSiteDelegate/queryConfig", null).body())) {
            if (serviceType.equals(row.get("serviceType").asText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + serviceType);
    }

    @Test
    void queryConfigAnswersTwelveServiceTypesWithSafeHeaders() throws Exception {
        HttpResponse<String> response = call("BandwidthConfigServiceWebSiteDelegate/queryConfig", null);
        assertEquals(200, response.statusCode());
        // Twelve service types are expected, with master-only as the
        // X-Permitted-Cross-Domain-Policies header.
        assertEquals(12, MAPPER.readTree(response.body()).size());
        assertEquals("master-only", response.headers().firstValue("X-Permitted-Cross-Domain-Policies").orElse(""));
    }

    @Test
    void updateConfigStoresAValidChangeAndMovesTheInUseFlag() throws Exception {
        ObjectNode config = (ObjectNode) row("5");
        // Cycles cirDays within 1–14 so the new value always differs and stays in range: 14
        // becomes 1, and 3 becomes 4.
        int days = config.get("cirDays").asInt() % 14 + 1;
        config.put("cirDays", days).put("cirIncreaseCoefficient", 1.8).put("inUse", 1);
        assertEquals(200, call("BandwidthConfigServiceWebSiteDelegate/updateConfig", config.toString()).statusCode());

        assertEquals(days, row("5").get("cirDays").asInt());
        assertEquals(1.8, row("5").get("cirIncreaseCoefficient").asDouble(), 1e-6);
        assertEquals(1, row("5").get("inUse").asInt());
        // Setting inUse on type 5 leaves type 0 with inUse 0.
        assertEquals(0, row("0").get("inUse").asInt());
    }

    @Test
    void updateConfigRefusesOutOfRangeValuesWith403() throws Exception {
        // Each field:value pair is tried on a fresh copy of row 2, so only one value is out of
        // range per request. 20 days, coefficient 3 and pirPeakLow 95 must each be refused with
        // 403 and error id 1000006.
        for (String field : new String[] {"cirDays:20", "cirIncreaseCoefficient:3", "pirPeakLow:95"}) {
            ObjectNode config = (ObjectNode) row("2");
            config.put(field.split(":")[0], Double.parseDouble(field.split(":")[1]));
            HttpResponse<String> response = call("BandwidthConfigServiceWebSiteDelegate/updateConfig",
                    config.toString());
            assertEquals(403, response.statusCode(), field);
            assertEquals("1000006", MAPPER.readTree(response.body()).get("id").asText());
        }
    }

    @Test
    void serviceInfoAndHealthCheckAnswer() throws Exception {
        assertEquals("BandwidthOptimaService", call("BandwidthOptimaServiceDelegate/getServiceInfo", null).body());
        // The website delegate answers an empty body where the service delegate answers the
        // service name.
        assertEquals("", call("BandwidthOptimaWebsiteDelegate/getServiceInfo", null).body());
        HttpResponse<String> health = call("BandwidthOptimaServiceHealthDelegate/healthCheck", null);
        assertEquals(200, health.statusCode());
        assertTrue(health.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
    }
}
