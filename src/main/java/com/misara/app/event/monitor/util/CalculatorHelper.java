/*
 * Builds ViewHistoryDataReq objects that ask for a view's historical indicator data, with one
 * static factory per kind of query. Each factory sets the view id and lets
 * CalculatorPopulateHelper.buildRequest fill in the resource spec, time window and indicator
 * columns. It then attaches a Filter assembled by a private helper. The selected-indicator query
 * keeps rows where any selected indicator is not null. The top-N query keeps values of at least
 * zero, sorted descending and cut to a range. The KPI query adds an inventory filter pinning one
 * resource uuid.
 */
package com.misara.app.event.monitor.util;

import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.cbb.dataquery.history.req.Column;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.Order;
import com.misara.cbb.dataquery.history.req.Range;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class CalculatorHelper {

	private CalculatorHelper() {
	}

    public static ViewHistoryDataReq getViewHistoryDataReq(long viewId, String resSpecId,
                                                           List<IndicatorInfo> indiList, long startTime, long endTime) {
        //<指标id,阈值>
        Map<String, ThresholdInfo> thresholdMap = new HashMap<>();

        // Only indicators whose isSelected flag equals 1 become columns. Keying a HashMap by id
        // collapses duplicate ids into one entry, and its key set gives the column list in no
        // defined order.
        for (IndicatorInfo indicator : indiList) {
            if (indicator.getIsSelected() == 1) {
                String indiId = String.valueOf(indicator.getIndiId());
                ThresholdInfo threshold = indicator.getThresholdInfo();
                thresholdMap.put(indiId, threshold);
            }
        }

        ViewHistoryDataReq viewReq = new ViewHistoryDataReq();
        viewReq.setViewId(viewId);
        Request dataReq = new Request();
        // The column list and the filter both come from the selected indicators, so the request
        // asks for the same ids it filters on. If none are selected, both are empty; see getFilter
        // for the criteria that results.
        CalculatorPopulateHelper.buildRequest(dataReq, resSpecId, startTime, endTime,
                new ArrayList<>(thresholdMap.keySet()));
        //组装请求
        Filter filter = getFilter(indiList);

        dataReq.setFilter(filter);
        viewReq.setHistoryDataReq(dataReq);
        return viewReq;
    }

    public static ViewHistoryDataReq getViewHistoryDataReq(QueryParameter queryParameter) {

        ViewHistoryDataReq viewReq = new ViewHistoryDataReq();
        viewReq.setViewId(queryParameter.getViewId());
        Request dataReq = new Request();
        // A single indicator id serves as the only column, the filter target and the sort key.
        CalculatorPopulateHelper.buildRequest(dataReq, queryParameter.getResSpecId(),
                queryParameter.getStartTime(), queryParameter.getEndTime(),
                Collections.singletonList(queryParameter.getIndicatorId()));
        //组装请求
        Filter filter = getFilterNotNull(queryParameter.getIndicatorId());

        dataReq.setFilter(filter);
        //Query Data Order Condition Config
        Order order = new Order();
        // Descending order on the indicator's data column, combined with the range below, requests
        // the largest values first. For example, topN 10 sets start 0 and end 10, so only the head
        // of the sorted result is asked for.
        order.setType("desc");
        Column column = new Column();
        column.setName(queryParameter.getIndicatorId());
        column.setType("data");
        order.setColumn(column);
        dataReq.setOrder(order);

        //Query Data Range Condition Config
        Range range = new Range();
        range.setStart(0);
        range.setEnd(queryParameter.getTopN());
        dataReq.setRange(range);

        viewReq.setHistoryDataReq(dataReq);
        return viewReq;
    }

    public static ViewHistoryDataReq getViewTopKPIReq(QueryParameter queryParameter,
                                                      String resUuid, List<IndicatorInfo> indiList) {

        //<指标id,阈值>
        Map<String, ThresholdInfo> thresholdMap = new HashMap<>();

        // Unlike the selected-indicator factory, every indicator here becomes a column whatever
        // its isSelected flag. The data filter from getFilterKPI still only tests the selected
        // ones.
        for (IndicatorInfo indicator : indiList) {
            String indiId = String.valueOf(indicator.getIndiId());
            ThresholdInfo threshold = indicator.getThresholdInfo();
            thresholdMap.put(indiId, threshold);
        }

        ViewHistoryDataReq viewReq = new ViewHistoryDataReq();
        viewReq.setViewId(queryParameter.getViewId());
        Request dataReq = new Request();
        CalculatorPopulateHelper.buildRequest(dataReq, queryParameter.getResSpecId(),
                queryParameter.getStartTime(), queryParameter.getEndTime(),
                new ArrayList<>(thresholdMap.keySet()));

        //Query Data Filter Condition Config
        Filter filter = getFilterKPI(indiList, resUuid);

        dataReq.setFilter(filter);
        viewReq.setHistoryDataReq(dataReq);
        return viewReq;
    }


    private static Filter getFilter(List<IndicatorInfo> indiList) {
        //Query Data Filter Condition Config
        List<Expression> expressionList = new ArrayList<>(indiList.size());

        // Each selected indicator gives one condition whose id is condition_ plus the indicator
        // id, so the criteria string below can refer to it.
        for (IndicatorInfo info : indiList) {
            if (info.getIsSelected() == 1) {
                String indiID = String.valueOf(info.getIndiId());
                Expression item = new Expression();
                item.setId("condition_" + indiID);
                item.setName(indiID);
                item.setOperator(" is not ");
                item.setValue(" null ");
                expressionList.add(item);
            }
        }

        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" ( ");
        Expression item;
        int elen = expressionList.size();

        // Joins the condition ids with or, so a row passes when any selected indicator has data.
        // With ids 5 and 7 the criteria is ' ( condition_5 or condition_7 ) '. With no selected
        // indicators, the loop adds nothing and the criteria is just the empty parentheses.
        for (int i = 0; i < elen; i++) {
            if (i > 0) sbuf.append(" or ");
            item = expressionList.get(i);
            sbuf.append(item.getId());
        }

        sbuf.append(" ) ");

        Condition dataFilter = new Condition();
        dataFilter.setCriteria(sbuf.toString());
        dataFilter.setCondList(expressionList);
        Filter filter = new Filter();
        filter.setDataFilter(dataFilter);
        return filter;
    }

    private static Filter getFilterKPI(List<IndicatorInfo> indiList, String resUuid) {
        //Query Data Filter Condition Config
        Expression item = new Expression();
        // The inventory condition targets the column named 1004 and is kept in invFilter. It stays
        // separate from the indicator data filter, which getFilter builds and which is reused
        // unchanged.
        item.setId("condition_1004");
        item.setName("1004");
        item.setOperator(" = ");
        // escape single quotes so the uuid stays inside the quoted literal
        item.setValue("'" + String.valueOf(resUuid).replace("'", "''") + "'");
        List<Expression> expressionListInv = new ArrayList<>();
        expressionListInv.add(item);

        Condition invFilter = new Condition();
        invFilter.setCriteria(" ( condition_1004 ) ");
        invFilter.setCondList(expressionListInv);
        Filter filter = getFilter(indiList);
        filter.setInvFilter(invFilter);
        return filter;
    }


    private static Filter getFilterNotNull(String indicatorId) {
        Expression item = new Expression();
        item.setId("condition_" + indicatorId);
        item.setName(indicatorId);
        item.setOperator(" >= ");
        // Unlike the not-null test in getFilter, this compares against zero, so only rows whose
        // value is at least 0 qualify.
        item.setValue(String.valueOf(0));

        List<Expression> expressionList = new ArrayList<>();
        expressionList.add(item);

        // The joiner wraps the single id as ' ( condition_<id> ) ', matching the spacing that
        // getFilter produces.
        StringJoiner stringJoiner = new StringJoiner("", " ( ", " ) ");
        stringJoiner.add(item.getId());

        Condition dataFilter = new Condition();
        dataFilter.setCriteria(stringJoiner.toString());
        dataFilter.setCondList(expressionList);
        Filter filter = new Filter();
        filter.setDataFilter(dataFilter);
        return filter;
    }

}
