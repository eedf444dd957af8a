/*
 * Plain mutable request holder for a query time window, a list of identifier strings and an
 * analysis type. Setters store values without any checks, so an end time before the start time or
 * a null list passes through unchanged, and the getter returns the same list reference that was
 * set.
 */
package com.misara.srv.bandwidthconfig.service.model;

import java.util.List;

public class BandTaskReq {
    private long queryStartTime;
    private long queryEndTime;
    private List<String> uuidList;
    private String analyseType;

    public long getQueryStartTime() {
        return queryStartTime;
    }

    public long getQueryEndTime() {
        return queryEndTime;
    }

    public List<String> getUuidList() {
        return uuidList;
    }

    public String getAnalyseType() {
        return analyseType;
    }

    public void setQueryStartTime(long queryStartTime) {
        this.queryStartTime = queryStartTime;
    }

    public void setQueryEndTime(long queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    public void setUuidList(List<String> uuidList) {
        this.uuidList = uuidList;
    }

    public void setAnalyseType(String analyseType) {
        this.analyseType = analyseType;
    }
}
