package com.misara.cbb.dataquery.history.req;

import java.util.List;

import lombok.Data;

/**
 * Replacement of the history data query request: resource type, time span and period, wanted indicators and
 * properties, filter, order, row range and the paging iterator.
 */
@Data
public class Request {
    private String type;

    private long startTime;

    private long endTime;

    private int period;

    private List<String> indicators;

    private List<String> properties;

    private Filter filter;

    private Order order;

    private Range range;

    private String startItr;

    /**
     * adds an inventory condition, joined with "and" to the one there is .
     */
    public void addInvFilter(Condition condition) {
        Filter current = filterOrNew();
        current.setInvFilter(and(current.getInvFilter(), condition));
    }

    /**
     * adds a data condition, joined with "and" to the one there is .
     */
    public void addDataFilter(Condition condition) {
        Filter current = filterOrNew();
        current.setDataFilter(and(current.getDataFilter(), condition));
    }

    /**
     * sets the operator between the inventory and the data condition .
     */
    public void addOperator(String operator) {
        filterOrNew().setOperator(operator);
    }

    private Filter filterOrNew() {
        if (filter == null) {
            filter = new Filter();
        }
        return filter;
    }

    private static Condition and(Condition current, Condition added) {
        if (current == null) {
            return added;
        }
        Condition joined = new Condition();
        joined.getCondList().addAll(current.getCondList());
        joined.getCondList().addAll(added.getCondList());
        if (current.getCriteria() == null || current.getCriteria().isEmpty()) {
            joined.setCriteria(added.getCriteria());
        } else if (added.getCriteria() == null || added.getCriteria().isEmpty()) {
            joined.setCriteria(current.getCriteria());
        } else {
            joined.setCriteria("(" + current.getCriteria() + ") and (" + added.getCriteria() + ")");
        }
        return joined;
    }
}
