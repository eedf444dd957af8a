/*
 * Mutable response holder for tabular data, kept as a list of rows where each row is a list of
 * untyped cells, together with a return code and message; getters return the stored references
 * directly.
 */
package com.misara.srv.bandwidthconfig.service.model;

import java.util.List;

public class TotalRecordRsp {
    private List<List<Object>> data;
    private String retInfo;
    private int retCode;

    public List<List<Object>> getData() {
        return data;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
