package com.misara.cbb.data.inventory;

import java.util.List;

import lombok.Data;

/**
 * Replacement of the perfinvolapanlyservice inventory query request.
 */
@Data
public class InvQueryRequest {
    private String resSpecType;

    private String pageToken;

    private int pageSize;

    private long lastSynchTime;

    private List<String> inventoryFields;

    private int attrType;

    private InvFilter filter;
}
