/*
 * Represents one link in the physical topology, joining src to des, with a type, display name,
 * memo and pri. Equality and hashing use only id, invid, dn, src, des and type, so name, memo and
 * pri can differ between links that still count as the same in hash-based collections.
 */
package com.misara.app.event.monitor.model;

import com.misara.app.event.monitor.common.LangUtils;

/**
 * 物理拓扑中的链路
 */
public class PhysicalTopoLink {
	
	private String id;
	
	private String invid;
	
	private String dn;
	
	private String name;
	
	private String src;
	
	private String des;
	
	private String type;
	
	private String memo;
	
	private Integer pri;

	@Override
    public boolean equals(Object obj) {
        // Null and any other type fail instanceof, so the method returns false instead of
        // throwing.
        if(!(obj instanceof PhysicalTopoLink)) {
            return false;
        }
        
        PhysicalTopoLink other = (PhysicalTopoLink)obj;
        // Each field is compared through LangUtils.isEqual, and the chain stops at the first
        // mismatch.
        return LangUtils.isEqual(id, other.id)
                && LangUtils.isEqual(invid, other.invid)
                && LangUtils.isEqual(dn, other.dn)
                && LangUtils.isEqual(src, other.src)
                && LangUtils.isEqual(des, other.des)
                && LangUtils.isEqual(type, other.type);
    }
	
	@Override
    public int hashCode() {
        // Starts from 67 and folds in the same six fields as equals, in the same order, which
        // keeps the two methods consistent. A field added to or dropped from one method must be
        // changed in the other as well.
        int hash = 67;
        
        hash = LangUtils.getHashCode(hash, this.id);
        hash = LangUtils.getHashCode(hash, this.invid);
        hash = LangUtils.getHashCode(hash, this.dn);
        hash = LangUtils.getHashCode(hash, this.src);
        hash = LangUtils.getHashCode(hash, this.des);
        hash = LangUtils.getHashCode(hash, this.type);
        
        return hash;
    }

	public String getId() {
		return id;
	}

	public String getInvid() {
		return invid;
	}

	public String getDn() {
		return dn;
	}

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}

	public String getDes() {
		return des;
	}

	public String getType() {
		return type;
	}

	public String getMemo() {
		return memo;
	}

	public Integer getPri() {
		return pri;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInvid(String invid) {
		this.invid = invid;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPri(Integer pri) {
		this.pri = pri;
	}

}
