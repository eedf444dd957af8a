package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bsp.deploy.util.Settings;
import com.misara.cbb.data.history.HistoryDataReq;
import com.misara.cbb.data.history.HistoryDataRsp;
import com.misara.cbb.data.history.Result;
import com.misara.cbb.data.history.Row;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in of the ODAE data lake on the PostgreSQL database odae: svc-history report/olap queries and TQL read the
 * tables tbl_data_res_&lt;type&gt;_&lt;periodMinutes&gt;, dataset files are kept in uploads/, and a Druid index task
 * loads an uploaded CSV into its table.
 */
final class DataLake {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataLake.class);

    private static final String DB_NAME = "odae";

    private static final Pattern WORD = Pattern.compile("\\w+");

    private static final Set<String> OPERATORS = Set.of("=", "!=", "<>", "<", ">", "<=", ">=", "in", "not in", "like",
            "not like", "is", "is not");

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(ZoneOffset.UTC);

    /** TQL compares __time with epoch milliseconds */
    private static final Pattern TIME_VS_MILLIS = Pattern.compile("(__time\\s*(?:>=|<=|<>|!=|=|<|>)\\s*)(\\d+)\\b");

    /** TQL compares text columns with bare numbers: resource ids as numbers, as Druid does, properties as text */
    private static final Pattern TEXT_VS_NUMBER = Pattern.compile(
            "\\b(r\\d+_p\\d+)(\\s*(?:>=|<=|<>|!=|=|<|>)\\s*)(-?\\d+(?:\\.\\d+)?(?:E\\d+)?)(?![\\w.'])");

    private static final Pattern ID_VS_NUMBER = Pattern.compile(
            "\\b(res_ins_id)(\\s*(?:>=|<=|<>|!=|=|<|>)\\s*)(-?\\d+(?:\\.\\d+)?(?:E\\d+)?)(?![\\w.'])");

    /** TQL column aliases in camel case (resInsId) keep their case */
    private static final Pattern ALIAS = Pattern.compile("\\b([aA][sS]\\s+)([A-Za-z_]\\w*)\\b");

    private final Path uploads;

    DataLake(Path uploads) throws SQLException {
        this.uploads = uploads;
        try (Connection connection = DriverManager.getConnection(Settings.jdbcUrl() + "postgres",
                Settings.jdbcUser(), Settings.jdbcPassword());
                PreparedStatement exists = connection.prepareStatement("SELECT 1 FROM pg_database WHERE datname = ?")) {
            exists.setString(1, DB_NAME);
            try (ResultSet found = exists.executeQuery(); Statement create = connection.createStatement()) {
                if (!found.next()) {
                    create.execute("CREATE DATABASE " + DB_NAME);
                    LOGGER.info("created database {}", DB_NAME);
                }
            }
        }
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(Settings.jdbcUrl() + DB_NAME, Settings.jdbcUser(), Settings.jdbcPassword());
    }

    /** svc-history datas/report and datas/olap: the rows of the request's table, window, filter and range . */
    HistoryDataRsp history(String requestJson) throws IOException, SQLException {
        if (requestJson == null) {
            throw new IllegalArgumentException("request is missing");
        }
        HistoryDataReq req = MAPPER.readValue(requestJson, HistoryDataReq.class);
        String type = word(req.getType());
        String table = "tbl_data_res_" + type + "_" + req.getPeriod() / 60;
        HistoryDataRsp rsp = new HistoryDataRsp();
        Result result = new Result();
        rsp.getResultSet().add(result);
        try (Connection connection = connect()) {
            Set<String> columns = columns(connection, table);
            if (columns.isEmpty()) {
                LOGGER.warn("no table {}: empty result", table);
                return rsp;
            }
            Map<String, String> properties = selected(req.getProperties(), "r" + type + "_p", columns);
            Map<String, String> indicators = selected(req.getIndicators(), "r" + type + "_i", columns);
            StringBuilder sql = new StringBuilder("SELECT res_ins_id");
            properties.values().forEach(column -> sql.append(", ").append(column));
            indicators.values().forEach(column -> sql.append(", ").append(column));
            sql.append(" FROM ").append(table)
                    .append(" WHERE __time BETWEEN to_timestamp(? / 1000.0) AND to_timestamp(? / 1000.0)");
            String filter = filterSql(type, req.getFilter());
            if (!filter.isEmpty()) {
                sql.append(" AND (").append(filter).append(')');
            }
            sql.append(" ORDER BY __time, res_ins_id");
            if (req.getRange() != null) {
                // the range is start inclusive, end exclusive: the code asks 0..n for n resources
                sql.append(" LIMIT ").append(Math.max(0, req.getRange().getEnd() - req.getRange().getStart()))
                        .append(" OFFSET ").append(req.getRange().getStart());
            }
            LOGGER.debug("history sql: {}", sql);
            try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                statement.setLong(1, req.getStartTime());
                statement.setLong(2, req.getEndTime());
                try (ResultSet rows = statement.executeQuery()) {
                    while (rows.next()) {
                        result.getRows().add(row(rows, properties, indicators));
                    }
                }
            }
        }
        return rsp;
    }

    private static Row row(ResultSet rows, Map<String, String> properties, Map<String, String> indicators)
            throws SQLException {
        Row row = new Row();
        row.setResId(rows.getString("res_ins_id"));
        Map<String, String> inventory = new LinkedHashMap<>();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String value = rows.getString(property.getValue());
            if (value != null) {
                inventory.put(property.getKey(), value);
            }
        }
        Map<String, Double> data = new LinkedHashMap<>();
        for (Map.Entry<String, String> indicator : indicators.entrySet()) {
            String value = rows.getString(indicator.getValue());
            if (value != null && !value.isEmpty()) {
                data.put(indicator.getKey(), Double.valueOf(value));
            }
        }
        row.setInventory(inventory);
        row.setData(data);
        return row;
    }

    /** id → column of the ids whose column the table has */
    private static Map<String, String> selected(List<String> ids, String prefix, Set<String> columns) {
        Map<String, String> selected = new LinkedHashMap<>();
        if (ids != null) {
            ids.stream().filter(id -> columns.contains(prefix + id)).forEach(id -> selected.put(id, prefix + id));
        }
        return selected;
    }

    static Set<String> columns(Connection connection, String table) throws SQLException {
        Set<String> columns = new LinkedHashSet<>();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT column_name FROM information_schema.columns WHERE table_schema = current_schema()"
                        + " AND table_name = ? ORDER BY ordinal_position")) {
            statement.setString(1, table);
            try (ResultSet found = statement.executeQuery()) {
                while (found.next()) {
                    columns.add(found.getString(1));
                }
            }
        }
        return columns;
    }

    /** invFilter (names are properties) and dataFilter (names are indicators), joined by the filter's operator */
    static String filterSql(String type, Filter filter) {
        if (filter == null) {
            return "";
        }
        String inventory = conditionSql(filter.getInvFilter(), "r" + type + "_p");
        String data = conditionSql(filter.getDataFilter(), "r" + type + "_i");
        if (inventory.isEmpty() || data.isEmpty()) {
            return inventory + data;
        }
        String operator = filter.getOperator() == null ? "and" : filter.getOperator().trim().toLowerCase(Locale.ROOT);
        if (!"and".equals(operator) && !"or".equals(operator)) {
            throw new IllegalArgumentException("bad filter operator: " + operator);
        }
        return "(" + inventory + ") " + operator + " (" + data + ")";
    }

    /** the criteria with each expression id replaced by the expression's SQL; all expressions ANDed without one */
    private static String conditionSql(Condition condition, String prefix) {
        if (condition == null || condition.getCondList() == null || condition.getCondList().isEmpty()) {
            return "";
        }
        Map<String, String> byId = new LinkedHashMap<>();
        for (Expression expression : condition.getCondList()) {
            byId.put(expression.getId(), "(" + expressionSql(expression, prefix) + ")");
        }
        String criteria = condition.getCriteria();
        if (criteria == null || criteria.trim().isEmpty()) {
            return String.join(" and ", byId.values());
        }
        StringBuilder sql = new StringBuilder();
        Matcher token = Pattern.compile("\\w+|\\s+|[()]|.").matcher(criteria);
        while (token.find()) {
            String text = token.group();
            if (byId.containsKey(text)) {
                sql.append(byId.get(text));
            } else if (text.isBlank() || "(".equals(text) || ")".equals(text)
                    || Set.of("and", "or", "not").contains(text.toLowerCase(Locale.ROOT))) {
                sql.append(text);
            } else {
                throw new IllegalArgumentException("bad criteria token: " + text);
            }
        }
        return sql.toString();
    }

    private static String expressionSql(Expression expression, String prefix) {
        String name = expression.getName() == null ? "" : expression.getName().trim();
        String operator = expression.getOperator() == null ? ""
                : expression.getOperator().trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        String value = expression.getValue() == null ? "null" : expression.getValue().trim();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("bad operator: " + expression.getOperator());
        }
        if ("res_ins_id".equals(name)) {
            return name + " " + operator + " " + textValue(value);
        }
        if (!name.matches("\\d+")) {
            throw new IllegalArgumentException("bad name: " + name);
        }
        return prefix + name + " " + operator + " " + (prefix.endsWith("_p") ? textValue(value) : value);
    }

    /** a text column's value: bare items of a value or of a (a,b,...) list become string literals */
    private static String textValue(String value) {
        if (value.startsWith("(") && value.endsWith(")")) {
            return "(" + splitList(value.substring(1, value.length() - 1)).stream().map(DataLake::textLiteral)
                    .collect(Collectors.joining(",")) + ")";
        }
        return textLiteral(value);
    }

    private static String textLiteral(String item) {
        String text = item.trim();
        if (text.startsWith("'") || "null".equalsIgnoreCase(text)) {
            return text;
        }
        return "'" + text.replace("'", "''") + "'";
    }

    private static List<String> splitList(String items) {
        List<String> list = new ArrayList<>();
        StringBuilder item = new StringBuilder();
        boolean quoted = false;
        for (char c : items.toCharArray()) {
            if (c == ',' && !quoted) {
                list.add(item.toString());
                item.setLength(0);
                continue;
            }
            quoted ^= c == '\'';
            item.append(c);
        }
        list.add(item.toString());
        return list;
    }

    /** query engine: the TQL run as SQL on odae; {"data": [[header...], [values...]...]} */
    Map<String, Object> tql(String body) throws IOException, SQLException {
        String tql = MAPPER.readTree(body).path("tql").asText("");
        if (tql.isBlank()) {
            throw new IllegalArgumentException("bad tql: " + tql);
        }
        String sql = ALIAS.matcher(tql).replaceAll(alias -> mixedCase(alias.group(2)) ? "$1\"$2\"" : "$0");
        sql = TIME_VS_MILLIS.matcher(sql).replaceAll("$1to_timestamp($2 / 1000.0)");
        sql = TEXT_VS_NUMBER.matcher(sql).replaceAll("$1$2'$3'");
        sql = ID_VS_NUMBER.matcher(sql).replaceAll("NULLIF($1, '')::numeric$2$3");
        LOGGER.debug("tql as sql: {}", sql);
        List<List<Object>> data = new ArrayList<>();
        try (Connection connection = connect()) {
            connection.setAutoCommit(false);
            connection.setReadOnly(true);
            try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
                ResultSetMetaData meta = rows.getMetaData();
                List<Object> header = new ArrayList<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    header.add(meta.getColumnLabel(i));
                }
                data.add(header);
                while (rows.next()) {
                    List<Object> values = new ArrayList<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        values.add(cell(rows.getObject(i)));
                    }
                    data.add(values);
                }
            }
        }
        return Map.of("data", data);
    }

    private static boolean mixedCase(String name) {
        return !name.equals(name.toLowerCase(Locale.ROOT)) && !name.equals(name.toUpperCase(Locale.ROOT));
    }

    /** numbers stay numbers (the code reads count(*) as Integer), times are UTC ISO text, the rest text */
    private static Object cell(Object value) {
        if (value == null || value instanceof Number) {
            return value;
        }
        if (value instanceof Timestamp) {
            return TIME_FORMAT.format(((Timestamp) value).toInstant());
        }
        return value.toString();
    }

    /** ODAE file dataset: keeps the uploaded text as uploads/&lt;dataset&gt;.csv */
    void upload(String dataset, String csv) throws IOException {
        Files.createDirectories(uploads);
        Files.writeString(uploads.resolve(word(dataset) + ".csv"), csv, StandardCharsets.UTF_8);
    }

    /**
     * Druid overlord proxy: runs the index task of the body's "data" — loads its uploaded CSV into the table named
     * by dataSource, replacing the rows of the task's interval .
     */
    Map<String, Object> overlord(String body) throws IOException, SQLException {
        // A Druid overlord queues a submitted task and answers with its id at once, but here the
        // whole load runs before returning. Failures therefore surface as exceptions of this call,
        // and the returned id is only the table name and the current time.
        JsonNode data = MAPPER.readTree(body).path("data");
        JsonNode task = data.isTextual() ? MAPPER.readTree(data.asText()) : data;
        JsonNode schema = task.path("spec").path("dataSchema");
        JsonNode io = task.path("spec").path("ioConfig");
        // Druid accepts data source names with characters such as '-', but word() here rejects
        // anything other than letters, digits and underscore.
        String table = word(schema.path("dataSource").asText());
        String timeColumn = schema.path("timestampSpec").path("column").asText("__time");
        // Only the first interval is read, though Druid's granularitySpec may list several; rows
        // in later intervals are neither deleted nor loaded here.
        String[] interval = schema.path("granularitySpec").path("intervals").path(0).asText().split("/");
        if (interval.length != 2) {
            throw new IllegalArgumentException("bad interval: " + String.join("/", interval));
        }
        Instant from = instant(interval[0]);
        Instant to = instant(interval[1]);
        // Druid's local input source treats filter as a wildcard matched under baseDir. Here
        // baseDir is ignored, and filter must be an exact file name under uploads.
        Path file = uploads.resolve(io.path("inputSource").path("filter").asText()).normalize();
        if (!file.startsWith(uploads.normalize()) || !Files.isRegularFile(file)) {
            throw new IllegalArgumentException("no uploaded file " + file.getFileName());
        }
        // Any header row is loaded as data, because CSV settings that Druid honours, such as
        // skipHeaderRows or findColumnsFromHeader, are not read. A header's timestamp text then
        // fails the Long parse.
        List<List<String>> records = Csv.parse(Files.readString(file, StandardCharsets.UTF_8));
        List<String> columns = new ArrayList<>();
        io.path("inputFormat").path("columns").forEach(column -> columns.add(column.asText()));
        int timeIndex = columns.indexOf(timeColumn);
        if (timeIndex < 0) {
            throw new IllegalArgumentException("no timestamp column " + timeColumn);
        }
        List<String> dimensions = new ArrayList<>();
        schema.path("dimensionsSpec").path("dimensions")
                .forEach(dim -> dimensions.add(dim.isTextual() ? dim.asText() : dim.path("name").asText()));
        if (dimensions.isEmpty()) {
            columns.stream().filter(column -> !column.equals(timeColumn)).forEach(dimensions::add);
        }
        dimensions.forEach(DataLake::word);
        int loaded = load(table, dimensions, from, to, records, columns, timeIndex);
        LOGGER.info("index task loaded {} rows of {} into {} for {}/{}", loaded, file.getFileName(), table, from, to);
        return Map.of("task", "index_" + table + "_" + System.currentTimeMillis());
    }

    private static int load(String table, List<String> dimensions, Instant from, Instant to,
            List<List<String>> records, List<String> columns, int timeIndex) throws SQLException {
        try (Connection connection = connect(); Statement ddl = connection.createStatement()) {
            connection.setAutoCommit(false);
            ddl.execute("CREATE TABLE IF NOT EXISTS " + table + " (__time timestamptz)");
            for (String dimension : dimensions) {
                ddl.execute("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + dimension + " text");
            }
            try (PreparedStatement delete = connection.prepareStatement(
                    "DELETE FROM " + table + " WHERE __time >= ? AND __time < ?")) {
                delete.setTimestamp(1, Timestamp.from(from));
                delete.setTimestamp(2, Timestamp.from(to));
                delete.executeUpdate();
            }
            // Each record in the interval becomes its own row. Druid by default rolls up rows with
            // equal dimensions and truncated time and aggregates a metricsSpec; none of this is
            // done here.
            int loaded = 0;
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " (__time, "
                    + String.join(", ", dimensions) + ") VALUES (?" + ", ?".repeat(dimensions.size()) + ")")) {
                for (List<String> record : records) {
                    // The timestamp is always read as epoch milliseconds. timestampSpec's format,
                    // which Druid honours (iso, posix, auto and others), is ignored, and a
                    // non-numeric value aborts the whole load before the commit.
                    Instant time = Instant.ofEpochMilli(Long.parseLong(record.get(timeIndex).trim()));
                    if (time.isBefore(from) || !time.isBefore(to)) {
                        continue;
                    }
                    insert.setTimestamp(1, Timestamp.from(time));
                    for (int i = 0; i < dimensions.size(); i++) {
                        int index = columns.indexOf(dimensions.get(i));
                        String value = index < 0 || index >= record.size() ? null : record.get(index);
                        insert.setString(i + 2, value == null || value.isEmpty() ? null : value);
                    }
                    insert.addBatch();
                    loaded++;
                }
                insert.executeBatch();
            }
            connection.commit();
            return loaded;
        }
    }

    /** an interval's ISO date, at UTC midnight (as Druid reads intervals) */
    private static Instant instant(String text) {
        // Only a bare date parses. Druid intervals may carry a time of day or a period, and
        // LocalDate.parse rejects either with an exception.
        return LocalDate.parse(text.trim()).atStartOfDay(ZoneOffset.UTC).toInstant();
    }

    static String word(String text) {
        if (text == null || !WORD.matcher(text).matches()) {
            throw new IllegalArgumentException("bad name: " + text);
        }
        return text;
    }

    /** CSV as the bandwidth code writes it: optional BOM, "..." fields with \" and "" escapes, no header row */
    static final class Csv {
        private Csv() {
        }

        static List<List<String>> parse(String text) {
            List<List<String>> records = new ArrayList<>();
            List<String> fields = new ArrayList<>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            String csv = text.startsWith("\uFEFF") ? text.substring(1) : text;
            for (int i = 0; i < csv.length(); i++) {
                char c = csv.charAt(i);
                if (quoted) {
                    if (c == '\\' && i + 1 < csv.length()) {
                        field.append(csv.charAt(++i));
                    } else if (c == '"' && i + 1 < csv.length() && csv.charAt(i + 1) == '"') {
                        field.append(csv.charAt(++i));
                    } else if (c == '"') {
                        quoted = false;
                    } else {
                        field.append(c);
                    }
                } else if (c == '"') {
                    quoted = true;
                } else if (c == ',') {
                    fields.add(field.toString());
                    field.setLength(0);
                } else if (c == '\n' || c == '\r') {
                    endRecord(records, fields, field);
                    fields = new ArrayList<>();
                } else {
                    field.append(c);
                }
            }
            endRecord(records, fields, field);
            return records;
        }

        private static void endRecord(List<List<String>> records, List<String> fields, StringBuilder field) {
            if (!fields.isEmpty() || field.length() > 0) {
                fields.add(field.toString());
                records.add(fields);
            }
            field.setLength(0);
        }
    }
}
