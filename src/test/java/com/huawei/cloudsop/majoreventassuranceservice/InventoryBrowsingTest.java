/*
 * Exercises the inventory browsing routes of the view editor over HTTP, on a service started with
 * the inventory data folder. The routes cover NE lists that are paged and filtered by name, the
 * NEs of one or more rings, ring lists, and the combined ring and NE answer together with its
 * Redis cache. The resource query route refuses an unlicensed domain. For that reason
 * resourcesBehindTheCheck repeats its steps in the same order, calling service beans directly and
 * reaching private methods of ViewOperationService through reflection. Every HTTP call goes
 * through the website delegate prefix, and its answer is parsed as JSON.
 */
package com.huawei.cloudsop.majoreventassuranceservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.majoreventassuranceservice.model.PropertyIDValue;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.handler.RedisCacheManager;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;
import com.misara.srv.event.monitor.model.ResourceRequest;
import com.misara.srv.event.monitor.service.impl.ViewOperationService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Inventory browsing of the view editor on the inventory of src/test/resources/eventmonitor/inventory: rings
 * 1050001 (NE-North-01, NE-North-02) and 1050002 (NE-South-01), NE-Edge-01 and NE-Edge-02 on no ring, their ports
 * and PW trails.
 */
class InventoryBrowsingTest {
    /**
     * Used both to parse the answers and to build ResourceRequest objects from JSON text.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final String ROUTE = "EventMonitorWebsiteServiceDelegate/";

    /**
     * One service host serves the whole class; it starts before the first test and stops after the
     * last.
     */
    private static EventMonitorTestHost host;

