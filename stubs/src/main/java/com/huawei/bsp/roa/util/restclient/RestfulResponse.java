package com.huawei.bsp.roa.util.restclient;

/**
 * Replacement of the ROA REST response: status and body.
 */
public class RestfulResponse {
    private int status;

    private String responseContent;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    @Override
    public String toString() {
        return "RestfulResponse[status=" + status + ", content=" + responseContent + "]";
    }
}
