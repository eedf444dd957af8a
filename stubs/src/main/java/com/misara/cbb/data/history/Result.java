package com.misara.cbb.data.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of one result of the svc-history answer.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
    private List<Row> rows = new ArrayList<>();
}
