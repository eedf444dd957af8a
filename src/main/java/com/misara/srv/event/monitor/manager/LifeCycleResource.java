/*
 * Runnable that trims old topN data. It reads the configured life cycle in days and gathers every
 * running, suspended or archived view. For each selected indicator of each view, it asks the
 * database for the oldest and newest topN timestamps. When the calendar-day span between them
 * exceeds the life cycle, it deletes from the oldest timestamp up to that timestamp plus the
 * excess days, through the Spring-managed updater. A failed deletion is logged and does not stop
 * the remaining indicators or views.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.LoadEventProperties;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Task that deletes the topN data exceeding the configured history data life cycle.
 */
public class LifeCycleResource implements Runnable {
	
	/**LOGGER - MisaRaLoggerFactory logger instance.*/
    private static final MisaRaLogger LOGGER	= MisaRaLoggerFactory.getLogger(LifeCycleResource.class);
	/**
	 * Deletes, for the running, suspended and archived views, the topN data
	 * older than the HISTORY_DATA_LIFE_CYCLE days.
	 */
	@Override
	public void run() {
		
		LOGGER.warn("Delete old topN data start");
		
		LoadEventProperties loadEventProperties = LoadEventProperties.getInstance();
		// With the default of 0, any indicator whose oldest and newest data fall on different
		// calendar days gets trimmed.
		int lifeCycleDays = loadEventProperties.getValueInt("HISTORY_DATA_LIFE_CYCLE",0);
		List<Integer> viewStatusList = new ArrayList<Integer>();
        viewStatusList.add(EnumViewState.RUNNING.getValue());
        viewStatusList.add(EnumViewState.SUSPEND.getValue());
        viewStatusList.add(EnumViewState.ARCHIVE.getValue());
		List<EventViewConfigInfo> lstViewInfo = EventMonitorDBMgrImpl.getInstance().getViewInfoByStatus(viewStatusList);
		if(!lstViewInfo.isEmpty()) {
			for (EventViewConfigInfo view : lstViewInfo) {
				List<ViewIndicatorInfo> viewIndiInfolist = EventMonitorDBMgrImpl.getInstance().getSelectedIndicatorsByViewID(view.getViewId());
				if (viewIndiInfolist != null) {
					deleteLifeCycleExceedsTopNData(viewIndiInfolist, lifeCycleDays);
				}
			}
		}
		
		LOGGER.warn("Delete old topN data end");
	}
	
	/**
	 * Delete the topN events which are exceeds its life cycle.
	 *
	 * @param viewIndiInfoList the view indi info list
	 * @param lifeCycleDays View data's life cycle time
	 */
	private void deleteLifeCycleExceedsTopNData(List<ViewIndicatorInfo> viewIndiInfoList, int lifeCycleDays) {
		for (ViewIndicatorInfo indiInfo : viewIndiInfoList) {
			int resSpecId = indiInfo.getResSpecId();
			int indiId = indiInfo.getIndicatorId();
			long viewId = indiInfo.getViewId();
			
			List<Map<String, Long>> maxAndMinTimeMapList = EventMonitorDBMgrImpl.getInstance().getMaxAndMinTimeForTopNData(resSpecId, indiId, viewId);
			// Requires a non-empty result whose first row is non-null; only that first row's
			// MINTIME and MAXTIME are used.
			if(!CollectionUtils.isEmpty(maxAndMinTimeMapList) && !Objects.isNull(maxAndMinTimeMapList.get(0))) {
				// Number of days spanned by this view's topN data.
				long totalDataDays = getTopNDataDays(maxAndMinTimeMapList);
				// A span equal to the life cycle is kept, and only a longer span triggers
				// deletion. A span of 0 from a parse failure never triggers it for a non-negative
				// life cycle.
				if(totalDataDays <= lifeCycleDays) {
					continue;
				}
				LOGGER.warn("(res {}, indiId {}, viewId {})'s totalDataDays is {}, has over lifeCycleDays, needs to clean",
						resSpecId,indiId,viewId, totalDataDays);
				// compute out days which exceeds this view's life cycle
				long days = totalDataDays - lifeCycleDays;
				// Example: with a life cycle of 30 and a span of 33 days, the excess is 3, so the
				// delete window runs from MINTIME to MINTIME + 259,200,000 ms, measured from the
				// raw oldest timestamp rather than its midnight.
				long startTime = maxAndMinTimeMapList.get(0).get("MINTIME");
				// compute out the time which exceeds the life cycle time
				long endTime = startTime + (days * 24 * 60 * 60 * 1000);
				int result = SpringUtil.getBean(EventMonitorDBUpdater.class).deleteOldTopNData(resSpecId, indiId, viewId,
						startTime, endTime);
				// Only a return of 0 counts as success; any other value is logged and the loop
				// moves on to the next indicator.
				if (0 != result) {
					LOGGER.warn("[Commoninfo]: Old TopN Data deletion failed for the viewID, resSpecID,indiID:{}:{}:{}",
							viewId, resSpecId, indiId);
				}
			}
		}
	}
	
	
	/**
	 * Counts whole calendar days between the newest and oldest timestamps. Formatting each to
	 * dd/MM/yyyy and parsing it back drops the time of day, leaving local midnights, and
	 * TimeUnit.DAYS.convert truncates the millisecond difference. Example: 23:00 on one day and
	 * 01:00 two days later give 2, not 1. Both catch blocks leave the result at 0.
	 */
	private long getTopNDataDays(List<Map<String, Long>> maxAndMinTimeMapList) {
		long days = 0L;
		try {
			long maxEventTime = maxAndMinTimeMapList.get(0).get("MAXTIME");
			long minEventTime = maxAndMinTimeMapList.get(0).get("MINTIME");
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(maxEventTime);

			String maxDate = formatter.format(calendar.getTime());
	
			calendar.setTimeInMillis(minEventTime);
			String minDate = formatter.format(calendar.getTime());
	
			Date maxDateTime = formatter.parse(maxDate);
			
			Date minDateTime = formatter.parse(minDate);
	
			long diff = maxDateTime.getTime()- minDateTime.getTime();

			days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
		} catch (NumberFormatException ne) {
			LOGGER.error("[ServiceException]:EventTime does not have the appropriate format:{}", ne.getMessage());
				
		} catch (ParseException e) {
			LOGGER.error("[ServiceException]:ParseException while parsing dates:{}", e.getMessage());				
		}
		return days;
	}
}
