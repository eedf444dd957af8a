/*
 * End-to-end checks of the bandwidth analysis service over HTTP. A single setup starts a local
 * inventory/EMS server from fixture files, loads the data lake script, starts the service host on
 * a free port and fixes the thresholds. The tests then call the website and delegate routes, query
 * both databases through JDBC, and invoke scheduled beans and a private sync method directly. The
 * temp folder, both servers and the databases are shared by every test, so each test that changes
 * rows or files cleans up or polls for its result.
 */
package com.huawei.clouddragon.bandwidthoptimaservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.deploy.util.Settings;
import com.huawei.bsp.mybatis.session.MapperManager;
import com.huawei.bsp.roa.host.RoaHost;
import com.huawei.bsp.standin.PlatformStandIn;
import com.misara.srv.bandwidthanalyse.utils.DateUtil;
import com.misara.srv.bandwidthconfig.mapper.BandwidthConfigMapper;
import com.misara.srv.bandwidthconfig.service.impl.BandwidthStartComputeData;
import com.misara.srv.bandwidthconfig.service.impl.BandwidthToGPSync;
import com.misara.srv.bandwidthconfig.service.impl.DeleteFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analysis jobs and background tasks of BandwidthOptimaService over HTTP, against the outside servers' stand-in
 * holding src/test/resources/bandwidth: PWE3 service 1001 (LTE) is told to raise PIR, 1002 (2G) to lower CIR, 1003 (3G)
 * has no advice; the three types use the "CIR or PIR" threshold rule and coefficients 1.5 / 0.5.
 */
class BandwidthAnalyseJobsTest {
    /**
     * Parses every response body that the tests assert on.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Route prefix for the website delegate; call resolves relative paths like this against base.
     */
    private static final String WEBSITE = "BandwidthAnalyseServiceWebSiteDelegate/";

    private static final String DELEGATE = "BandwidthAnalyseServiceDelegate/";

    /**
     * Static so that one folder serves all tests: it holds the fixture data, the share directory
     * and the service's temporary folder.
     */
    @TempDir
    static Path root;

    private static PlatformStandIn standIn;

    private static RoaHost host;

    private static String base;

    /**
     * The order matters: fixtures are copied before the server reads them, and both system
     * properties are set before RoaHost.start so they are in place when the host comes up. A free
     * port is found by opening a ServerSocket on port 0 and closing it, and that port is then
     * given to the host.
     */
    @BeforeAll
    static void start() throws Exception {
        Path data = Files.createDirectories(root.resolve("data"));
        for (String file : new String[] {"inventory.json", "ems.json"}) {
            Files.copy(Paths.get("src/test/resources/bandwidth", file), data.resolve(file));
        }
        standIn = PlatformStandIn.start(0, data);
        sql("odae", Files.readString(Paths.get("src/test/resources/bandwidth/odae.sql")));
        System.setProperty("misara.rest.base", "http://127.0.0.1:" + standIn.port());
        System.setProperty("misara.share.dir", root.resolve("share").toString());
        try (ServerSocket socket = new ServerSocket(0)) {
            base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        host = RoaHost.start("BandwidthOptimaService.xml", URI.create(base).getPort());
        // Sets the same coefficients and rule for service types 1 to 3 and removes any stored
        // results for the three fixture services, so stored-data assertions start from nothing.
        sql("bandwidthoptimaservicedb", "UPDATE tbl_bandwidth_config SET cirIncreaseCoefficient = 1.5, "
                + "pirIncreaseCoefficient = 1.5, cirReduceCoefficient = 0.5, pirReduceCoefficient = 0.5, "
                + "thresholdRule = 2 WHERE serviceType IN ('1', '2', '3');"
                + "DELETE FROM tbl_bandwidth_analyse_data WHERE uuid IN ('1001', '1002', '1003')");
    }

    @AfterAll
    static void stop() {
        host.stop();
        standIn.stop();
    }

    /**
     * Runs the whole script with one execute call. If the first result is a row set, each row's
     * first column comes back as text; otherwise the list stays empty, as for UPDATE, INSERT or
     * DELETE.
     */
    private static List<String> sql(String db, String script) throws SQLException {
        List<String> values = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(Settings.jdbcUrl() + db, Settings.jdbcUser(),
                Settings.jdbcPassword()); Statement statement = connection.createStatement()) {
            if (statement.execute(script)) {
                try (ResultSet rows = statement.getResultSet()) {
                    while (rows.next()) {
                        values.add(rows.getString(1));
                    }
                }
            }
        }
        return values;
    }

