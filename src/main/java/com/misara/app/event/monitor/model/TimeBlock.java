/*
 * Represents a time span in epoch milliseconds that can be split into child spans, each itself a
 * TimeBlock, forming a tree. The child list starts empty, and both bounds are 0 when the no-arg
 * constructor is used.
 */
package com.misara.app.event.monitor.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按时间分段的时序数据块，可包含子分段。
 */

public class TimeBlock {
    private long startTimeMs;
    private long endTimeMs;
    
    private List<TimeBlock> childrenBlocks = new ArrayList<TimeBlock>();
    
    @Override
    public String toString() {
        // Creates a new formatter on each call, so no SimpleDateFormat instance is shared between
        // threads. The formatter uses the JVM default time zone, so under UTC+8, for example, 0 ms
        // prints as 1970-01-01 08:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date start = new Date(startTimeMs);
        Date end = new Date(endTimeMs);
        
        String info = sdf.format(start) + " ~ " + sdf.format(end);
        
        return info;
    }
    
    public TimeBlock(long startTime, long endTime) {
        this.startTimeMs = startTime;
        this.endTimeMs = endTime;
    }
    
    public TimeBlock() {
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public List<TimeBlock> getChildrenBlocks() {
        return childrenBlocks;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setChildrenBlocks(List<TimeBlock> childrenBlocks) {
        this.childrenBlocks = childrenBlocks;
    }
    
}
