/*
 * JSON request body for resource queries, bound by Jackson. Unknown keys are ignored, each field
 * maps to the JSON key of the same name, and @Valid marks the fields for cascaded bean validation.
 * The NE and ring lists start empty rather than null. Page size defaults to 60 and start index to
 * 0 when those keys are absent. updateNeInfo appends NEs, and fetchNeInfoByNeID finds one by
 * building a probe NEInfo that carries only the ID and matching it through NEInfo.equals.
 */
package com.misara.srv.event.monitor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceRequest {

	@Valid
	@JsonProperty("resSpecId")
	private String resSpecId;

	@Valid
	@JsonProperty("resIds")
	private List<String> resIds;

	@Valid
	@JsonProperty("lstNes")
	private List<NEInfo> lstNes = new ArrayList<NEInfo>();

	@Valid
	@JsonProperty("lstRingInfo")
	private List<RingInfo> lstRingInfo = new ArrayList<RingInfo>();

	@Valid
	@JsonProperty("domainType")
	private String domainType;

	@Valid
	@JsonProperty("nodeId")
	private String nodeId;

	@Valid
	@JsonProperty("startIndex")
	private int startIndex;

	/**
	 * Applies only when the JSON omits pageSize; an explicit value, even 0, replaces it.
	 */
	@Valid
	@JsonProperty("pageSize")
	private int pageSize = 60;

	@Valid
	@JsonProperty("filter")
	private String filter;

	@Valid
	@JsonProperty("sortId")
	private int sortId;

	@Valid
	@JsonProperty("sortType")
	private String sortType;

	/**
	 * sortId is a primitive int, so this boxed getter never returns null. Passing null to
	 * setSortId throws NullPointerException on unboxing.
	 */
	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	/**
	 * Guards against a null lstNes, which setLstNes or JSON can leave. Entries are appended
	 * without merging, so duplicates pile up, and a null argument throws NullPointerException from
	 * addAll.
	 */
	public void updateNeInfo(List<NEInfo> ringNeInfolist) {

		if (null == lstNes) {
			lstNes = new ArrayList<>();
		}

		lstNes.addAll(ringNeInfolist);
	}

	/**
	 * Returns null when lstNes is null or no element equals the probe. Otherwise it returns the
	 * first matching element in list order, not the probe.
	 */
	public NEInfo fetchNeInfoByNeID(String neUniqueId) {
		NEInfo neInfo = new NEInfo();
		neInfo.setNeUniqueId(neUniqueId);
		if (null != lstNes) {
			int index = lstNes.indexOf(neInfo);
			if (-1 != index) {
				neInfo = lstNes.get(index);
			} else {
				neInfo = null;
			}
		} else {
			neInfo = null;
		}

		return neInfo;
	}

	public String getResSpecId() {
		return resSpecId;
	}

	@JsonProperty("resSpecId")
	public void setResSpecId(String resSpecId) {
		this.resSpecId = resSpecId;
	}

	public List<String> getResIds() {
		return resIds;
	}

	@JsonProperty("resIds")
	public void setResIds(List<String> resIds) {
		this.resIds = resIds;
	}

	public List<NEInfo> getLstNes() {
		return lstNes;
	}

	@JsonProperty("lstNes")
	public void setLstNes(List<NEInfo> lstNes) {
		this.lstNes = lstNes;
	}

	public List<RingInfo> getLstRingInfo() {
		return lstRingInfo;
	}

	@JsonProperty("lstRingInfo")
	public void setLstRingInfo(List<RingInfo> lstRingInfo) {
		this.lstRingInfo = lstRingInfo;
	}

	public String getDomainType() {
		return domainType;
	}

	@JsonProperty("domainType")
	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	public String getNodeId() {
		return nodeId;
	}

	@JsonProperty("nodeId")
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public int getStartIndex() {
		return startIndex;
	}

	@JsonProperty("startIndex")
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	@JsonProperty("pageSize")
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getFilter() {
		return filter;
	}

	@JsonProperty("filter")
	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSortType() {
		return sortType;
	}

	@JsonProperty("sortType")
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

}
