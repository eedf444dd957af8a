/*
 * JAXB-mapped XML element named property, with two attributes (resSpecId and name) and a run of
 * child elements, each bound to an int field. equals and hashCode depend only on resSpecId.
 * ResourceSpecProp relies on this: it builds a probe holding just that ID and passes it to
 * indexOf. The remaining fields take part in neither equality nor hashing, so two entries with the
 * same resSpecId but different device or ring data compare equal.
 */
package com.misara.srv.event.monitor.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "property")
@XmlAccessorType(XmlAccessType.NONE)
public class Property {
	/**
	 * Read from XML attributes on the element itself, not from child elements.
	 */
	@XmlAttribute(name = "resSpecId")
	private int resSpecId;

	@XmlAttribute(name = "name")
	private String name;

	/**
	 * Any child element missing from the XML leaves its field at the int default of 0. A 0
	 * therefore cannot be told apart from an explicit zero.
	 */
	@XmlElement(name = "devId")
	private int devId;

	@XmlElement(name = "zdevId")
	private int zdevId;

	@XmlElement(name = "devName")
	private int devName;

	@XmlElement(name = "zdevName")
	private int zdevName;

	@XmlElement(name = "devType")
	private int devType;

	@XmlElement(name = "devTypeID")
	private int devTypeID;

	@XmlElement(name = "devIP")
	private int devIP;

	@XmlElement(name = "resID")
	private int resID;

	@XmlElement(name = "dsrcID")
	private int dsrcID;

	@XmlElement(name = "resName")
	private int resName;

	@XmlElement(name = "mibindex")
	private int mibindex;

	@XmlElement(name = "uuid")
	private int uuid;

	@XmlElement(name = "serviceTypeID")
	private int serviceTypeID;

	@XmlElement(name = "ringID")
	private int ringID;

	@XmlElement(name = "ringInnerType")
	private int ringInnerType;

	@XmlElement(name = "chirenRingList")
	private int chirenRingList;

	@XmlElement(name = "pwtrailid")
	private int pwtrailid;

	@XmlElement(name = "servicerole")
	private int servicerole;

	/**
	 * Two properties with the same resSpecId are equal whatever their other fields hold. A list
	 * can still contain several of them, and indexOf then finds only the first.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Property)) {
			return false;
		}
		final Property other = (Property) o;
		// Checked on the other object so that a subclass overriding canEqual can decline equality,
		// keeping equals symmetric in both directions.
		if (!other.canEqual((Object) this)) {
			return false;
		}
		if (this.getResSpecId() != other.getResSpecId()) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof Property;
	}

	@Override
	public int hashCode() {
		// The hash is 59 + resSpecId; for example, resSpecId 7 gives 66. It agrees with equals
		// because both use only that field.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getResSpecId();
		return result;
	}

	public int getResSpecId() {
		return this.resSpecId;
	}

	public String getName() {
		return this.name;
	}

	public int getDevId() {
		return this.devId;
	}

	public int getZdevId() {
		return this.zdevId;
	}

	public int getDevName() {
		return this.devName;
	}

	public int getZdevName() {
		return this.zdevName;
	}

	public int getDevType() {
		return this.devType;
	}

	public int getDevTypeID() {
		return this.devTypeID;
	}

	public int getDevIP() {
		return this.devIP;
	}

	public int getResID() {
		return this.resID;
	}

	public int getDsrcID() {
		return this.dsrcID;
	}

	public int getResName() {
		return this.resName;
	}

	public int getMibindex() {
		return this.mibindex;
	}

	public int getUuid() {
		return this.uuid;
	}

	public int getServiceTypeID() {
		return this.serviceTypeID;
	}

	public int getRingID() {
		return this.ringID;
	}

	public int getRingInnerType() {
		return this.ringInnerType;
	}

	public int getChirenRingList() {
		return this.chirenRingList;
	}

	public int getPwtrailid() {
		return this.pwtrailid;
	}

	public int getServicerole() {
		return this.servicerole;
	}

	public void setResSpecId(final int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setDevId(final int devId) {
		this.devId = devId;
	}

	public void setZdevId(final int zdevId) {
		this.zdevId = zdevId;
	}

	public void setDevName(final int devName) {
		this.devName = devName;
	}

	public void setZdevName(final int zdevName) {
		this.zdevName = zdevName;
	}

	public void setDevType(final int devType) {
		this.devType = devType;
	}

	public void setDevTypeID(final int devTypeID) {
		this.devTypeID = devTypeID;
	}

	public void setDevIP(final int devIP) {
		this.devIP = devIP;
	}

	public void setResID(final int resID) {
		this.resID = resID;
	}

	public void setDsrcID(final int dsrcID) {
		this.dsrcID = dsrcID;
	}

	public void setResName(final int resName) {
		this.resName = resName;
	}

	public void setMibindex(final int mibindex) {
		this.mibindex = mibindex;
	}

	public void setUuid(final int uuid) {
		this.uuid = uuid;
	}

	public void setServiceTypeID(final int serviceTypeID) {
		this.serviceTypeID = serviceTypeID;
	}

	public void setRingID(final int ringID) {
		this.ringID = ringID;
	}

	public void setRingInnerType(final int ringInnerType) {
		this.ringInnerType = ringInnerType;
	}

	public void setChirenRingList(final int chirenRingList) {
		this.chirenRingList = chirenRingList;
	}

	public void setPwtrailid(final int pwtrailid) {
		this.pwtrailid = pwtrailid;
	}

	public void setServicerole(final int servicerole) {
		this.servicerole = servicerole;
	}

	@Override
	public String toString() {
		// Prints only a subset of the fields. devName, zdevName, mibindex, serviceTypeID, ringID,
		// ringInnerType, chirenRingList, pwtrailid and servicerole are left out.
		return "Property(resSpecId=" + this.getResSpecId() + ", name=" + this.getName() + ", devId=" + this.getDevId()
				+ ", zdevId=" + this.getZdevId() + ", devType=" + this.getDevType() + ", devTypeID="
				+ this.getDevTypeID() + ", devIP=" + this.getDevIP() + ", resID=" + this.getResID() + ", dsrcID="
				+ this.getDsrcID() + ", resName=" + this.getResName() + ", uuid=" + this.getUuid() + ")";
	}
}
