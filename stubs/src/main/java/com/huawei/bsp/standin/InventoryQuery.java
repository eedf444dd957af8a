package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.misara.cbb.data.inventory.InvCondition;
import com.misara.cbb.data.inventory.InvFilter;
import com.misara.cbb.data.inventory.InvQueryData;
import com.misara.cbb.data.inventory.InvQueryRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in of the perfinvolapanlyservice inventory query (v1/inventory: records of a resource type by property
 * conditions joined by a criteria, paged) and relation query (v2/link), on the data of {@link Inventory}.
 */
final class InventoryQuery {
    private static final Pattern TOKEN = Pattern.compile("\\s*([()]|[^\\s()]+)");

    /** v2/link column → key of a relation in inventory.json */
    private static final Map<String, String> LINK_COLUMNS = Map.of("SRC_UUID", "src_uuid", "DST_UUID", "dst_uuid",
            "SRC_RESTYPE", "srcType", "DST_RESTYPE", "dstType", "SERVICETYPE", "serviceType", "RELATION", "relation",
            "SRCRESID", "srcResId", "DSTRESID", "dstResId");

    private final Inventory inventory;

    InventoryQuery(Inventory inventory) {
        this.inventory = inventory;
    }

    /** v1/inventory: the records of resSpecType matching the filter, the page from pageToken, inventoryFields only */
    InvQueryData query(String body) throws IOException {
        InvQueryRequest req = MAPPER.readValue(body, InvQueryRequest.class);
        Predicate<Map<String, Object>> filter = filter(req.getFilter());
        List<Map.Entry<String, Map<String, Object>>> matching = inventory.records(req.getResSpecType()).entrySet()
                .stream().filter(record -> filter.test(record.getValue())).collect(Collectors.toList());
        String token = req.getPageToken();
        long start = token == null || token.isBlank() ? 0 : Long.parseLong(token.trim());
        long size = req.getPageSize() > 0 ? req.getPageSize() : matching.size();
        Map<String, Map<String, List<String>>> added = new LinkedHashMap<>();
        matching.stream().skip(start).limit(size).forEach(record -> added.put(record.getKey(),
                fields(record.getValue(), req.getInventoryFields())));
        InvQueryData data = new InvQueryData();
        data.setInvAddedData(added);
        data.setTotalRecords(matching.size());
        data.setEndItr(String.valueOf(start + added.size()));
        data.setLastSynchTime(System.currentTimeMillis());
        return data;
    }

    /** v2/link: {relData: [row]} of the relations with an end of rowFilter.resType that match rowFilter.filters */
    Map<String, Object> links(String body) throws IOException {
        JsonNode rowFilter = MAPPER.readTree(body).path("rowFilter");
        String resType = rowFilter.path("resType").asText();
        Map<String, Predicate<Map<String, String>>> byId = new LinkedHashMap<>();
        for (JsonNode condition : rowFilter.path("filters").path("filters")) {
            String key = LINK_COLUMNS.get(condition.path("name").asText());
            if (key == null) {
                throw new IllegalArgumentException("bad link filter name: " + condition.path("name").asText());
            }
            List<String> wanted = new ArrayList<>();
            (condition.path("value").isArray() ? condition.path("value") : MAPPER.createArrayNode()
                    .add(condition.path("value"))).forEach(value -> wanted.add(value.asText()));
            String operator = condition.path("operator").asText("in");
            byId.put(condition.path("id").asText(), relation -> compare(operator,
                    relation.get(key) == null ? List.of() : List.of(relation.get(key)), wanted, true));
        }
        Predicate<Map<String, String>> filter = criteria(rowFilter.path("filters").path("criteria").asText(), byId);
        List<String> columns = new ArrayList<>();
        rowFilter.path("fileds").path("name").forEach(name -> columns.add(name.asText()));
        List<Map<String, String>> rows = inventory.relationList().stream()
                .filter(relation -> resType.equals(relation.get("srcType")) || resType.equals(relation.get("dstType")))
                .filter(filter).map(relation -> {
                    Map<String, String> row = new LinkedHashMap<>();
                    (columns.isEmpty() ? LINK_COLUMNS.keySet() : columns).stream()
                            .filter(LINK_COLUMNS::containsKey)
                            .forEach(column -> row.put(column, relation.get(LINK_COLUMNS.get(column))));
                    return row;
                }).collect(Collectors.toList());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("retCode", 0);
        answer.put("totalRecords", rows.size());
        answer.put("relData", rows);
        return answer;
    }

