package com.misara.cbb.dataquery.history.req;

import java.util.Locale;

/**
 * Replacement of the history query column kinds; the text of a kind is its lower-case name.
 */
public enum ColumnType {
    DATA;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
