/*
 * Holds the list of view data refresh times returned by a query, starting empty.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 视图数据刷新时间的查询结果
 */
@Getter
public class ViewDataRefreshTimeResp {

    private List<ViewDataRefreshTime> lstViewRefreshTime = new ArrayList<>();
}
