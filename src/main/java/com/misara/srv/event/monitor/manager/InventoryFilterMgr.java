/*
 * Parses an XML filter configuration under the application root into an InventoryFilters object
 * once, when the class is first initialised, and answers per-resource-specification filter lookups
 * from it. The private constructor runs the load for the single eagerly built instance that
 * getInstance returns, so every caller shares the same parsed result. A JAXB or StAX failure is
 * only logged. The field then stays null, and every lookup returns null instead of throwing.
 */
package com.misara.srv.event.monitor.manager;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.model.filters.InvFilter;
import com.misara.srv.event.monitor.model.filters.InventoryFilters;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * Class to hold the information about the Inventory Filters, loaded once from
 * InventoryFilters.xml.
 */
public final class InventoryFilterMgr {


	private static final MisaRaLogger LOGGER	= MisaRaLoggerFactory.getLogger(InventoryFilterMgr.class);
	InventoryFilters invFilters;
	/**
	 * Must stay after LOGGER: static fields initialise in textual order and the constructor logs,
	 * so placing this first would have it log through a null LOGGER.
	 */
	private static final InventoryFilterMgr INSTANCE = new InventoryFilterMgr();

	/**
	 * Default Constructor is private. Loads InventoryFilters.xml on startup. If it
	 * fails, no filters are configured.
	 *
	 */
	private InventoryFilterMgr() {
		initinvFilters();
	}


    /**
     * Loads the inventory filters from the configuration file.
     */
    private void initinvFilters() {
        XMLInputFactory xif = null;
        String resourcePath = DefaultEnvUtil.getAppRoot()
                +  "/module/event_monitor/com.misara.srv.event.monitor/config/InventoryFilters.xml";
        LOGGER.warn("[Commoninfo]: Init inventory Filter Condition File : {}", resourcePath);
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(InventoryFilters.class);
            xif = XMLInputFactory.newFactory();

            // Disable external entities, entity reference replacement and DTD
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            // The path string is passed as a StreamSource system identifier, and the reader keeps
            // the properties just set, so DTDs and external entities in the file are not
            // processed.
            XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(resourcePath));

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            invFilters = (InventoryFilters) jaxbUnmarshaller.unmarshal(xsr);
        } catch (JAXBException exp) {
            LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
        } catch (XMLStreamException exp) {
            LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
        }
    }

    /**
     * @return the singleton InventoryFilterMgr
     */
    public static InventoryFilterMgr getInstance() {
        return INSTANCE;
    }

	/**
	 * Returns null when the file failed to load; otherwise it returns whatever InventoryFilters
	 * yields for the ID.
	 */
	public InvFilter getFiltersResSpecID(int resSpecID) {
		InvFilter prop = null;
		if( null != invFilters) {
			prop = invFilters.getFiltersResSpecID(resSpecID);
		}
		return prop;
	}


}
