package com.misara.cbb.dataquery.history.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the history data answer: one page of results, the total row count and the paging iterator.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseExt {
    private long total;

    private String endItr;

    private List<ResultExt> resultSet = new ArrayList<>();

    /**
     * rows in this page .
     */
    @JsonIgnore
    public long receivedRowSize() {
        long size = 0;
        if (resultSet != null) {
            for (ResultExt result : resultSet) {
                size += result.getRows() == null ? 0 : result.getRows().size();
            }
        }
        return size;
    }
}
