/*
 * Lombok data holder returning, for one view id, a list of event occurrence times; equality and
 * hashing use viewId alone.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "viewId")
public class ViewEventTimeResp {

    private long viewId;

    private List<Long> eventOccurenceTime;

    @Override
    public String toString() {
        return "ViewEventTimeResp [viewID=" + viewId + ", eventOccurenceTime=" + eventOccurenceTime + "]";
    }
}
