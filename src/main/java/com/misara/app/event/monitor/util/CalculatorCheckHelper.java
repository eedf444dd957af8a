package com.misara.app.event.monitor.util;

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
		return (isPtnEthPort(resSpecId) && String.valueOf(10018).equals(indicatorId))
				|| (isL2linkRes(resSpecId) && String.valueOf(10005).equals(indicatorId))
				|| (isIpInterface(resSpecId) && String.valueOf(10008).equals(indicatorId));
	}

	/**
	 * 验证当前指标是否需要着色,true需要着色,false不需要着色
	 *
	 * @return 是否需要着色
	 */
	public static boolean isOutNeedColoring(String resSpecId, String indicatorId) {
		return (isPtnEthPort(resSpecId) && String.valueOf(10019).equals(indicatorId))
				|| (isL2linkRes(resSpecId) && String.valueOf(10006).equals(indicatorId))
				|| (isIpInterface(resSpecId) && String.valueOf(10006).equals(indicatorId));
	}

	/**
	 * 验证是否是L2LINK资源
	 */
	public static boolean isL2linkRes(String resSpecId) {
		return String.valueOf(2020).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是IP口资源
	 */
	public static boolean isIpInterface(String resSpecId) {
		return String.valueOf(2080).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是PTN业务资源POTN以太网端口
	 */
	public static boolean isPtnEthPort(String resSpecId) {
		return String.valueOf(5005).equalsIgnoreCase(resSpecId);
	}

	/**
	 * 验证是否是PW资源
	 */
	public static boolean isPwTrail(String resSpecId) {
		return String.valueOf(2030).equalsIgnoreCase(resSpecId);
	}

	public static boolean isL2linkOrPtnEthPortOrIpInterface(String resSpecId) {
		return isL2linkRes(resSpecId) || isPtnEthPort(resSpecId) || isIpInterface(resSpecId);
	}

	public static boolean isNotEmpty(ViewHistoryDataResp rsp){
		return null != rsp.getHistoryDataResp() && CollectionUtils.isNotEmpty(rsp.getHistoryDataResp().getResultSet());
	}

}
