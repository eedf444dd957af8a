package com.huawei.bsp.remoteservice.exception;

/**
 * Replacement of the platform's remote-service exception: a message, an error id and an HTTP code.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String id;

    private int httpCode = -1;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(String id, int httpCode) {
        super(id);
        this.id = id;
        this.httpCode = httpCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
