/*
 * Represents one device in the physical topology, with identity fields, a pid, a free-form
 * attributes map, x, y and z coordinates, and the display fields memo, bg and pri. The fields are
 * protected so the adapter subclass can copy them directly. Equality and hashing use only id,
 * invid, dn, type and classid, so moving or renaming a node does not change its identity in hash
 * collections.
 */
package com.misara.app.event.monitor.model;

import com.misara.app.event.monitor.common.LangUtils;

import java.util.Map;

/**
 * 物理拓扑中的设备
 */
public class PhysicalTopoNode {

	protected String id;
	
	protected String invid;
	
	protected String dn;
	
	protected String name;
	
	protected String type;
	
	protected String pid;
	
	protected Map<Object, Object> attributes;
	
	protected Float x;
	
	protected Float y;
	
	protected Float z;
	
	protected String memo;
	
	protected Integer classid;
	
	protected String bg;
	
	protected Integer pri;

	@Override
	public boolean equals(Object obj) {
		// Null fails instanceof and gives false. A subclass instance passes this check, so a plain
		// node compares equal to an adapter that holds the same five fields.
		if (!(obj instanceof PhysicalTopoNode)) {
			return false;
		}
		PhysicalTopoNode other = (PhysicalTopoNode) obj;
		return LangUtils.isEqual(this.id, other.id)
				&& LangUtils.isEqual(this.invid, other.invid)
				&& LangUtils.isEqual(this.dn, other.dn)
				&& LangUtils.isEqual(this.type, other.type)
				&& LangUtils.isEqual(this.classid, other.classid);
	}
	
	@Override
	public int hashCode() {
		// Seeds with 67 and chains LangUtils.getHashCode over exactly the fields that equals
		// compares. Add or drop a field in both methods together.
		int hash = 67;
		hash = LangUtils.getHashCode(hash, this.id);
		hash = LangUtils.getHashCode(hash, this.invid);
		hash = LangUtils.getHashCode(hash, this.dn);
		hash = LangUtils.getHashCode(hash, this.type);
		hash = LangUtils.getHashCode(hash, this.classid);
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

	public String getType() {
		return type;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * Returns the map itself rather than a copy, so callers can change the node's attributes
	 * through it.
	 */
	public Map<Object, Object> getAttributes() {
		return attributes;
	}

	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}

	public Float getZ() {
		return z;
	}

	public String getMemo() {
		return memo;
	}

	public Integer getClassid() {
		return classid;
	}

	public String getBg() {
		return bg;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setAttributes(Map<Object, Object> attributes) {
		this.attributes = attributes;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public void setZ(Float z) {
		this.z = z;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setClassid(Integer classid) {
		this.classid = classid;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public void setPri(Integer pri) {
		this.pri = pri;
	}
}
