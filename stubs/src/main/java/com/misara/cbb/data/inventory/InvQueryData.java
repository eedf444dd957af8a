package com.misara.cbb.data.inventory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Replacement of the inventory query answer: per resource instance id the property id to values of the added,
 * deleted, modified and related records, with the paging iterator.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvQueryData {
    private String endItr;

    private long lastSynchTime;

    private long totalRecords;

    private Map<String, Map<String, List<String>>> invAddedData = new HashMap<>();

    private Map<String, Map<String, List<String>>> invDeletedData = new HashMap<>();

    private Map<String, Map<String, List<String>>> invModifyData = new HashMap<>();

    private Map<String, Map<String, List<String>>> relData = new HashMap<>();
}
