package com.misara.cbb.dataquery.history.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Data;

/**
 * Replacement of one row of the history data answer: a resource, its inventory and its indicator values.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Row {
    private String resId;

    private Map<String, String> inventory;

    private Map<String, Double> data;
}
