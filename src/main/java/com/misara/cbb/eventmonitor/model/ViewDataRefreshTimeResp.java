package com.misara.cbb.eventmonitor.model;

/**
 * 视图数据刷新时间的查询结果 (the code reads no member of it)
 */
public class ViewDataRefreshTimeResp {
}
