/*
 * Carries alarm-time figures for one query: a total time, alarm and normal durations, their
 * proportions and an error code, all filled in by callers through setters.
 */
package com.misara.cbb.eventmonitor.model;

/**
 * No method computes or checks these values, so nothing ties alarmTimeSum plus normalTimeSum to
 * timeSum; the proportions are ints, so a fractional result has to be rounded or scaled before it
 * is set.
 */
public class AlarmTimeStatisticsInfo {
	/**
	 * 静默间隔总时间
	 */
	private int timeSum;
	
	/**
	 * 告警时长
	 */
	private int alarmTimeSum ;
	
	/**
	 * 告警时长占比
	 */
	private int alarmTimeSumPorportion ;
	
	/**
	 * 正常时长 
	 */
	private int normalTimeSum;	
	
	/**
	 * 正常时长占比
	 */
	private int normalTimeSumPorportion;
	
	/**
	 * 错误码
	 */
	private ErrorCodeResp errorCode = new ErrorCodeResp();
	
	@Override
	public String toString() {
		// errorCode is printed through its own toString; unset int fields show as 0.
		return "AlarmTimeStatisticsInfo [timeSum=" + timeSum + ", alarmTimeSum=" + alarmTimeSum
				+ ", alarmTimeSumPorportion=" + alarmTimeSumPorportion + ", normalTimeSum=" + normalTimeSum
				+ ", normalTimeSumPorportion=" + normalTimeSumPorportion + ", errorCode=" + errorCode + "]";
	}

	

	public int getTimeSum() {
		return timeSum;
	}



	public int getAlarmTimeSum() {
		return alarmTimeSum;
	}



	public int getAlarmTimeSumPorportion() {
		return alarmTimeSumPorportion;
	}



	public int getNormalTimeSum() {
		return normalTimeSum;
	}



	public int getNormalTimeSumPorportion() {
		return normalTimeSumPorportion;
	}



	public ErrorCodeResp getErrorCode() {
		return errorCode;
	}



	public void setTimeSum(int timeSum) {
		this.timeSum = timeSum;
	}



	public void setAlarmTimeSum(int alarmTimeSum) {
		this.alarmTimeSum = alarmTimeSum;
	}



	public void setAlarmTimeSumPorportion(int alarmTimeSumPorportion) {
		this.alarmTimeSumPorportion = alarmTimeSumPorportion;
	}



	public void setNormalTimeSum(int normalTimeSum) {
		this.normalTimeSum = normalTimeSum;
	}



	public void setNormalTimeSumPorportion(int normalTimeSumPorportion) {
		this.normalTimeSumPorportion = normalTimeSumPorportion;
	}



	/**
	 * Passing null is accepted, after which getErrorCode returns null instead of the default
	 * instance.
	 */
	public void setErrorCode(ErrorCodeResp errorCode) {
		this.errorCode = errorCode;
	}



	
}
