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

/**
 * Stand-in of the SQM network (quality) service's event monitor queries, on sqm.json: {"alarmTimes": {viewId:
 * [ms...]}, "topN": {viewId: {indicatorId: {"threshold": text, "rows": [{"time": ms, "uuid", "showname", "value"}]}}}}.
 */
final class SqmNetwork {
    private final Path file;

    SqmNetwork(Path file) {
        this.file = file;
    }

    /** the quality alarm times of a view, ascending */
    List<Long> alarmTimes(String viewId) throws IOException {
        List<Long> times = new ArrayList<>();
        content().path("alarmTimes").path(viewId).forEach(time -> times.add(time.asLong()));
        times.sort(null);
        return times;
    }

    /**
     * the rows of an indicator of a view collected in [startTime, endTime], highest value first, as {"indiData":
     * [{indicatorID, uuid, showname, value, time}], "throldValue": [{"gStr": threshold}]}; {} when none are held .
     */
    Map<String, List<Map<String, String>>> topN(String viewId, String indicatorId, String startTime, String endTime)
            throws IOException {
        JsonNode indicator = content().path("topN").path(viewId).path(indicatorId == null ? "" : indicatorId);
        Map<String, List<Map<String, String>>> answer = new LinkedHashMap<>();
        if (indicator.isMissingNode()) {
            return answer;
        }
        long from = startTime == null || startTime.isBlank() ? Long.MIN_VALUE : Long.parseLong(startTime.trim());
        long to = endTime == null || endTime.isBlank() ? Long.MAX_VALUE : Long.parseLong(endTime.trim());
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonNode row : indicator.path("rows")) {
            long time = row.path("time").asLong();
            if (time >= from && time <= to) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("indicatorID", indicatorId);
                row.fields().forEachRemaining(field -> data.put(field.getKey(), field.getValue().asText()));
                rows.add(data);
            }
        }
        rows.sort(Comparator.comparingDouble((Map<String, String> row) -> value(row.get("value"))).reversed());
        Map<String, String> threshold = new LinkedHashMap<>();
        if (indicator.has("threshold")) {
            threshold.put("gStr", indicator.path("threshold").asText());
        }
        answer.put("indiData", rows);
        answer.put("throldValue", List.of(threshold));
        return answer;
    }

    private static double value(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    private JsonNode content() throws IOException {
        return Files.exists(file) ? MAPPER.readTree(file.toFile()) : MAPPER.createObjectNode();
    }
}