    private static Map<String, List<String>> fields(Map<String, Object> record, List<String> wanted) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        record.forEach((property, value) -> {
            if (wanted == null || wanted.isEmpty() || wanted.contains(property)) {
                fields.put(property, texts(value));
            }
        });
        return fields;
    }

    private static Predicate<Map<String, Object>> filter(InvFilter filter) {
        if (filter == null || filter.getPropCondList() == null || filter.getPropCondList().isEmpty()) {
            return record -> true;
        }
        Map<String, Predicate<Map<String, Object>>> byId = new LinkedHashMap<>();
        for (InvCondition condition : filter.getPropCondList()) {
            String property = condition.getInvProperty();
            List<String> wanted = condition.getValues() == null ? List.of() : condition.getValues();
            byId.put(condition.getId(), record -> compare(condition.getOperator(),
                    texts("status".equals(property) ? record.getOrDefault(property, 0) : record.get(property)),
                    wanted, condition.isCaseSensitive()));
        }
        return criteria(filter.getCriteria(), byId);
    }

    /** values of a property as text; absent, null and blank give none */
    private static List<String> texts(Object value) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value == null ? List.of() : List.of(value);
        return values.stream().filter(one -> one != null && !String.valueOf(one).isBlank()).map(String::valueOf)
                .collect(Collectors.toList());
    }

    /** a property (of one or more values) against the wanted values; a negated operator holds when none matches */
    static boolean compare(String operator, List<String> actual, List<String> wanted, boolean caseSensitive) {
        String op = operator == null ? "" : operator.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        BiPredicate<String, String> test;
        switch (op.replaceFirst("^not ", "").replace("!=", "=").replace("<>", "=")) {
            case "is null":
                return actual.isEmpty();
            case "is not null":
                return !actual.isEmpty();
            case "=":
            case "==":
            case "in":
                test = (a, w) -> caseSensitive ? a.equals(w) : a.equalsIgnoreCase(w);
                break;
            case "like":
                test = (a, w) -> like(w, caseSensitive).matcher(a).matches();
                break;
            case ">":
                test = (a, w) -> order(a, w, caseSensitive) > 0;
                break;
            case ">=":
                test = (a, w) -> order(a, w, caseSensitive) >= 0;
                break;
            case "<":
                test = (a, w) -> order(a, w, caseSensitive) < 0;
                break;
            case "<=":
                test = (a, w) -> order(a, w, caseSensitive) <= 0;
                break;
            default:
                throw new IllegalArgumentException("bad operator: " + operator);
        }
        boolean any = actual.stream().anyMatch(a -> wanted.stream().anyMatch(w -> test.test(a, w)));
        return op.startsWith("not ") || op.equals("!=") || op.equals("<>") ? !any : any;
    }

    /** SQL LIKE: % any text, _ one character; a pattern without % matches the text anywhere */
    private static Pattern like(String pattern, boolean caseSensitive) {
        String wanted = pattern.contains("%") ? pattern : "%" + pattern + "%";
        StringBuilder regex = new StringBuilder();
        for (char c : wanted.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), caseSensitive ? Pattern.DOTALL
                : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /** numbers by value, other text by text */
    private static int order(String actual, String wanted, boolean caseSensitive) {
        try {
            return Double.compare(Double.parseDouble(actual), Double.parseDouble(wanted));
        } catch (NumberFormatException e) {
            return caseSensitive ? actual.compareTo(wanted) : actual.compareToIgnoreCase(wanted);
        }
    }

    /** the criteria (condition ids joined by and, or, not and parentheses) as one test; blank: all conditions */
    static <T> Predicate<T> criteria(String criteria, Map<String, Predicate<T>> byId) {
        if (criteria == null || criteria.isBlank()) {
            return byId.values().stream().reduce(one -> true, Predicate::and);
        }
        List<String> tokens = new ArrayList<>();
        Matcher token = TOKEN.matcher(criteria);
        while (token.find()) {
            tokens.add(token.group(1));
        }
        Criteria<T> parser = new Criteria<>(tokens, byId);
        Predicate<T> test = parser.or();
        if (parser.next < tokens.size()) {
            throw new IllegalArgumentException("bad criteria: " + criteria);
        }
        return test;
    }

    /** Recursive descent over the criteria tokens: or of ands of (not) terms. */
    private static final class Criteria<T> {
        private final List<String> tokens;

        private final Map<String, Predicate<T>> byId;

        private int next;

        Criteria(List<String> tokens, Map<String, Predicate<T>> byId) {
            this.tokens = tokens;
            this.byId = byId;
        }

        Predicate<T> or() {
            Predicate<T> test = and();
            while (accept("or")) {
                test = test.or(and());
            }
            return test;
        }

        private Predicate<T> and() {
            Predicate<T> test = term();
            while (accept("and")) {
                test = test.and(term());
            }
            return test;
        }

        private Predicate<T> term() {
            if (accept("not")) {
                return term().negate();
            }
            if (accept("(")) {
                Predicate<T> test = or();
                if (!accept(")")) {
                    throw new IllegalArgumentException("bad criteria: missing )");
                }
                return test;
            }
            String id = next < tokens.size() ? tokens.get(next++) : "";
            if (!byId.containsKey(id)) {
                throw new IllegalArgumentException("bad criteria: no condition " + id);
            }
            return byId.get(id);
        }

        private boolean accept(String word) {
            if (next < tokens.size() && tokens.get(next).equalsIgnoreCase(word)) {
                next++;
                return true;
            }
            return false;
        }
    }
}
