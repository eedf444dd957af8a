package com.misara.cbb.monitorinstance.model;

import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource of a monitor instance, as sent to the inventory service and kept in the view context.
 */
@Getter
@Setter
@ToString
public class MonitorInstanceResource {

	private long neId;

	private String neIP;

	private String neName;

	private long neUniqueID;

	private String neType;

	private int neTypeId;

	private long uniqueId;

	private String resID;

	private String dsrcID;

	private String resName;

	private String resType;

	private int resSpecID;

	private String uuid;

	private String ifIndex;

	private String serviceType;

	private long destNeUniqueID;

	private List<PropertyIDValue> lstproperties = new ArrayList<PropertyIDValue>();

	private boolean monitored;
}