    @BeforeAll
    static void start() throws Exception {
        host = EventMonitorTestHost.start("inventory");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    private static JsonNode call(String route, String body) throws Exception {
        // The body is parsed whatever the status, so error answers come back as JSON carrying
        // errorCode instead of failing here.
        return MAPPER.readTree(host.call(ROUTE + route, body).body());
    }

    private static List<String> texts(JsonNode list, String field) {
        List<String> texts = new ArrayList<>();
        // path never returns null, so an item without the field adds a text value instead of
        // throwing.
        list.forEach(item -> texts.add(item.path(field).asText()));
        return texts;
    }

    private static JsonNode neList(String domainType, String neName, int startRow, int batchSize) throws Exception {
        // startRow and batchSize are sent as JSON strings, and only the first entry of neInfoList
        // is returned.
        return call("getNeList", String.format(
                "{\"citynode\":\"ProvinceNodeID\",\"domainType\":\"%s\",\"neName\":\"%s\",\"startRow\":\"%d\","
                        + "\"batchSize\":\"%d\"}", domainType, neName, startRow, batchSize)).path("neInfoList").path(0);
    }

    @Test
    void neListHoldsTheNesOnNoRingByNamePagedAndUnlicensedDomainsFallBackToPtn() throws Exception {
        // Only the two NEs on no ring appear here; the NEs on rings come from the ring routes.
        JsonNode all = neList("ptn", "", 0, 10);
        assertEquals(List.of("NE-Edge-01", "NE-Edge-02"), texts(all.path("neList"), "neName"));
        assertEquals(2, all.path("totalNum").asInt());
        // Domain ip with startRow 1 and batch size 1 yields only the second NE, while totalNum
        // still counts both; ip answers the same as ptn.
        JsonNode second = neList("ip", "", 1, 1);
        assertEquals(List.of("NE-Edge-02"), texts(second.path("neList"), "neName"));
        assertEquals(2, second.path("totalNum").asInt());
        // A part of a name, Edge-01, is enough to match NE-Edge-01.
        assertEquals(List.of("NE-Edge-01"), texts(neList("ptn", "Edge-01", 0, 10).path("neList"), "neName"));
    }

    @Test
    void nesOfRings() throws Exception {
        assertEquals(List.of("NE-North-01", "NE-North-02"), texts(call("getNeInfoListByRingUniqueID?domainType=ptn"
                + "&ringUniqueID=1050001&citynode=ProvinceNodeID", null), "neName"));
        assertEquals(List.of("NE-North-01", "NE-North-02", "NE-South-01"), texts(call("getNeInfoListByRingUniqueIDList"
                + "?domainType=ptn&ringUniqueIDs=1050001,1050002&citynode=ProvinceNodeID", null), "neName"));
        // An unknown ring id, sent without citynode, gives an empty array and not an error.
        assertEquals(0, call("getNeInfoListByRingUniqueID?domainType=ptn&ringUniqueID=1050009", null).size());
    }

    @Test
    void ringsOfTheNodeAndNoCityNodes() throws Exception {
        JsonNode rings = call("getRingInfoList", "{\"citynode\":\"ProvinceNodeID\",\"domainType\":\"ptn\"}");
        assertEquals(List.of("Ring-North", "Ring-South"), texts(rings.path("ringInfoList"), "ringName"));
        assertEquals(2, rings.path("totalNum").asInt());
        // The field neName filters rings by name here, so South keeps only Ring-South.
        assertEquals(List.of("Ring-South"), texts(call("getRingInfoList", "{\"citynode\":\"ProvinceNodeID\","
                + "\"domainType\":\"ptn\",\"neName\":\"South\"}").path("ringInfoList"), "ringName"));
        // getCityNodes answers an empty JSON array for this data.
        assertEquals("[]", host.call(ROUTE + "getCityNodes", null).body());
    }

    @Test
    void ringAndNeCacheIsBuiltOnAMissThenServedFromRedis() throws Exception {
        // Talks to the same Redis as the service; the key is the cache prefix followed by the city
        // node and the domain run together.
        RedisCacheManager<String> redis = new RedisCacheManager<>();
        String field = "IEM_RING_NE_INFO_CACHE:ProvinceNodeIDptn";
        // Deleting the key first forces a cache miss, so the first call builds its answer from the
        // inventory and stores it.
        redis.delete(field);
        String route = "getRingAndNEInfo?domainType=ptn&cityNodeId=ProvinceNodeID";
        JsonNode built = call(route, null);
        assertEquals(List.of("Ring-North", "Ring-South"), texts(built.path("ringInfoList"), "ringName"));
        assertEquals(List.of("NE-Edge-01", "NE-Edge-02"), texts(built.path("neInfoList"), "neName"));
        JsonNode ringNes = built.path("ringNEMap");
        assertEquals(List.of("NE-North-01", "NE-North-02"), texts(ringNes.path("1050001"), "neName"));
        assertEquals(List.of("NE-South-01"), texts(ringNes.path("1050002"), "neName"));
        String cached = redis.get(field, String.class);
        assertNotNull(cached);
        // The edited cached text shows up in the next answer, which proves that the second call
        // reads Redis and does not rebuild.
        redis.set(field, cached.replace("Ring-North", "Ring-North (from Redis)"));
        assertEquals(List.of("Ring-North (from Redis)", "Ring-South"),
                texts(call(route, null).path("ringInfoList"), "ringName"));
    }

    @Test
    void resourceInfoByIdIsRefusedWithoutLicensedDomain() throws Exception {
        // With no licensed domain the route answers errorCode 400, which is why the resource tests
        // below go round it.
        assertEquals(400, call("getResourceInfoById", "{\"resSpecId\":\"5005\",\"domainType\":\"ptn\","
                + "\"nodeId\":\"ProvinceNodeID\",\"lstNes\":[{\"neUniqueId\":\"5011004\",\"isSelected\":2}]}")
                .path("errorCode").asInt());
    }

    /**
     * Matches only the name and the argument count, not the parameter types; getDeclaredMethods
     * lists only methods declared on the target's own class, and setAccessible allows private
     * ones.
     */
    private static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        // Reached when no declared method has that name and argument count.
        throw new NoSuchMethodException(name);
    }

