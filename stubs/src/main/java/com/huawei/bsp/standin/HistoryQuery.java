package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.req.Order;
import com.misara.cbb.dataquery.history.req.Range;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.RowExt;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in of the svc-history data query (datas/query of the report framework): the rows of the data-lake table
 * tbl_data_res_&lt;type&gt;_&lt;periodMinutes&gt; in the time window, filter, order and range of the request, one page
 * from the request's iterator, grouped by collect time.
 */
final class HistoryQuery {
    /** rows per page; the iterator "&lt;next row&gt;_&lt;last collect ms&gt;" asks for the next one */
    static final int PAGE_ROWS = 10000;

    private static final Logger LOGGER = LoggerFactory.getLogger(HistoryQuery.class);

    /**
     * total = rows of the range (1-based, both ends in; a start below 1 counts as 1) that match; the page starts at
     * the iterator's row .
     */
    static ResponseExt query(String body) throws IOException, SQLException {
        HistoryDQRequest req = MAPPER.readValue(body, HistoryDQRequest.class);
        String type = DataLake.word(req.getType());
        String table = "tbl_data_res_" + type + "_" + req.getPeriod() / 60;
        ResponseExt rsp = new ResponseExt();
        try (Connection connection = DataLake.connect()) {
            Set<String> columns = DataLake.columns(connection, table);
            if (columns.isEmpty()) {
                LOGGER.warn("no table {}: empty result", table);
                return rsp;
            }
            Map<String, String> properties = new LinkedHashMap<>();
            List<String> propertyIds = new ArrayList<>();
            if (req.getProperties() != null) {
                propertyIds.addAll(req.getProperties());
            }
            if (req.getInvProperties() != null) {
                propertyIds.addAll(req.getInvProperties());
            }
            propertyIds.forEach(id -> column(id, "r" + type + "_p", columns, properties));
            Map<String, String> indicators = new LinkedHashMap<>();
            if (req.getIndicators() != null) {
                req.getIndicators().forEach(id -> column(id, "r" + type + "_i", columns, indicators));
            }
            String where = " FROM " + table
                    + " WHERE __time BETWEEN to_timestamp(? / 1000.0) AND to_timestamp(? / 1000.0)";
            String filter = DataLake.filterSql(type, req.getFilter());
            if (!filter.isEmpty()) {
                where += " AND (" + filter + ")";
            }
            long matching;
            try (PreparedStatement count = window(connection, "SELECT count(*)" + where, req);
                    ResultSet rows = count.executeQuery()) {
                rows.next();
                matching = rows.getLong(1);
            }
            Range range = req.getRange();
            long first = range == null ? 0 : Math.max(range.getStart(), 1) - 1;
            long wanted = range == null ? matching : Math.max(0, range.getEnd() - first);
            long total = Math.max(0, Math.min(matching - first, wanted));
            long offset = iterator(req.getStartItr());
            long pageRows = Math.max(0, Math.min(PAGE_ROWS, total - offset));
            StringBuilder sql = new StringBuilder("SELECT (extract(epoch FROM __time) * 1000)::bigint AS collect_ms,"
                    + " res_ins_id");
            properties.values().forEach(column -> sql.append(", ").append(column));
            indicators.values().forEach(column -> sql.append(", ").append(column));
            sql.append(where).append(" ORDER BY ").append(order(type, req.getOrder(), columns))
                    .append("__time, res_ins_id LIMIT ").append(pageRows).append(" OFFSET ").append(first + offset);
            LOGGER.debug("history query sql: {}", sql);
            Map<Long, ResultExt> byTime = new LinkedHashMap<>();
            long lastTime = 0;
            try (PreparedStatement statement = window(connection, sql.toString(), req);
                    ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    long time = rows.getLong("collect_ms");
                    lastTime = Math.max(lastTime, time);
                    byTime.computeIfAbsent(time, key -> {
                        ResultExt result = new ResultExt();
                        result.setTime(key);
                        return result;
                    }).getRows().add(row(rows, properties, indicators));
                }
            }
            rsp.setTotal(total);
            rsp.getResultSet().addAll(byTime.values());
            if (pageRows > 0) {
                rsp.setEndItr((offset + pageRows) + "_" + lastTime);
            }
        }
        return rsp;
    }

    private static PreparedStatement window(Connection connection, String sql, HistoryDQRequest req)
            throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        statement.setLong(1, req.getStartTime());
        statement.setLong(2, req.getEndTime());
        return statement;
    }

    /** id → column when the table has it; res_ins_id is its own column */
    private static void column(String id, String prefix, Set<String> columns, Map<String, String> selected) {
        if ("res_ins_id".equals(id)) {
            selected.put(id, id);
        } else if (columns.contains(prefix + id)) {
            selected.put(id, prefix + id);
        }
    }

    /** the order's column (type "data": an indicator, else a property) and direction, then a comma */
    private static String order(String type, Order order, Set<String> columns) {
        if (order == null || order.getColumn() == null) {
            return "";
        }
        String name = order.getColumn().getName() == null ? "" : order.getColumn().getName().trim();
        String column = "res_ins_id".equals(name) ? name
                : "r" + type + ("data".equalsIgnoreCase(order.getColumn().getType()) ? "_i" : "_p") + name;
        if (!columns.contains(column)) {
            throw new IllegalArgumentException("no order column " + column);
        }
        return column + ("desc".equalsIgnoreCase(order.getType()) ? " DESC NULLS LAST, " : " ASC NULLS LAST, ");
    }

    /** row offset of an iterator "&lt;row&gt;_&lt;collect ms&gt;"; blank is the start */
    private static long iterator(String startItr) {
        if (startItr == null || startItr.isBlank()) {
            return 0;
        }
        try {
            return Long.parseLong(startItr.split("_")[0].trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad iterator: " + startItr);
        }
    }

    private static RowExt row(ResultSet rows, Map<String, String> properties, Map<String, String> indicators)
            throws SQLException {
        RowExt row = new RowExt();
        row.setResId(rows.getString("res_ins_id"));
        row.setInventory(new LinkedHashMap<>());
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String value = rows.getString(property.getValue());
            if (value != null) {
                row.getInventory().put(property.getKey(), value);
            }
        }
        row.setData(new LinkedHashMap<>());
        for (Map.Entry<String, String> indicator : indicators.entrySet()) {
            String value = rows.getString(indicator.getValue());
            if (value != null && !value.isEmpty()) {
                row.getData().put(indicator.getKey(), Double.valueOf(value));
            }
        }
        return row;
    }
}