    /**
     * A url starting with "http" is used as given; any other is appended to base. A null body
     * means GET and anything else means POST. A status other than 200 fails with the response body
     * as the message.
     */
    private static JsonNode call(String url, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url.startsWith("http") ? url : base + url));
        request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    /**
     * Ids go into the query unescaped, so they must be a plain comma-separated list.
     */
    private static JsonNode analyse(String delegate, String type, String ids, long queryTime) throws Exception {
        return call(delegate + "getAnalyseData?analyseType=" + type + "&resIds=" + ids + "&queryTime=" + queryTime,
                null);
    }

    /**
     * Linear search on the resId text; it fails the test, printing the whole list, when no item
     * matches.
     */
    private static JsonNode byId(JsonNode list, String resId) {
        for (JsonNode item : list) {
            if (resId.equals(item.get("resId").asText())) {
                return item;
            }
        }
        throw new AssertionError("no " + resId + " in " + list);
    }

    /**
     * Reads the PWE3 inventory straight from the local server rather than through the service.
     * Jackson's at returns a missing node for an unknown uuid instead of null.
     */
    private static JsonNode pwe3Service(String uuid) throws Exception {
        String route = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/2/resspec/PWE3Service";
        return call("http://127.0.0.1:" + standIn.port() + route, null).at("/data/" + uuid);
    }

    /**
     * Expects two services on the website route because 1003 has no advice, and the delegate route
     * narrows the result to the listed resIds.
     */
    @Test
    void getServiceIdsListsTheServicesWithAdviceOnBothDelegates() throws Exception {
        JsonNode all = call(WEBSITE + "getServiceIds?queryTime=0", null);
        assertEquals(2, all.get("total").asInt());
        assertEquals("1001", all.at("/serviceInfos/0/serviceId").asText());
        assertEquals("ems-1001", all.at("/serviceInfos/0/dsrcResId").asText());
        assertEquals("PWE3-B", all.at("/serviceInfos/1/serviceName").asText());
        JsonNode one = call(DELEGATE + "getServiceIds?queryTime=0&resIds=1002", null);
        assertEquals(1, one.get("total").asInt());
        assertEquals("1002", one.at("/serviceInfos/0/serviceId").asText());
        // more than one data-lake page of services with advice
        sql("odae", "INSERT INTO tbl_data_res_2050_1440 SELECT __time, (5000 + i)::text, r2050_p1001, r2050_p1002,"
                + " (5000 + i)::text, r2050_p1005, r2050_p1011, r2050_p1017, r2050_p1018, r2050_p1019, r2050_p1020,"
                + " r2050_p1033, r2050_p1036, r2050_p1101, r2050_p1104, r2050_i10020, r2050_i10025, r2050_i10026,"
                + " r2050_i10027, r2050_i10028, r2050_i10029, r2050_i10030, r2050_i10041, r2050_i10042, r2050_i10043,"
                + " r2050_i10044, r2050_i10045, r2050_i10046, r2050_i10047, r2050_i10048, r2050_i10049, r2050_i10050,"
                + " r2050_i10051 FROM tbl_data_res_2050_1440, generate_series(1, 1000) AS i WHERE res_ins_id = '1002'");
        // The insert copies 1002's row 1000 times with ids 5001 to 6000, giving 2 + 1000 = 1002
        // services across several data lake pages. The finally block removes those copies even if
        // the assertion fails, so later tests still see two services.
        try {
            assertEquals(1002, call(WEBSITE + "getServiceIds?queryTime=0", null).get("total").asInt());
        } finally {
            sql("odae", "DELETE FROM tbl_data_res_2050_1440 WHERE res_ins_id::int > 5000");
        }
    }

    /**
     * tun-1 goes from an original rest of 35000 to 37500 after the adjustments, and pw-1 reports
     * that same 37500 as its rest bandwidth. That means a PW trail's rest is taken from the tunnel
     * listed in its cirResIds.
     */
    @Test
    void getAnalyseDataOnPwTrailsGivesToBeValuesAndTunnelRestBandwidths() throws Exception {
        JsonNode data = analyse(DELEGATE, "pwtrail", "1001,1002,1003", 0);
        JsonNode raisePir = byId(data.get("analyseServices"), "1001");
        assertEquals(10000, raisePir.get("citToBe").asLong());
        assertEquals(30000, raisePir.get("pirToBe").asLong());
        assertEquals(5, raisePir.get("overDays").asLong());
        // Compared with a 1e-9 tolerance because the utilization is a double.
        assertEquals(60.0, raisePir.get("pirTrafficUtilizationAfterAdjust").asDouble(), 1e-9);
        assertEquals("0", raisePir.get("analyseResult").asText());
        JsonNode pw = byId(raisePir.get("relativeTrails"), "pw-1");
        assertEquals("tun-1", pw.at("/cirResIds/0").asText());
        assertEquals(30000, pw.get("pirToBe").asLong());
        assertEquals(37500, pw.get("restBandwidth").asLong());
        JsonNode lowerCir = byId(data.get("analyseServices"), "1002");
        assertEquals(2500, lowerCir.get("citToBe").asLong());
        assertEquals(6, lowerCir.get("overDays").asLong());
        // 1003 has no advice, so its to-be CIR stays at 0.
        assertEquals(0, byId(data.get("analyseServices"), "1003").get("citToBe").asLong());
        JsonNode tunnel = byId(data.get("restBandwidths"), "tun-1");
        assertEquals(35000, tunnel.get("originalRestBandwidth").asLong());
        assertEquals(37500, tunnel.get("restBandwidth").asLong());
        assertEquals(60000, tunnel.get("originalBandwidth").asLong());
        assertEquals(28000, byId(data.get("restBandwidths"), "tun-2").get("restBandwidth").asLong());
    }

    /**
     * With tunneltrail the related trails are tunnels and their cirResIds are ports. The tunnel
     * carries both a maxRestBandwidth and a pirToBe, and port-4 reports an originalBandwidth of
     * -1.
     */
    @Test
    void getAnalyseDataOnTunnelTrailsChecksThePortsOfTheTunnelHops() throws Exception {
        JsonNode data = analyse(WEBSITE, "tunneltrail", "1001,1003", 0);
        JsonNode raisePir = byId(data.get("analyseServices"), "1001");
        assertEquals(30000, raisePir.get("pirToBe").asLong());
        // The result code here differs from the "0" given for the same service on pwtrail.
        assertEquals("11", raisePir.get("analyseResult").asText());
        JsonNode tunnel = byId(raisePir.get("relativeTrails"), "tun-1");
        assertEquals("[\"port-1\",\"port-2\"]", tunnel.get("cirResIds").toString());
        assertEquals(70000, tunnel.get("pirToBe").asLong());
        assertEquals(60000, tunnel.get("maxRestBandwidth").asLong());
        assertEquals(50000, byId(byId(data.get("analyseServices"), "1003").get("relativeTrails"), "tun-2")
                .get("restBandwidth").asLong());
        assertEquals(800000, byId(data.get("restBandwidths"), "port-1").get("restBandwidth").asLong());
        assertEquals(20000, byId(data.get("restBandwidths"), "port-2").get("restBandwidth").asLong());
        assertEquals(-1, byId(data.get("restBandwidths"), "port-4").get("originalBandwidth").asLong());
    }

    /**
     * The first request is sent without call because it must return 500. The oversize request
     * returns 200 and only carries an error message, and that message text includes the literal
     * "{}".
     */
    @Test
    void getAnalyseDataRefusesAnUnknownTypeOrMoreThan200Ids() throws Exception {
        // Starts with "1001" and appends 1 to 200, giving 201 ids, one more than the limit.
        StringBuilder ids = new StringBuilder("1001");
        for (int id = 1; id <= 200; id++) {
            ids.append(',').append(id);
        }
        HttpResponse<String> unknownType = CLIENT.send(HttpRequest.newBuilder(URI.create(base + WEBSITE
                + "getAnalyseData?analyseType=ethtrail&resIds=1001&queryTime=0")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(500, unknownType.statusCode());
        assertEquals("analyseType error!", MAPPER.readTree(unknownType.body()).get("message").asText());
        assertEquals("service count out of range {}!",
                analyse(DELEGATE, "pwtrail", ids.toString(), 0).get("message").asText());
    }

    /**
     * Posts a full pwtrail result back after editing it, as a client would after changing a value.
     * Lowering 1001's to-be CIR to 8000 frees 2000 on tun-1, so both the trail and the tunnel rest
     * become 35000 + 2000 = 37000.
     */
    @Test
    void computeAnalyseDataRecomputesAnEditedToBeCir() throws Exception {
        ObjectNode data = (ObjectNode) analyse(WEBSITE, "pwtrail", "1001", 0);
        ((ObjectNode) data.at("/analyseServices/0")).put("citToBe", 8000);
        JsonNode computed = call(WEBSITE + "computeAnalyseData", data.toString());
        assertEquals(8000, computed.at("/analyseServices/0/relativeTrails/0/citToBe").asLong());
        assertEquals(37000, computed.at("/analyseServices/0/relativeTrails/0/restBandwidth").asLong());
        assertEquals(37000, computed.at("/restBandwidths/0/restBandwidth").asLong());
    }

    @Test
    void getEarliestTimeReadsTheDataLakeAndRefusesAModelIdThatIsNotAWord() throws Exception {
        // The expected value is noon eight days ago in the JVM's time zone, in epoch milliseconds.
        long earliest = LocalDate.now().minusDays(8).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
                .toEpochMilli();
        assertEquals(earliest, call(WEBSITE + "getEarliestTime?modelId=2050&period=1440", null)
                .get("druidStartTime").asLong());
        // "%3B" is an encoded semicolon. A modelId that is not a single word yields 0 instead of
        // an error.
        assertEquals(0, call(WEBSITE + "getEarliestTime?modelId=2050%3Bdrop&period=1440", null)
                .get("druidStartTime").asLong());
    }

    /**
     * Runs the daily job synchronously through init. It should write two analyse_ exports of three
     * lines each, a four-line CSV for table 5101, and two spreadsheets in the temporary folder. It
     * should also load one data lake row per analyse type for 1001.
     */
    @Test
    void dailyComputeWritesTheCsvsLoadsTheDataLakeAndStoresTheResults() throws Exception {
        host.getBean(BandwidthStartComputeData.class).init();
        File[] exports = root.resolve("share").toFile().listFiles((dir, name) -> name.startsWith("analyse_"));
        assertEquals(2, exports.length);
        for (File export : exports) {
            assertEquals(3, Files.readAllLines(export.toPath()).size());
        }
        assertEquals(4, Files.readAllLines(root.resolve("share/csv_data_res_5101_1440.csv")).size());
        File temporary = root.resolve("BandwidthOptimaService").toFile();
        assertEquals(2, temporary.list((dir, name) -> name.startsWith("业务带宽调整_") && name.endsWith(".xlsx")).length);
        assertEquals(List.of("pwtrail 2", "tunneltrail 2"), sql("odae", "SELECT r2050_p1000 || ' ' || r5101_i10050"
                + " FROM tbl_data_res_5101_1440 WHERE res_ins_id = '1001' ORDER BY 1"));
        // DateUtil.getStartTime(-1) is used as queryTime to read back the results that were just
        // stored. Stored results keep the to-be values and overDays but no related trails.
        JsonNode stored = analyse(WEBSITE, "pwtrail", "1001,1002", DateUtil.getStartTime(-1));
        assertEquals(2, stored.get("analyseServices").size());
        JsonNode raisePir = byId(stored.get("analyseServices"), "1001");
        assertEquals(30000, raisePir.get("pirToBe").asLong());
        assertEquals(5, raisePir.get("overDays").asLong());
        assertEquals(0, raisePir.get("relativeTrails").size());
    }

    @Test
    void cleanDataRemovesStoredResultsPastTheirRetention() throws Exception {
        // 40 days in milliseconds, with a long literal because 40 × 86400000 = 3,456,000,000
        // exceeds the int range.
        long old = System.currentTimeMillis() - 40L * 86400000L;
        sql("bandwidthoptimaservicedb", "INSERT INTO tbl_bandwidth_analyse_data (resId, uuid, analyseType, startTime,"
                + " endTime) VALUES ('1003', '1003', 'pwtrail', " + old + ", " + old + ")");
        host.getBean(BandwidthStartComputeData.class).cleanData();
        // The select filters on the unique old timestamp, so a count of "0" shows that only this
        // row's removal is checked.
        assertEquals(List.of("0"), sql("bandwidthoptimaservicedb",
                "SELECT count(*) FROM tbl_bandwidth_analyse_data WHERE startTime = " + old));
    }

    @Test
    void syncPushesTheConfiguredThresholdsIntoThePwe3Inventory() throws Exception {
        // synData is private, so it is reached by reflection and given the mapper for the service
        // database through the host.
        Method synData = BandwidthToGPSync.class.getDeclaredMethod("synData", BandwidthConfigMapper.class);
        synData.setAccessible(true);
        synData.invoke(new BandwidthToGPSync(),
                host.getBean(MapperManager.class).getMapper(BandwidthConfigMapper.class, "bandwidthoptimaservicedb"));
        JsonNode configs = call("BandwidthConfigServiceWebSiteDelegate/queryConfig", null);
        JsonNode twoG = pwe3Service("1002");
        // Index 1 of the config list is compared with service 1002, the 2G service, so the test
        // relies on the order of that list.
        assertEquals(configs.at("/1/cirPeakTop").asInt(), twoG.get("CirPeakTopThreshold").asInt());
        assertEquals(configs.at("/1/pirBusyAveragelow").asInt(), twoG.get("PirBusyAvgLowThreshold").asInt());
        assertEquals(configs.at("/1/pirDays").asInt(), twoG.get("PirOverReachDays").asInt());
    }

    @Test
    void updateConfigPushesTheChangedThresholdsOfItsServiceType() throws Exception {
        // Index 3 is taken as the LTE config. The new top switches between 85 and 86, so it always
        // differs from the current value and the push can be observed.
        ObjectNode lte = (ObjectNode) call("BandwidthConfigServiceWebSiteDelegate/queryConfig", null).get(3);
        int top = lte.get("cirPeakTop").asInt() == 85 ? 86 : 85;
        call("BandwidthConfigServiceWebSiteDelegate/updateConfig", lte.put("cirPeakTop", top).toString());
        // The push happens asynchronously, so this polls for up to 50 × 100 ms = 5 s before the
        // final assertion.
        for (int i = 0; i < 50 && pwe3Service("1001").get("CirPeakTopThreshold").asInt() != top; i++) {
            Thread.sleep(100);
        }
        assertEquals(top, pwe3Service("1001").get("CirPeakTopThreshold").asInt());
        // 1003 has another service type, so its threshold must stay unchanged.
        assertNotEquals(top, pwe3Service("1003").get("CirPeakTopThreshold").asInt());
    }

    @Test
    void deleteFileRemovesTemporaryFilesOlderThanTheExpireTime() throws Exception {
        Path folder = Files.createDirectories(root.resolve("BandwidthOptimaService"));
        File old = Files.writeString(folder.resolve("old.csv"), "x").toFile();
        File fresh = Files.writeString(folder.resolve("fresh.csv"), "x").toFile();
        // Dated 8 days back so that only this file is past the expiry; fresh.csv keeps the current
        // time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 8L * 86400000L));
        host.getBean(DeleteFile.class).cleanTempFileTimer();
        // Deletion may complete after the timer call returns, so the file is polled for up to 5 s.
        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!old.exists() && fresh.exists());
    }
}
