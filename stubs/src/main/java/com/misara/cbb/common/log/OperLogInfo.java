package com.misara.cbb.common.log;

import lombok.Data;

/**
 * Replacement of the cbb operation (audit) log entry.
 */
@Data
public class OperLogInfo {
    private long dateTime;

    private int level;

    private int result;

    private String targetObj;

    private String source;

    private String operation;

    private String detail;

    private String terminal;

    private String userId;
}