    /**
     * ViewOperationService.getResourceInfoById after its licence check (its lines 114-152: the NEs of the rings join
     * the request's NEs with the ring's selection, then the resources of the monitored NEs), on its own methods.
     */
    @SuppressWarnings("unchecked")
    private static ResourceResponse resourcesBehindTheCheck(ResourceRequest request) throws Exception {
        ViewOperationService operations = host.bean(ViewOperationService.class);
        // resSpecId arrives as a string and is parsed here; a value that is not a number throws
        // NumberFormatException.
        int resSpecId = Integer.parseInt(request.getResSpecId());
        List<String> ringIds = request.getLstRingInfo().stream().map(RingInfo::getUniqueId)
                .collect(Collectors.toList());
        // Fetches the NEs of every ring in the request, whatever the ring's selection; the next
        // two steps apply the selection.
        CityNodeNeInfo ringNes = host.bean(IEventMonitorNEService.class).getNeInfoBasedOnRingInfo(ringIds,
                request.getDomainType(), request.getNodeId(), null);
        // updateRingType carries each ring's selection over to its NEs, and updateNeInfo then
        // joins them to the request's NEs, so Ring-North's NEs are monitored and Ring-South's are
        // only selected.
        EventMonitorServicePopulateHelper.updateRingType(ringNes, request.getLstRingInfo());
        request.updateNeInfo(ringNes.getNeList());
        // prepareFilterCond builds the inventory filter from the request's NEs for this spec, and
        // addUserDefineFilter adds the request's own filter text, such as 1002=GE.
        Filter filter = operations.prepareFilterCond(request.getLstNes(), resSpecId);
        invoke(operations, "addUserDefineFilter", filter, request.getFilter(), resSpecId);
        // Asks the node manager of the request's node for the inventory of this spec with that
        // spec's attribute ids, and keeps the added data.
        List<PerformanceInventory> found = NodeManagerFactory.getInstance().getNodeManager(request.getNodeId())
                .getInventory(resSpecId, filter, null, EventMonitorServicePopulateHelper.getAttrIdsBySpectId(resSpecId))
                .getAddedInventoryData();
        // filterResource drops the resources of NEs that are not monitored, and
        // sortAndPagingResult sorts by sortId and sortType, cuts one page of pageSize from
        // startIndex and fills the new ResourceResponse.
        List<PerformanceInventory> kept = (List<PerformanceInventory>) invoke(operations, "filterResource", found,
                request, resSpecId);
        return (ResourceResponse) invoke(operations, "sortAndPagingResult", kept, request, new ResourceResponse());
    }

    /**
     * Page size 2, sorted on property 1002, the same property whose values names reads.
     */
    private static ResourceResponse resources(String resSpecId, String filter, String sortType, int startIndex)
            throws Exception {
        // Ring-North (its NEs) and NE-Edge-02 are monitored, Ring-South and NE-Edge-01 are only selected
        return resourcesBehindTheCheck(MAPPER.readValue(String.format("{\"resSpecId\":\"%s\",\"domainType\":\"ptn\","
                + "\"nodeId\":\"ProvinceNodeID\",\"lstRingInfo\":[{\"uniqueId\":\"1050001\",\"isSelected\":2},"
                + "{\"uniqueId\":\"1050002\",\"isSelected\":1}],\"lstNes\":[{\"neUniqueId\":\"5011004\","
                + "\"isSelected\":1},{\"neUniqueId\":\"5011005\",\"isSelected\":2}],\"filter\":\"%s\",\"sortId\":1002,"
                + "\"sortType\":\"%s\",\"startIndex\":%d,\"pageSize\":2}", resSpecId, filter, sortType, startIndex),
                ResourceRequest.class));
    }

    /**
     * Takes each resource's value of property 1002, or an empty string when the resource has none.
     */
    private static List<String> names(ResourceResponse response) {
        return response.getResources().stream().map(resource -> resource.getPropValues().stream()
                .filter(value -> value.getPropID() == 1002).map(PropertyIDValue::getPropValue).findFirst().orElse(""))
                .collect(Collectors.toList());
    }

    @Test
    void resourcesBehindTheLicenceCheckAreThoseOfTheMonitoredNesFilteredSortedAndPaged() throws Exception {
        // Filter 1002=GE, descending, startIndex 1: four ports match, and the page holds two of
        // them.
        ResourceResponse ports = resources("5005", "1002=GE", "DESC", 1);
        assertEquals(4, ports.getTotalNum());
        assertEquals(List.of("NE-North-02 GE-1/0/1", "NE-North-01 GE-1/0/2"), names(ports));
        // PW-3 starts on NE-Edge-01, which is not monitored
        ResourceResponse trails = resources("2030", "", "ASC", 0);
        // Only PW-1 and PW-2 are left of the trails.
        assertEquals(2, trails.getTotalNum());
        assertEquals(List.of("PW-1", "PW-2"), names(trails));
        // With two trails and page size 2, startIndex 2 lies past the end and gives errorCode 400.
        assertEquals(400, resources("2030", "", "ASC", 2).getErrorCode());
    }
}
