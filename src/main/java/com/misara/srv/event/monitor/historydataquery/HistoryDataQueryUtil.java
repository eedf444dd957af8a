package com.misara.srv.event.monitor.historydataquery;

public class HistoryDataQueryUtil {

    /**
     *
     * Priority of data queries.
     */
    public enum EnumQueryPriority {
        /**
         * High priority .
         */
        HIGH_PRIORITY,
        /**
         * Normal priority.
         */
        NORMAL_PRIORITY

    }

    /**
     *
     * Query Type of data queries.
     */
    public enum EnumQueryMode {

        /**
         * Normal query.
         */
        NORMAL_QUERY,
        /**
         * iterative query.
         */
        INCREMENTAL_QUERY
    }
}
