/*
 * Collects per-resource-type alarm frequencies and totals them: entries are added with
 * addAlarmFrequencty, then calculateFrequency adds each entry's frequency into frequencySum. The
 * list is created on first add, and errorCode starts as a new ErrorCodeResp.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class AlarmFrequencyStatistics {
	private int frequencySum;
	private List<ResourceTypeAlarmFrequency> frequencyDistnLst;
	private ErrorCodeResp errorCode= new ErrorCodeResp();
	
	@Override
	public String toString() {
		return "AlarmFrequencyStatistics [frequencySum=" + frequencySum + ", frequencyDistnLst=" + frequencyDistnLst
				+ ", errorCode=" + errorCode + "]";
	}

	
	//update资源告警频率
	public void addAlarmFrequencty(ResourceTypeAlarmFrequency resAlarmFre) {
		// Creates the list on first use, so getFrequencyDistnLst returns null until an entry is
		// added or a list is set.
		if(null == this.frequencyDistnLst) {
			frequencyDistnLst = new ArrayList<ResourceTypeAlarmFrequency>();			
		}
		
		frequencyDistnLst.add(resAlarmFre);
	}
	
	//计算总的告警频率
	public void calculateFrequency() {
		if(null != frequencyDistnLst) {
			for(ResourceTypeAlarmFrequency resTypeAlarmFrequency : frequencyDistnLst) {
				// Adds onto the current sum without resetting it: entries of 3 and 4 take 0 to 7,
				// and a second call takes 7 to 14.
				this.frequencySum += resTypeAlarmFrequency.getFrequency();
			}
		}		
	}

	public int getFrequencySum() {
		return frequencySum;
	}


	public void setFrequencySum(int frequencySum) {
		this.frequencySum = frequencySum;
	}


	public List<ResourceTypeAlarmFrequency> getFrequencyDistnLst() {
		return frequencyDistnLst;
	}


	public void setFrequencyDistnLst(List<ResourceTypeAlarmFrequency> frequencyDistnLst) {
		this.frequencyDistnLst = frequencyDistnLst;
	}


	public ErrorCodeResp getErrorCode() {
		return errorCode;
	}


	public void setErrorCode(ErrorCodeResp errorCode) {
		this.errorCode = errorCode;
	}

	
	

}
