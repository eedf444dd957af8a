/*
 * Query task for one node that bundles a node ID, a resource type, a history query request and
 * shared processing metadata, plus a retry counter and a last-query-time holder. Both counters are
 * atomic objects returned by reference, so callers update them in place. setRetryTimes replaces
 * the whole counter object.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.dataquery.history.req.Request;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class EventQueryObject {
	private String strNodeId = "";

	private Integer resType = 0;

	private Request request = null;

	/**
	 * Starts at zero.
	 */
	private AtomicInteger retryTimes = new AtomicInteger();

	/**
	 * Starts at -1 rather than 0 until a time is stored.
	 */
	private AtomicLong lastQueryTime = new AtomicLong(-1);

	/**
	 * Package-private with no setter; outside this package only the four-argument constructor
	 * assigns it, and the no-argument constructor leaves it null.
	 */
	EventProcessingMetaData metaData;

	public EventQueryObject(String inStrNodeID, Integer inResType, Request inRequest,
			EventProcessingMetaData metaData) {

		this.strNodeId = inStrNodeID;
		this.resType = inResType;
		this.request = inRequest;
		this.metaData = metaData;
	}

	@Override
	public String toString() {
		// metaData prints in Object's default class@hash form, because EventProcessingMetaData
		// defines no toString.
		return "EventQueryObject{" + "strNodeID='" + strNodeId + '\'' + ", resType=" + resType + ", request=" + request
				+ ", retryTimes=" + retryTimes + ", lastQueryTime=" + lastQueryTime + ", metaData=" + metaData + '}';
	}

	/**
	 * Leaves the node ID empty, the resource type 0, and the request and metadata null.
	 */
	public EventQueryObject() {

	}

	public String getStrNodeId() {
		return strNodeId;
	}

	public Integer getResType() {
		return resType;
	}

	public Request getRequest() {
		return request;
	}

	public AtomicInteger getRetryTimes() {
		return retryTimes;
	}

	public AtomicLong getLastQueryTime() {
		return lastQueryTime;
	}

	public EventProcessingMetaData getMetaData() {
		return metaData;
	}

	public void setStrNodeId(String strNodeId) {
		this.strNodeId = strNodeId;
	}

	public void setResType(Integer resType) {
		this.resType = resType;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public void setRetryTimes(AtomicInteger retryTimes) {
		this.retryTimes = retryTimes;
	}

}
