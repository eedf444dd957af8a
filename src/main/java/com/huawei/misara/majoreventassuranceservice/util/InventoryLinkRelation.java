/*
 * Holds one link between a source and a destination resource, read from JSON with uppercase keys;
 * three fields also carry DBField names. Lombok supplies getters, setters, equals and hashCode
 * over all seven fields.
 */
package com.huawei.misara.majoreventassuranceservice.util;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode
public class InventoryLinkRelation {
    /**
     * 目标资源类型
     */
    @JsonProperty("DST_RESTYPE")
    @DBField("dst_restype")
    private String dstrestype;

    /**
     * 源资源UUID
     */
    @JsonProperty("SRC_UUID")
    @DBField("src_uuid")
    private String srcUuid;

    /**
     * 目标资源UUID
     */
    @JsonProperty("DST_UUID")
    @DBField("dst_uuid")
    private String dstUuid;

    /**
     * 关系类型
     */
    @JsonProperty("RELATION")
    private String relation;

    /**
     * 业务类型
     */
    @JsonProperty("SERVICETYPE")
    private String serviceType;

    /**
     * 源资源id
     */
    @JsonProperty("SRCRESID")
    private String srcresid;

    /**
     * 目标资源id
     */
    @JsonProperty("DSTRESID")
    private String dstresid;

    @Override
    public String toString() {
        // Prints only five of the seven fields under the label InvRelationRingBean, so both
        // resource ids are left out of the text even though equals still compares them.
        return "InvRelationRingBean [dst_type=" + dstrestype + ", src_uuid=" + srcUuid + ", dst_uuid=" + dstUuid
                + ", relation=" + relation + ", servicetype=" + serviceType + "]";
    }

}
