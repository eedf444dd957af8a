package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Replacement of the ODAE helper's unknown-dataset error.
 */
public class DatasetNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatasetNotFoundException(String message) {
        super(message);
    }
}
