/*
 * Root JAXB binding for an InventoryFilters document, holding its InvFilter children in an ordered
 * list. It supports lookup of a filter by resource spec id through InvFilter's resSpecId-only
 * equality.
 */
package com.misara.srv.event.monitor.model.filters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Setter;

@XmlRootElement(name = "InventoryFilters")
@Setter
public class InventoryFilters {
    private List<InvFilter> filters = new ArrayList<>();

    @XmlElement(name = "InvFilter")
    public List<InvFilter> getFilters() {

        return filters;
    }

    /**
     * Builds a probe InvFilter carrying only the id and relies on equals to match it. It returns
     * the first list entry with that resSpecId, or null when the list is null or has no match.
     */
    public InvFilter getFiltersResSpecID(int resSpecID) {
        InvFilter invFilter = new InvFilter();
        invFilter.setResSpecId(resSpecID);

        if (null != filters && filters.contains(invFilter)) {
            int index = filters.indexOf(invFilter);

            if (-1 != index) {
                invFilter = filters.get(index);
            } else {
                invFilter = null;
            }
        } else {
            invFilter = null;
        }
        return invFilter;
    }


}
