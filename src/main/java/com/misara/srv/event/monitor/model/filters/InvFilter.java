/*
 * Binds one InvFilter XML element through JAXB, with its getters carrying the attribute and
 * element mappings and Lombok generating the setters. Equality rests on resSpecId alone, which
 * lets InventoryFilters look a filter up by resSpecId.
 */
package com.misara.srv.event.monitor.model.filters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * Because only resSpecId is included, two filters with the same resSpecId are equal even if their
 * names, criteria or conditions differ.
 */
@XmlRootElement(name = "InvFilter")
@Setter
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class InvFilter {
    /**
     * resSpecId for equals and hashcode
     */
    @EqualsAndHashCode.Include
    private int resSpecId;
    //name
    private String name;
    //criteria
    private String criteria;
    //filterType
    private String filterType;
    //inv condition list
    private List<InvCondition> conditions = new ArrayList<>();

    @XmlAttribute(name = "resSpecId")
    public int getResSpecId() {
        return resSpecId;
    }

    @XmlAttribute(name = "name")
    public String getName() {
        return name;
    }

    @XmlAttribute(name = "criteria")
    public String getCriteria() {
        return criteria;
    }

    /**
     * Each InvCondition child element becomes one list entry; the list starts empty rather than
     * null.
     */
    @XmlElement(name = "InvCondition")
    public List<InvCondition> getConditions() {
        return conditions;
    }

    @XmlAttribute(name = "filterType")
    public String getFilterType() {
        return filterType;
    }

}
