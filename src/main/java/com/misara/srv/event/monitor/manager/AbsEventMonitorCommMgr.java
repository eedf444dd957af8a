/*
 * Provides the shared base for node managers that query inventory and create or inspect event
 * monitor instances; subclasses implement the remote calls declared abstract here. The constructor
 * reads the batch size and detail-log flag from EventMonitorResourceMgr. For paged inventory
 * queries, a subclass calls updateInventory for each InvQueryData page. That method converts the
 * raw property maps through convertInvRsponse and appends them to one PerfInventoryFilterResp. The
 * subclass then calls hasMore to decide whether to fetch another page.
 */
package com.misara.srv.event.monitor.manager;

import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.inventory.InvQueryData;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.monitorinstance.model.MonitorInstanceRequest;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.model.QueryInventoryParameter;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public abstract class AbsEventMonitorCommMgr {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(AbsEventMonitorCommMgr.class);
	
	private static final int INITIAL_CAPACITY = 16;

	private String nodeId;
	/**
	 * Rows per inventory query batch, read from INVENTORY_BATCH_SIZE with 50000 as the fallback;
	 * protected so subclasses can size their requests.
	 */
	protected int invBatchSize;
	protected int detailLogEnable;

	public AbsEventMonitorCommMgr(String nodeId) {
		this.nodeId = nodeId;
		invBatchSize = EventMonitorResourceMgr.getInstance().getValueInt("INVENTORY_BATCH_SIZE", 50000);
		detailLogEnable = EventMonitorResourceMgr.getInstance().getValueInt("DETAIL_LOG", 0);
		// A zero or negative configured size, e.g. -1, is replaced by 50000, so a batch request
		// does not ask for zero or fewer rows.
		if (0 >= invBatchSize) {
			invBatchSize = 50000; // 设置缺省值
		}
	}

	/**
	 * Query the Inventory
	 * 
	 * @param queryMode    Query mode
	 * @param criteria     Filters
	 * @param template     Template
	 * @param resourceType Resource Type
	 * @return InventoryFilterResp Inventory
	 */
	public abstract PerfInventoryFilterResp getInventory(int queryMode, Filter criteria, List<Long> template, List<Integer> resourceType);

	public abstract MonitorInstanceResponse createEventMonInstance(MonitorInstanceRequest monitorRequest);

	public abstract MonitorInstanceResponse getSessionStatus(ViewSessionInfo info);

	public abstract MonitorInstanceResponse sendOprViewReqtoCityNode(MonitorInstanceRequest request);

	/**
	 * Merges one page into the accumulated response. The iterator and sync time take the latest
	 * page's values, endRow grows by the page's record count, and totalRecords takes that count.
	 * Example: endRow 0 and a page of 500 records give endRow 500 and totalRecords 500. The count
	 * goes through String.valueOf and Integer.parseInt, so a count beyond int range throws
	 * NumberFormatException.
	 */
	protected void updateInventory(PerfInventoryFilterResp inventoryFilterResp, InvQueryData invQueryData) {
		inventoryFilterResp.setEndItr(invQueryData.getEndItr());
		inventoryFilterResp.setLastSyncTime(invQueryData.getLastSynchTime());
		inventoryFilterResp.setEndRow(inventoryFilterResp.getEndRow() + Integer.parseInt(String.valueOf(invQueryData.getTotalRecords())));
		inventoryFilterResp.setTotalRecords(Integer.parseInt(String.valueOf(invQueryData.getTotalRecords())));

		// A null list means no page has filled that category yet, so the converted list is set
		// directly; later pages are appended in call order.
		if (null == inventoryFilterResp.getDeletedInvData()) {
			inventoryFilterResp.setDeletedInvData(convertInvRsponse(invQueryData.getInvDeletedData()));
		} else {
			inventoryFilterResp.getDeletedInvData().addAll(convertInvRsponse(invQueryData.getInvDeletedData()));
		}

		if (null == inventoryFilterResp.getAddedInventoryData()) {
			inventoryFilterResp.setAddedInventoryData(convertInvRsponse(invQueryData.getInvAddedData()));
		} else {
			inventoryFilterResp.getAddedInventoryData().addAll(convertInvRsponse(invQueryData.getInvAddedData()));
		}

		if (null == inventoryFilterResp.getLinkData()) {
			inventoryFilterResp.setLinkData(convertInvRsponse(invQueryData.getRelData()));
		} else {
			inventoryFilterResp.getLinkData().addAll(convertInvRsponse(invQueryData.getRelData()));
		}

		if (null == inventoryFilterResp.getUpdatedInvData()) {
			inventoryFilterResp.setUpdatedInvData(convertInvRsponse(invQueryData.getInvModifyData()));
		} else {
			inventoryFilterResp.getUpdatedInvData().addAll(convertInvRsponse(invQueryData.getInvModifyData()));
		}
		LOGGER.info("[getInventory]: the response of query inventory is  : {}", JsonUtil.toJson(inventoryFilterResp));
	}

	/**
	 * Builds one PerformanceInventory per kept resource from a map of resource instance ID to
	 * property-ID-to-values. The outer key is parsed as a long outside the try block, so a
	 * non-numeric key escapes as NumberFormatException. Property keys that are not all digits are
	 * dropped, and digit keys that Integer.parseInt rejects are logged and skipped.
	 */
	private List<PerformanceInventory> convertInvRsponse(Map<String, Map<String, List<String>>> invInfoObj) {
		List<PerformanceInventory> performanceInv = new ArrayList<PerformanceInventory>(INITIAL_CAPACITY);
		for (Map.Entry<String, Map<String, List<String>>> entry : invInfoObj.entrySet()) {
			PerformanceInventory inv = new PerformanceInventory();
			Long resInsId = Long.parseLong(entry.getKey());
			Map<String, List<String>> invProps = entry.getValue();
			// A resource whose property 1002 is present but null or empty is left out; if that key
			// is missing, the resource is still converted.
			if (invProps.containsKey("1002") && CollectionUtils.isEmpty(invProps.get("1002"))) {
				LOGGER.error("[getInventory --> convertInvRsponse] the name of {} is null", resInsId);
				continue;
			}
			List<PropertyIDValue> pList = new ArrayList<PropertyIDValue>();
			for (Map.Entry<String, List<String>> invProp : invProps.entrySet()) {
				try {
					if (StringUtils.isNumeric(invProp.getKey())) {
						PropertyIDValue pv = new PropertyIDValue();
						pv.setPropID(Integer.parseInt(invProp.getKey()));
						// An empty value list keeps the property with an empty string; otherwise
						// values are joined with commas, e.g. ["a", "b"] becomes "a,b".
						if (CollectionUtils.isEmpty(invProp.getValue())) {
							LOGGER.warn("resInsId:prop = {}:{} is empty,", resInsId, invProp.getKey());
							pv.setPropValue("");
						} else {
							pv.setPropValue(String.join(",", invProp.getValue()));
						}
						pList.add(pv);
					}
					inv.setUniqueid(resInsId);
					inv.setPropValues(pList);
				} catch (NumberFormatException e) {
					LOGGER.error("column is not number property {},", invProp.getKey());
				}
			}
			performanceInv.add(inv);
		}
		return performanceInv;
	}

	/**
	 * True while endRow is below totalRecords, e.g. 500 against 1200; a null response gives false.
	 */
	protected boolean hasMore(PerfInventoryFilterResp invRsp) {
		boolean hasMore = false;
		if (null != invRsp) {
			hasMore = invRsp.getEndRow() < invRsp.getTotalRecords();
		}
		return hasMore;
	}
	
	public abstract ResponseExt getViewHistoryData(Request historyRequest, int sSourceAppId, int clientFlag);
	
	public boolean isRestfulRspOK(String uri, RestfulResponse resp) {
        if (null == resp) {
            LOGGER.warn("[NULL], Invalid arg input, resp is null");
            return false;
        }

        // Only status 200 counts as success; any other code, including other 2xx codes such as
        // 204, is logged with the URI and body and returns false.
        if (200 == resp.getStatus()) {
            return true;
        }
        LOGGER.warn("[Commoninfo]: call {} failed   http code: {} response content: {}", uri, resp.getStatus(), resp.getResponseContent());
        return false;
    }

	public abstract PerfInventoryFilterResp getInventoryByBatch(QueryInventoryParameter queryInventoryParameter);

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
