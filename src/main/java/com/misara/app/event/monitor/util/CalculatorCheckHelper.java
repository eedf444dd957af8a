/*
 * Stateless static checks for the calculation code: finding whether a link's resource UUID already
 * appears among rows, classifying resource spec IDs by comparing them case-insensitively with the
 * string form of ConstantsHelper constants, and deciding whether an inbound or outbound indicator
 * should drive coloring for its resource type.
 */
package com.misara.app.event.monitor.util;

import com.misara.app.event.monitor.common.ConstantsHelper;
import com.misara.app.event.monitor.handler.Calculator;
import com.misara.cbb.dataquery.history.resp.Row;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CalculatorCheckHelper {

	private CalculatorCheckHelper() {
	}

	/**
	 * 验证当前资源是否需要排除,true排除，false不排除
	 *
	 * @return 是否需要排除
	 */
	public static boolean isBeExceed(List<Row> linkRowList, String linkUuid) {
		// Returns on the first row whose resource UUID equals linkUuid; an empty list gives false,
		// and a null list throws NullPointerException.
		for (Row row : linkRowList) {
			String rowUuid = Calculator.getResUuid(row);
			if (rowUuid.equals(linkUuid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证当前指标是否需要着色,true需要着色,false不需要着色
	 *
	 * @return 是否需要着色
	 */
	public static boolean isInNeedColoring(String resSpecId, String indicatorId) {
		// Each resource type has exactly one matching indicator here, so a PTN Ethernet port is
		// only checked against the PTN inbound indicator; the spec ID is compared ignoring case,
		// the indicator ID exactly.
		return (isPtnEthPort(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_PTN_ETHPORT_IN_BWU_AVR).equals(indicatorId))
				|| (isL2linkRes(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_IN_AVR).equals(indicatorId))
				|| (isIpInterface(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_IPINTERFACE_IN_BANDWIDTH_UTILIZATION_AVR).equals(indicatorId));
	}

	/**
	 * 验证当前指标是否需要着色,true需要着色,false不需要着色
	 *
	 * @return 是否需要着色
	 */
	public static boolean isOutNeedColoring(String resSpecId, String indicatorId) {
		return (isPtnEthPort(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_PTN_ETHPORT_OUT_BWU_AVR).equals(indicatorId))
				|| (isL2linkRes(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_OUT_AVR).equals(indicatorId))
				|| (isIpInterface(resSpecId) && String.valueOf(ConstantsHelper.INDI_ID_IPINTERFACE_OUT_BANDWIDTH_UTILIZATION_AVR).equals(indicatorId));
	}

	/**
	 * 验证是否是L2LINK资源
	 */
	public static boolean isL2linkRes(String resSpecId) {
		// equalsIgnoreCase returns false for a null argument, so a null resSpecId fails every type
		// check in this class.
		return String.valueOf(ConstantsHelper.RES_SPECID_L2LINK).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是IP口资源
	 */
	public static boolean isIpInterface(String resSpecId) {
		return String.valueOf(ConstantsHelper.RES_SPECID_IPINTERFACE).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是PTN业务资源POTN以太网端口
	 */
	public static boolean isPtnEthPort(String resSpecId) {
		return String.valueOf(ConstantsHelper.RES_SPECID_PTN_ETHPORT).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是PW资源
	 */
	public static boolean isPwTrail(String resSpecId) {
		return String.valueOf(ConstantsHelper.RES_SPECID_PWTRAIL).equalsIgnoreCase(resSpecId);
	}

	public static boolean isL2linkOrPtnEthPortOrIpInterface(String resSpecId) {
		return isL2linkRes(resSpecId) || isPtnEthPort(resSpecId) || isIpInterface(resSpecId);
	}

	/**
	 * rsp itself must not be null; true only when history data exists and its result set holds at
	 * least one row.
	 */
	public static boolean isNotEmpty(ViewHistoryDataResp rsp){
		return null != rsp.getHistoryDataResp() && CollectionUtils.isNotEmpty(rsp.getHistoryDataResp().getResultSet());
	}

}
