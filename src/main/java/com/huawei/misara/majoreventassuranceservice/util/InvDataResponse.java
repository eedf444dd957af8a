/*
 * Holds a paged response that Jackson reads from JSON: return code and info, page size and number,
 * total records, a mark string, four string-keyed maps of records, and a list of relation maps.
 * Jackson reads and writes the fields directly because getter and setter detection is off, and it
 * skips unknown JSON keys. Lombok's @Data adds setters, equals, hashCode and toString.
 */
package com.huawei.misara.majoreventassuranceservice.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@Data
public class InvDataResponse {
    @Valid
    private @JsonProperty("retCode") int retCode;

    @Valid
    private @JsonProperty("pageSize") int pageSize;

    @Valid
    private @JsonProperty("mark") String mark;

    @Valid
    private @JsonProperty("pageNumber") int pageNumber;

    @Valid
    private @JsonProperty("retInfo") String retInfo;

    @Valid
    private @JsonProperty("totalRecords") int totalRecords;

    /**
     * Starts empty, so a response without this key leaves an empty map instead of null; each outer
     * key maps to its own map of values.
     */
    @Valid
    private @JsonProperty("invdata") Map<String, Map<String, Object>> invdata = new HashMap<>();

    @Valid
    private @JsonProperty("invAddedData") Map<String, Map<String, Object>> invAddedData = new HashMap<>();

    @Valid
    private @JsonProperty("invDeletedData") Map<String, Map<String, Object>> invDeletedData = new HashMap<>();

    @Valid
    private @JsonProperty("invModifyData") Map<String, Map<String, Object>> invModifyData = new HashMap<>();
    
    @Valid
    private @JsonProperty("relData") List<Map<String, Object>> relData = new ArrayList<>();

    public int getRetCode() {
        return retCode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getMark() {
        return mark;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes show in this object; the other
     * collection getters do the same.
     */
    public Map<String, Map<String, Object>> getInvdata() {
        return invdata;
    }

    public Map<String, Map<String, Object>> getInvAddedData() {
        return invAddedData;
    }

    public Map<String, Map<String, Object>> getInvDeletedData() {
        return invDeletedData;
    }

    public Map<String, Map<String, Object>> getInvModifyData() {
        return invModifyData;
    }

    public List<Map<String, Object>> getRelData() {
        return relData;
    }

}
