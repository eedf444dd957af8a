package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Replacement of the ODAE helper's server error.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
