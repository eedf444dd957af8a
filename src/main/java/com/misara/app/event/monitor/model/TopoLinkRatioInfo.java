/*
 * Holds link bandwidth use in each direction, from and to, with a ratio, a color key and a
 * visibility flag for each. All fields are boxed types, so each reads null until set, which is
 * different from 0 or false.
 */
package com.misara.app.event.monitor.model;

/**
 * 物理拓扑中的链路比例信息
 */
public class TopoLinkRatioInfo {
	/*
	 * 正向带宽利用率
	 */
	private Double fromRatio;
	
	/*
	 * 正向带宽利用率颜色
	 */
	private String fromRatioColor;
	
	/*
	 * 正向比例是否可见
	 */
	private Boolean fromRatioVisible;
	
	/*
	 * 反向比例是否可见
	 */
	private Boolean toRatioVisible;
	
	/*
	 * 反向带宽利用率
	 */
	private Double toRatio;
	
	/*
	 * 反向带宽利用率颜色
	 */
	private String toRatioColor;
	
	/**
	 * Returned as stored, possibly null. Unboxing it into a double without a null check throws a
	 * NullPointerException.
	 */
	public Double getFromRatio() {
		return fromRatio;
	}
	public String getFromRatioColor() {
		return fromRatioColor;
	}
	public Boolean getFromRatioVisible() {
		return fromRatioVisible;
	}
	public Boolean getToRatioVisible() {
		return toRatioVisible;
	}
	public Double getToRatio() {
		return toRatio;
	}
	public String getToRatioColor() {
		return toRatioColor;
	}
	public void setFromRatio(Double fromRatio) {
		this.fromRatio = fromRatio;
	}
	public void setFromRatioColor(String fromRatioColor) {
		this.fromRatioColor = fromRatioColor;
	}
	public void setFromRatioVisible(Boolean fromRatioVisible) {
		this.fromRatioVisible = fromRatioVisible;
	}
	public void setToRatioVisible(Boolean toRatioVisible) {
		this.toRatioVisible = toRatioVisible;
	}
	public void setToRatio(Double toRatio) {
		this.toRatio = toRatio;
	}
	public void setToRatioColor(String toRatioColor) {
		this.toRatioColor = toRatioColor;
	}
	
}
