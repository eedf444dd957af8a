package com.misara.cbb.perfinventory.model.inv;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the perf-inventory query answer: added, deleted, updated and link records with paging state.
 */
@Data
public class PerfInventoryFilterResp {
    private String endItr;

    private long lastSyncTime;

    private int endRow;

    private int totalRecords;

    private int errorCode;

    private String errorMsg;

    private List<PerformanceInventory> addedInventoryData = new ArrayList<>();

    private List<PerformanceInventory> deletedInvData = new ArrayList<>();

    private List<PerformanceInventory> updatedInvData = new ArrayList<>();

    private List<PerformanceInventory> linkData = new ArrayList<>();
}
