/*
 * Groups the top-N entries for one resource spec and indicator pair. The list has no initial
 * value, and its printed form is built from each ViewTopnNDataModel's JSON-style toString.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;

public class ViewTopnNDataResSpecIndiModel {
    private int resSpecId;
    private int indicatorId;
    /**
     * Stays null until the setter is called, in which case toString prints topNDataList=null.
     */
    private List<ViewTopnNDataModel> topNDataList;

    @Override
    public String toString() {
        return "ViewTopnNDataResSpecIndiModel [resSpecID=" + resSpecId + ", indicatorID=" + indicatorId + ", topNDataList=" + topNDataList + "]";
    }

    @SuppressWarnings("all")
    public int getResSpecId() {
        return this.resSpecId;
    }

    @SuppressWarnings("all")
    public int getIndicatorId() {
        return this.indicatorId;
    }

    @SuppressWarnings("all")
    public List<ViewTopnNDataModel> getTopNDataList() {
        return this.topNDataList;
    }

    @SuppressWarnings("all")
    public void setResSpecId(final int resSpecId) {
        this.resSpecId = resSpecId;
    }

    @SuppressWarnings("all")
    public void setIndicatorId(final int indicatorId) {
        this.indicatorId = indicatorId;
    }

    @SuppressWarnings("all")
    public void setTopNDataList(final List<ViewTopnNDataModel> topNDataList) {
        this.topNDataList = topNDataList;
    }
}
