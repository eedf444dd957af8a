/*
 * Extends the topology device with the element fields neIP, neUniqueId, neUuid and neTypeId. It
 * offers two ways to load the inherited fields: copy them from an existing node, or derive them
 * from an NEInfo. Neither loader sets the element fields, so those need their own setter calls.
 * Equality and hashing add the element fields on top of the base identity.
 */
package com.misara.app.event.monitor.model;

import com.misara.cbb.eventmonitor.model.NEInfo;

/**
 * 物理拓扑中的设备（adapter）
 */
public class PhysicalTopoNodeAdapter extends PhysicalTopoNode {

    private static final long serialVersionUID = -4115622956585931268L;
    
    private String neIP;
    private long neUniqueId;
    private long neUuid;
    private int neTypeId;
    
    /**
     * Copies every inherited field one by one. The attributes map is shared with the source node,
     * not duplicated.
     */
    public void fillFields(PhysicalTopoNode puerNode) {
        this.id = puerNode.id;
        this.invid = puerNode.invid;
        this.dn = puerNode.dn;
        this.name = puerNode.name;
        this.type = puerNode.type;
        this.pid = puerNode.pid;
        this.attributes = puerNode.attributes;
        this.x = puerNode.x;
        this.y = puerNode.y;
        this.z = puerNode.z;
        this.memo = puerNode.memo;
        this.classid = puerNode.classid;
        this.bg = puerNode.bg;
        this.pri = puerNode.pri;
    }
    
    /**
     * Uses the element uuid for both invid and dn, zero for each coordinate, and null for classid.
     * Two adapters filled from the same NEInfo therefore agree on every base equality field.
     */
    public void fillFields(NEInfo iemNe) {
        this.id = "";
        this.invid = iemNe.getUuid();
        this.dn = iemNe.getUuid();
        this.name = iemNe.getNeName();
        this.type = iemNe.getNeType();
        this.pid = "";
        this.attributes = null;
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
        this.memo = null;
        this.classid = null;
        this.bg = null;
        this.pri = null;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then the base fields through super.equals, then the four element
        // fields. neIP is compared in a way that handles null.
        if (this == o) return true;
        if (!(o instanceof PhysicalTopoNodeAdapter)) return false;
        if (!super.equals(o)) return false;

        PhysicalTopoNodeAdapter that = (PhysicalTopoNodeAdapter) o;

        if (neUniqueId != that.neUniqueId) return false;
        if (neUuid != that.neUuid) return false;
        if (neTypeId != that.neTypeId) return false;
        return neIP != null ? neIP.equals(that.neIP) : that.neIP == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (neIP != null ? neIP.hashCode() : 0);
        // Folds each long into an int by XOR-ing its high and low halves. For example, 1L << 32
        // becomes (int) 0x100000001, which is 1.
        result = 31 * result + (int) (neUniqueId ^ (neUniqueId >>> 32));
        result = 31 * result + (int) (neUuid ^ (neUuid >>> 32));
        result = 31 * result + neTypeId;
        return result;
    }

    public void setNeIP(String neIP) {
        this.neIP = neIP;
    }

    public void setNeUniqueId(long neUniqueId) {
        this.neUniqueId = neUniqueId;
    }

    public void setNeUuid(long neUuid) {
        this.neUuid = neUuid;
    }

    public void setNeTypeId(int neTypeId) {
        this.neTypeId = neTypeId;
    }

    public String getNeIP() {
        return neIP;
    }

    public long getNeUniqueId() {
        return neUniqueId;
    }

    public long getNeUuid() {
        return neUuid;
    }

    public int getNeTypeId() {
        return neTypeId;
    }
    
}
