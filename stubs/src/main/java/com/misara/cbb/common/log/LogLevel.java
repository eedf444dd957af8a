package com.misara.cbb.common.log;

/**
 * Replacement of the cbb operation-log level.
 */
public enum LogLevel {
    MINOR(2);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
