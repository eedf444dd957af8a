package com.misara.cbb.dataquery.history.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of one result of the history data answer: the rows collected at one time (ms).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultExt {
    private Long time;

    private List<RowExt> rows = new ArrayList<>();
}
