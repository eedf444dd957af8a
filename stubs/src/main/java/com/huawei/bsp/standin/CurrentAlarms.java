package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in of the fault service's current alarms: the alarm records of alarms.json (a JSON array, each with its csn),
 * queried for csns by filters, sort and size, and read by csn.
 */
final class CurrentAlarms {
    private final Path file;

    CurrentAlarms(Path file) {
        this.file = file;
    }

    /**
     * current-alarms/csns: body {size, query {express "and"|"or", filters [{name (or field), operator (default in),
     * values}]}, sort [{field (or name), order asc|desc}]} → {count, sizeExceeded, csns} .
     */
    Map<String, Object> csns(String body) throws IOException {
        JsonNode param = MAPPER.readTree(body);
        JsonNode query = param.path("query");
        boolean or = "or".equalsIgnoreCase(query.path("express").asText("and").trim());
        Predicate<JsonNode> filter = alarm -> !or;
        for (JsonNode condition : query.path("filters")) {
            String field = condition.path(condition.has("field") ? "field" : "name").asText();
            List<String> wanted = texts(condition.path("values"));
            String operator = condition.path("operator").asText("in");
            if ("between".equalsIgnoreCase(operator.trim()) && wanted.size() != 2) {
                throw new IllegalArgumentException("between needs two values: " + condition);
            }
            Predicate<JsonNode> test = "between".equalsIgnoreCase(operator.trim())
                    ? alarm -> InventoryQuery.compare(">=", texts(alarm.get(field)), wanted.subList(0, 1), true)
                            && InventoryQuery.compare("<=", texts(alarm.get(field)), wanted.subList(1, 2), true)
                    : alarm -> InventoryQuery.compare(operator, texts(alarm.get(field)), wanted, true);
            filter = or ? filter.or(test) : filter.and(test);
        }
        Comparator<JsonNode> order = (a, b) -> 0;
        for (JsonNode sort : param.path("sort")) {
            String field = sort.path(sort.has("field") ? "field" : "name").asText();
            Comparator<JsonNode> byField = Comparator.comparing(alarm -> alarm.path(field),
                    Comparator.comparing((JsonNode value) -> !value.isNumber()).thenComparingDouble(JsonNode::asDouble)
                            .thenComparing((JsonNode value) -> value.asText()));
            order = order.thenComparing("desc".equalsIgnoreCase(sort.path("order").asText()) ? byField.reversed()
                    : byField);
        }
        List<JsonNode> found = alarms().stream().filter(filter).sorted(order).collect(Collectors.toList());
        int size = param.path("size").asInt(found.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", found.size());
        answer.put("sizeExceeded", found.size() > size);
        answer.put("csns", found.stream().limit(size).map(alarm -> alarm.path("csn").asLong())
                .collect(Collectors.toList()));
        return answer;
    }

    /** current-alarms?csns=..: the records of those csns, in the order asked; unknown csns are left out */
    List<JsonNode> byCsns(List<String> csns) throws IOException {
        Map<String, JsonNode> byCsn = new LinkedHashMap<>();
        alarms().forEach(alarm -> byCsn.put(alarm.path("csn").asText(), alarm));
        return csns.stream().map(String::trim).filter(byCsn::containsKey).map(byCsn::get)
                .collect(Collectors.toList());
    }

    private List<JsonNode> alarms() throws IOException {
        List<JsonNode> alarms = new ArrayList<>();
        if (Files.exists(file)) {
            MAPPER.readTree(file.toFile()).forEach(alarms::add);
        }
        return alarms;
    }

    /** a field or the values of a filter as text: its items when it is an array */
    private static List<String> texts(JsonNode node) {
        List<String> texts = new ArrayList<>();
        if (node != null && node.isArray()) {
            node.forEach(item -> texts.add(item.asText()));
        } else if (node != null && !node.isMissingNode() && !node.isNull()) {
            texts.add(node.asText());
        }
        return texts;
    }
}
