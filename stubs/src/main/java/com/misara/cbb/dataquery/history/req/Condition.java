package com.misara.cbb.dataquery.history.req;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the history query condition: expressions joined by a criteria over their ids.
 */
@Data
public class Condition {
    private String criteria;

    private List<Expression> condList = new ArrayList<>();

    public void addCondition(Expression expression) {
        condList.add(expression);
    }
}
