/*
 * Lombok data holder pairing a view id with a time range and a resource spec id.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "viewId")
public class ViewEventTimeReq {

    private long viewId;

    private long startTime;

    private long endTime;

    private long resSpecId;

    @Override
    public String toString() {
        return "ViewEventTimeReq [viewID=" + viewId + ", startTime=" + startTime + ", endTime=" + endTime + ", resSpecID="
                + resSpecId + "]";
    }

}
