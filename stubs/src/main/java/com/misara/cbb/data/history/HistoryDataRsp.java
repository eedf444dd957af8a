package com.misara.cbb.data.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the svc-history report/olap answer.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryDataRsp {
    private List<Result> resultSet = new ArrayList<>();
}
