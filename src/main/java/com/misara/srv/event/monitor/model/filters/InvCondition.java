package com.misara.srv.event.monitor.model.filters;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Setter;

@XmlRootElement(name = "InvCondition")
@Setter
public class InvCondition {
    //resSpecId
    private int resSpecId;
    //condition id, referenced by the criteria of the filter
    private String id;
    //operator
    private String operator;
    //propertyId
    private int propertyId;
    //value
    private String value;
    //whether the value list is filled at run time
    private boolean valueList;

    @XmlAttribute(name = "resSpecId")
    public int getResSpecId() {
        return resSpecId;
    }

    @XmlAttribute(name = "id")
    public String getId() {
        return id;
    }

    @XmlAttribute(name = "operator")
    public String getOperator() {
        return operator;
    }

    @XmlAttribute(name = "propertyId")
    public int getPropertyId() {
        return propertyId;
    }

    @XmlAttribute(name = "value")
    public String getValue() {
        return value;
    }

    @XmlAttribute(name = "valueList")
    public boolean isValueList() {
        return valueList;
    }
}
