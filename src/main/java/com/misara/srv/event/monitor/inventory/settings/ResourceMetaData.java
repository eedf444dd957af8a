/*
 * Reads the inventory XML configuration once, when the class loads, into a map from spec name to
 * ResSpecDetails. Each ResSpec element gives its name attribute and the text of its first header
 * and key elements. It also holds property elements that pair a numeric id with a column name.
 * ResourceDataMap reads this map in its constructor and again on each inventory query, so this
 * class is set up before any of its tables.
 */
package com.misara.srv.event.monitor.inventory.settings;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.cbb.common.util.xml.DocumentBuilderFactories;
import com.misara.srv.event.monitor.inventory.model.ResSpecDetails;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ResourceMetaData {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ResourceMetaData.class);

	private static final String CONF_PATH = "/apps/misaRa-1.0.1.0/module/event_monitor/com.misara.srv.event.monitor/config/inventory.xml";
	private static final String ELEMENT_RES_SPEC = "ResSpec";
	private static final String ATTR_RES_SPEC_NAME = "ResSpecName";
	private static final String ELEMENT_HEADER = "header";
	private static final String ELEMENT_KEY = "key";
	private static final String ELEMENT_PROPERTY = "property";
	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_VALUE = "value";
	/**
	 * The minimum header count; a spec whose header splits into fewer fields is skipped.
	 */
	private static final int ONE_ELEMENT = 1;
	/**
	 * Eager singleton: loadXml runs during class initialization, and any exception it does not
	 * catch makes that initialization fail.
	 */
	private static final ResourceMetaData INSTANCE = new ResourceMetaData();

	/**
	 * Stays empty when the file is missing or cannot be parsed, since those failures are only
	 * logged.
	 */
	private Map<String, ResSpecDetails> resSpecMap = new HashMap<>();

	private ResourceMetaData() {
		loadXml();
	}

	public static ResourceMetaData getInstance() {
		return INSTANCE;
	}

	private void loadXml() {
		final String configFilePath = SysEnvironment.getHome() + CONF_PATH;
		final File fXmlFile = new File(configFilePath);
		try {
			final DocumentBuilderFactory dbFactory = DocumentBuilderFactories.newSecurityInstance();
			// DOCTYPE declarations are refused and external entities are turned off before the
			// builder is created.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			final Document doc = dBuilder.parse(fXmlFile);
			doc.getDocumentElement().normalize();
			// Finds ResSpec elements at any depth in the document.
			final NodeList nList = doc.getElementsByTagName(ELEMENT_RES_SPEC);
			for (int temp = 0; temp < nList.getLength(); temp++) {
				final Node nNode = nList.item(temp);
				LOGGER.warn("[Commoninfo]: Current Element :{}", nNode.getNodeName());
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					final Element eElement = (Element) nNode;
					final String resSpecName = eElement.getAttribute(ATTR_RES_SPEC_NAME);
					// Each ResSpec needs header and key children; otherwise item(0) is null and
					// getTextContent throws a NullPointerException, which is not among the caught
					// types.
					final String headerList = eElement.getElementsByTagName(ELEMENT_HEADER).item(0).getTextContent();
					final String key = eElement.getElementsByTagName(ELEMENT_KEY).item(0).getTextContent();
					final ResSpecDetails resSpecDetails = new ResSpecDetails();
					resSpecDetails.setResSpecName(resSpecName);
					resSpecDetails.setPrimaryKey(key);
					// Splits on commas and keeps whitespace; "ID,Name" gives two names, while a
					// header made only of commas gives none and fails the check below.
					final String[] header = headerList.split("\\,");
					if (header.length < ONE_ELEMENT) {
						LOGGER.error("[Commonerror]: Invalid header!!");
						continue;
					}
					// Names go into a set, so repeated names collapse and column order is lost.
					resSpecDetails.getHeadder().addAll(Arrays.asList(header));
					// Also picks up property elements nested deeper inside this ResSpec.
					final NodeList indicators = eElement.getElementsByTagName(ELEMENT_PROPERTY);
					for (int i = 0; i < indicators.getLength(); i++) {
						final Node indicatorNode = indicators.item(i);
						final Element eElement2 = (Element) indicatorNode;
						final String id = eElement2.getAttribute(ATTRIBUTE_ID);
						final String value = eElement2.getAttribute(ATTRIBUTE_VALUE);
						// id must parse as an int, or a NumberFormatException leaves loadXml; a
						// repeated id keeps the last value.
						resSpecDetails.getPropertyMapping().put(Integer.parseInt(id), value);
					}
					// A repeated spec name replaces the earlier spec.
					resSpecMap.put(resSpecName, resSpecDetails);
				}
			}
		} catch (final SAXException e) {
			LOGGER.warn("[ServiceException]: sax exception while reading xml file");
		} catch (final IOException e) {
			LOGGER.warn("[ServiceException]: input/output exception while reading xml file");
		} catch (final ParserConfigurationException e) {
			LOGGER.warn("[ServiceException]: parser configuration exception while reading xml file");
		}
	}

	public Map<String, ResSpecDetails> getResSpecMap() {
		return resSpecMap;
	}

	/**
	 * A new map affects later inventory queries but not the tables ResourceDataMap has already
	 * built.
	 */
	public void setResSpecMap(Map<String, ResSpecDetails> resSpecMap) {
		this.resSpecMap = resSpecMap;
	}

}
