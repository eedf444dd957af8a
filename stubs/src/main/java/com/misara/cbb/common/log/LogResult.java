package com.misara.cbb.common.log;

/**
 * Replacement of the cbb operation-log result.
 */
public enum LogResult {
    SUCCESSFUL(0), FAILURE(1), PARTIAL_SUCCESS(2);

    private final int value;

    LogResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
