/*
 * JAXB root element ResourceSpecProp, holding repeated property children in document order.
 */
package com.misara.srv.event.monitor.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ResourceSpecProp")
@XmlAccessorType(XmlAccessType.NONE)
public class ResourceSpecProp {

	@XmlElement(name = "property")
	private List<Property> properties = new ArrayList<>();

	/**
	 * Builds a probe that holds only the ID. Property.equals compares resSpecId alone, so the
	 * first match is returned. When nothing matches, the probe itself comes back instead of null,
	 * with every field except resSpecId at its default.
	 */
	public Property getPropertyByResSpecID(int resSpecID) {
		Property prop = new Property();
		prop.setResSpecId(resSpecID);

		int index = properties.indexOf(prop);

		if (-1 != index) {
			prop = properties.get(index);
		}

		return prop;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

}
