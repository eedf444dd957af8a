/*
 * Loads resource-spec properties once from an XML file under the application root, into a
 * singleton created when the class initializes. getPropertyByResSpecID serves lookups from the
 * loaded data. If loading fails, it returns a placeholder carrying only the spec id.
 */
package com.misara.srv.event.monitor.manager;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.ResourceSpecProp;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * ResourceSpecPropMgr.java
 * Responsible for loading the resouce Property
 */
public final class ResourceSpecPropMgr {

  private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ResourceSpecPropMgr.class);
  /**
   * Set only by initResourceProp; it stays null when the XML could not be read or parsed.
   */
  ResourceSpecProp resProperty;

  private static final ResourceSpecPropMgr INSTANCE = new ResourceSpecPropMgr();

  private ResourceSpecPropMgr() {
    initResourceProp();
  }

  /**
   * Before the file is read, the stream reader is set not to support external entities, replace
   * entity references or process DTDs. JAXB or stream errors are logged and leave resProperty
   * null.
   */
  private void initResourceProp() {
    XMLInputFactory xif = null;
    String resourcePath = DefaultEnvUtil.getAppRoot() + "/module/event_monitor/com.misara.srv.event.monitor/config/resspecprop.xml";

    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(ResourceSpecProp.class);

      xif = XMLInputFactory.newFactory();

      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      xif.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
      xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(resourcePath));
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
      resProperty = (ResourceSpecProp) jaxbUnmarshaller.unmarshal(xsr);

    } catch (JAXBException exp) {
      LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
    } catch (XMLStreamException exp) {
      LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
    }
  }

  /**
   * Return the ResouceSpecProperty Instance
   *
   * @return the singleton instance
   */
  public static ResourceSpecPropMgr getInstance() {
    return INSTANCE;
  }


  /**
   * Get the Property by Resouce ID
   *
   * @param resSpecID
   * @return the property of the resource spec
   */
  public Property getPropertyByResSpecID(int resSpecID) {
    // The placeholder is returned only when loading failed; otherwise the loaded data's own lookup
    // result is returned.
    Property prop = new Property();
    prop.setResSpecId(resSpecID);
    if (null != resProperty) {
      prop = resProperty.getPropertyByResSpecID(resSpecID);
    }
    return prop;
  }


}
