package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.standin.PlatformStandIn.Req;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in of the performance inventory (perfinvolapanlyservice, perfinventorymgmtservice): the records per resource
 * type and the relations between them from inventory.json, queried with filters, paging and property lists, and
 * updated in memory.
 */
final class Inventory {
    private static final Logger LOGGER = LoggerFactory.getLogger(Inventory.class);

    /** resource type → uuid → property → value */
    private final Map<String, Map<String, Map<String, Object>>> records = new LinkedHashMap<>();

    /** each {srcType, src_uuid, dstType, dst_uuid} */
    private final List<Map<String, String>> relations = new ArrayList<>();

    Inventory(Path file) throws IOException {
        if (!Files.exists(file)) {
            LOGGER.warn("no inventory file {}: the inventory is empty", file);
            return;
        }
        InventoryFile content = MAPPER.readValue(file.toFile(), InventoryFile.class);
        content.records.forEach((type, byUuid) -> {
            Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
            byUuid.forEach((uuid, props) -> copy.put(uuid, new LinkedHashMap<>(props)));
            records.put(type, copy);
        });
        relations.addAll(content.relations);
    }

    /**
     * one page of the records of a type: query sizePerPage, pageNo (1-based), filterMap (JSON: property → value or
     * list of values), propertyList and dsrcIds (comma lists) .
     */
    synchronized Map<String, Object> page(String resType, Req req) throws IOException {
        Map<String, Object> filter = blank(req.param("filterMap")) ? Collections.emptyMap()
                : MAPPER.readValue(req.param("filterMap"), new TypeReference<Map<String, Object>>() {
                });
        List<String> properties = blank(req.param("propertyList")) ? null : commaList(req.param("propertyList"));
        List<String> dsrcIds = commaList(req.param("dsrcIds"));
        List<Map<String, Object>> matching = records.getOrDefault(resType, Collections.emptyMap()).entrySet()
                .stream()
                .map(entry -> withUuid(entry.getKey(), entry.getValue()))
                .filter(record -> filter.entrySet().stream()
                        .allMatch(wanted -> matches(record.get(wanted.getKey()), wanted.getValue())))
                .filter(record -> dsrcIds.isEmpty() || inEms(record, dsrcIds))
                .collect(Collectors.toList());
        int size = blank(req.param("sizePerPage")) ? Math.max(1, matching.size())
                : Integer.parseInt(req.param("sizePerPage"));
        int pageNo = blank(req.param("pageNo")) ? 1 : Integer.parseInt(req.param("pageNo"));
        Map<String, Object> data = new LinkedHashMap<>();
        matching.stream().skip((long) (pageNo - 1) * size).limit(size)
                .forEach(record -> data.put((String) record.get("uuid"), select(record, properties)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalCount", matching.size());
        answer.put("data", data);
        return answer;
    }

    /** the relations from srcType to query dstResType, filtered on srcUuids / dstUuids when given . */
    synchronized Map<String, Object> relations(String srcType, Req req) {
        String dstType = req.param("dstResType");
        Set<String> srcUuids = req.param("srcUuids") == null ? null : new HashSet<>(commaList(req.param("srcUuids")));
        Set<String> dstUuids = req.param("dstUuids") == null ? null : new HashSet<>(commaList(req.param("dstUuids")));
        Map<String, Object> datas = new LinkedHashMap<>();
        for (Map<String, String> relation : relations) {
            if (srcType.equals(relation.get("srcType")) && (blank(dstType) || dstType.equals(relation.get("dstType")))
                    && (srcUuids == null || srcUuids.contains(relation.get("src_uuid")))
                    && (dstUuids == null || dstUuids.contains(relation.get("dst_uuid")))) {
                Map<String, Object> found = new LinkedHashMap<>();
                found.put("src_uuid", relation.get("src_uuid"));
                found.put("dst_uuid", relation.get("dst_uuid"));
                datas.put(String.valueOf(datas.size()), found);
            }
        }
        return Collections.singletonMap("datas", datas);
    }

    /** sets the given properties of the records of a type; body {uuid: {property: value}} . */
    synchronized void update(String resType, String body) throws IOException {
        if (blank(resType)) {
            throw new IllegalArgumentException("resType is missing");
        }
        Map<String, Map<String, Object>> changes = MAPPER.readValue(body,
                new TypeReference<Map<String, Map<String, Object>>>() {
                });
        Map<String, Map<String, Object>> held = records.getOrDefault(resType, Collections.emptyMap());
        changes.forEach((uuid, props) -> {
            Map<String, Object> record = held.get(uuid);
            if (record == null) {
                LOGGER.warn("update of unknown {} {} ignored", resType, uuid);
            } else {
                record.putAll(props);
            }
        });
    }

    /** a copy of the records of a type: resource id → property → value . */
    synchronized Map<String, Map<String, Object>> records(String resType) {
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        records.getOrDefault(resType, Collections.emptyMap())
                .forEach((id, props) -> copy.put(id, new LinkedHashMap<>(props)));
        return copy;
    }

    /** a copy of the relations . */
    synchronized List<Map<String, String>> relationList() {
        return new ArrayList<>(relations);
    }

    private static Map<String, Object> withUuid(String uuid, Map<String, Object> props) {
        Map<String, Object> record = new LinkedHashMap<>(props);
        record.put("uuid", uuid);
        return record;
    }

    private static Map<String, Object> select(Map<String, Object> record, List<String> properties) {
        if (properties == null) {
            return record;
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        selected.put("uuid", record.get("uuid"));
        properties.stream().filter(record::containsKey).forEach(prop -> selected.put(prop, record.get(prop)));
        return selected;
    }

    /** a record with no dsrcId / emsId property belongs to every EMS */
    private static boolean inEms(Map<String, Object> record, List<String> dsrcIds) {
        Object ems = record.containsKey("dsrcId") ? record.get("dsrcId") : record.get("emsId");
        return ems == null || dsrcIds.contains(String.valueOf(ems));
    }

    private static boolean matches(Object actual, Object wanted) {
        if (wanted instanceof Collection) {
            return ((Collection<?>) wanted).stream().anyMatch(one -> same(actual, one));
        }
        return same(actual, wanted);
    }

    private static boolean same(Object actual, Object wanted) {
        return actual == null ? wanted == null : wanted != null && String.valueOf(actual).equals(String.valueOf(wanted));
    }

    private static List<String> commaList(String text) {
        return blank(text) ? Collections.emptyList()
                : Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                        .collect(Collectors.toList());
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Content of inventory.json. */
    static final class InventoryFile {
        public Map<String, Map<String, Map<String, Object>>> records = new LinkedHashMap<>();

        public List<Map<String, String>> relations = new ArrayList<>();
    }
}
