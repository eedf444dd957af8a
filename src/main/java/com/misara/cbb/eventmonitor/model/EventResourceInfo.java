/*
 * Groups monitoring data for one resource spec: its indicators, related network elements, instance
 * resources and collection period. Each list starts null and is created by the first add or update
 * call. Equality uses only resSpecId, which lets a view find an entry by spec. Network elements
 * are found by searching with indexOf for a probe object that holds only the id.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(of = "resSpecId")
public class EventResourceInfo {

	// 资源规格标识
	private int resSpecId;
	
	// 指标信息列表
	private List<IndicatorInfo> lstIndicators;
	
	// 资源关联网元信息列表
	private List<NEInfo> lstNes;
	
	// 采集周期
	private int period;

	// 可选的网元uniqueId地址
	private List<Long> resourceUniqueIds;
	// 是否过滤NE
	@Setter(AccessLevel.NONE)
	private boolean filter;
	
	// 资源
	private List<MonitorInstanceResource> lstInsResources;
	
	/**
	 * 指定是否是过滤资源ID
	 * @param isFilter
	 */
	public void setIsFilter(boolean isFilter){
		// Lombok's generated setter is disabled for this field, so this method is the only way to
		// set it.
		filter = isFilter;
	}
	
	@Override
	public String toString() {
		return "EventResourceInfo [resSpecID=" + resSpecId + ", lstIndicators=" + lstIndicators + ", period=" + period
				+ ", lstInsResources=" + lstInsResources + ", lstNes=" + lstNes + "]";
	}

	public void addResourceInfo(MonitorInstanceResource rescourceInfo){
		if( null == lstInsResources ){
			
			lstInsResources = new ArrayList<MonitorInstanceResource>();
		}
		
		lstInsResources.add(rescourceInfo);
	}
	
	/**
	 *  根据网元Id 获取网元信息
	 * @param neUniqueId
	 * @return
	 */
	public NEInfo fetchNeInfoByNeID(long neUniqueId){
		// The probe carries only the id as text, so whether it matches depends on how
		// NEInfo.equals compares it. Null comes back when lstNes is null or holds no match.
		NEInfo neInfo = new NEInfo();
		neInfo.setNeUniqueId( String.valueOf(neUniqueId) );
		
		if( null != lstNes ){
			int index = lstNes.indexOf(neInfo);
			if( -1 != index  ){
				neInfo = lstNes.get(index);
			}
			else{
				neInfo = null;
			}
		}
		else{
			neInfo = null;
		}
		
		
		return neInfo;
	}
	
	public NEInfo fetchNeInfoByNeID(String neUniqueId){
		
		long lNeId = 0;
		try {
			// A null or non-numeric id falls back to 0, so "abc" searches for an element with id
			// "0" instead of throwing.
			lNeId = Long.parseLong(neUniqueId);
		} catch (NumberFormatException exp) {
			lNeId = 0;
		}
		
		return fetchNeInfoByNeID(lNeId);
	}
	
	public void addIndicatorInfo(IndicatorInfo indiInfo){
		if( null == lstIndicators ){
			lstIndicators = new ArrayList<IndicatorInfo>();
		}
		
		lstIndicators.add(indiInfo);
	}
	
	public void updateNeInfo( List<NEInfo> ringNeInfolist ){
		if( null == lstNes ){
			lstNes = new ArrayList<NEInfo>();
		}
		
		// Appends every element with no duplicate check, unlike addNeInfo.
		lstNes.addAll(ringNeInfolist);
	}
	
	public void addNeInfo(NEInfo neInfo){
		if( null == lstNes ){
			lstNes = new ArrayList<NEInfo>();
		}
		// An element that equals one already in the list is skipped, so repeated adds keep a
		// single entry.
		int index = lstNes.indexOf(neInfo);
		if( -1 == index ){
			
			lstNes.add(neInfo);
		}
	}
}
