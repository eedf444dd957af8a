/*
 * Lombok data holder wrapping a history data query Request for one view; equality and hashing
 * consider viewId only, not the request.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.dataquery.history.req.Request;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "viewId")
public class ViewHistoryDataReq {

    private long viewId;

    private Request historyDataReq;

    @Override
    public String toString() {
        return "ViewHistoryDataReq [viewID=" + viewId + ", historyDataReq=" + historyDataReq + "]";
    }
}
