/*
 * Snapshot of three lookup tables for event processing: per view, resource-attribute IDs to
 * indicator info; per view, a pair of longs; and per node ID, resource IDs to view IDs. The
 * constructor copies each outer map once. Later changes to the caller's outer maps therefore do
 * not show here, but the inner maps and lists are still shared. The getters return the internal
 * copies directly, so edits made through them affect every holder of this object.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.srv.event.monitor.util.Tuple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventProcessingMetaData {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventProcessingMetaData.class);

	private Map<Long, Map<Integer, List<IndicatorInfo>>> mapViewIndiInfo = null; // 监控对象-资源属性ID-指标信息
	private Map<Long, Tuple<Long, Long>> viewLifecycle = null;
	private Map<String, Map<Long, List<Long>>> mapNodeResIdToViewList = null; // NodeID,资源ID-对应监控对象

	public EventProcessingMetaData(Map<Long, Map<Integer, List<IndicatorInfo>>> inMapViewIndi,
			Map<Long, Tuple<Long, Long>> inViewLifecycle,
			Map<String, Map<Long, List<Long>>> inMapNodeResIdToViewList) {

		// Runs before the copies, so the message is logged even when a null argument then makes
		// new HashMap throw NullPointerException.
		LOGGER.warn("[Commoninfo]: Initialized EventProcessing Meta Data");
		this.mapViewIndiInfo = new HashMap<>(inMapViewIndi);
		viewLifecycle = new HashMap<>(inViewLifecycle);
		mapNodeResIdToViewList = new HashMap<>(inMapNodeResIdToViewList);

	}

	public Map<Long, Map<Integer, List<IndicatorInfo>>> getMapViewIndiInfo() {
		return mapViewIndiInfo;
	}

	public Map<Long, Tuple<Long, Long>> getViewLifecycle() {
		return viewLifecycle;
	}

	public Map<String, Map<Long, List<Long>>> getMapNodeResIdToViewList() {
		return mapNodeResIdToViewList;
	}
}
