/*
 * Orders performance inventory records by the string value of one chosen property, either
 * ascending or descending. When the sort type is neither, every pair compares as equal.
 */
package com.misara.srv.event.monitor.util;

import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class PerfInventoryComparator implements Comparator<PerformanceInventory>, Serializable {

    private static final long serialVersionUID = 1137650299645071926L;

    private int order;
    private int propertyID;

    /**
     * sortType is matched case-insensitively. Any other value, including null, gives order 0,
     * which makes compare return 0 for every pair.
     */
    public PerfInventoryComparator(int propertyID, String sortType) {
        this.propertyID = propertyID;
        if ("ASC".equalsIgnoreCase(sortType)) {
            order = 1;
        } else if ("DESC".equalsIgnoreCase(sortType)) {
            order = -1;
        } else {
            order = 0;
        }
    }

    // used to sort the performance api data based on the input filters
    @Override
    public int compare(PerformanceInventory o1, PerformanceInventory o2) {
        if (0 != order) {
            List<PropertyIDValue> valueList1 = o1.getPropValues();
            List<PropertyIDValue> valueList2 = o2.getPropValues();
            String value1 = "";
            String value2 = "";
            int index1;
            int index2;
            // The lookup works through PropertyIDValue's equals, applied to a probe that carries
            // only the property ID.
            PropertyIDValue propertyIDValue = new PropertyIDValue();
            propertyIDValue.setPropID(propertyID);
            index1 = valueList1.indexOf(propertyIDValue);
            index2 = valueList2.indexOf(propertyIDValue);
            // A record lacking the property keeps the empty string, which sorts before any
            // non-empty value in ascending order.
            if (0 <= index1 && valueList1.size() > index1) {
                value1 = valueList1.get(index1).getPropValue();
            }
            if (0 <= index2 && valueList2.size() > index2) {
                value2 = valueList2.get(index2).getPropValue();
            }
            // Values compare as strings, not numbers. For example, "10" sorts before "9" in
            // ascending order, and an order of -1 reverses that.
            return order * (value1.compareTo(value2));
        } else {
            return 0;
        }
    }
}
