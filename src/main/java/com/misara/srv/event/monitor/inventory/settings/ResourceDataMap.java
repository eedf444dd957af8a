/*
 * Builds in-memory inventory tables from CSV text files when the class loads and answers property
 * queries against them. The constructor takes each spec from ResourceMetaData, so that metadata
 * must load first. For each spec it lists the files named HI_INV_<spec name>*.txt in the inventory
 * config directory and reads every row with ResourceDataMapHelper, which receives this instance.
 * getInventoryData later turns requested property IDs into column names, turns those names into
 * header positions, and passes the positions to the helper to build the answer.
 */
package com.misara.srv.event.monitor.inventory.settings;

import com.fasterxml.jackson.core.type.TypeReference;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.cbb.sdk.csv.CSVReader;
import com.misara.srv.event.monitor.inventory.model.InventoryRequest;
import com.misara.srv.event.monitor.inventory.model.InventoryResponse;
import com.misara.srv.event.monitor.inventory.model.ResSpecDetails;
import com.misara.srv.event.monitor.util.ResourceDataMapHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang3.StringUtils;

public final class ResourceDataMap {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ResourceDataMap.class);
	private static final String INV_FILE_PATH = "/apps/misaRa-1.0.1.0/module/event_monitor/com.misara.srv.event.monitor/config/inventory";

	/**
	 * Created eagerly, so every CSV file is read the first time the class is used; per-file read
	 * errors are logged, not thrown.
	 */
	private static ResourceDataMap thisObject = new ResourceDataMap();
	/**
	 * The inner map goes from a row's primary key value to its copied columns; a repeated key
	 * keeps the last row read.
	 */
	private final Map<String, Map<String, String[]>> mMapData;// ResSpecName vs metadata
	/**
	 * The inner map goes from column position to header name; getPrimaryKeyIndex and
	 * getInventoryData search it by value.
	 */
	private final Map<String, Map<Integer, String>> mHeaderMap;// ResSpecName vs metadata
	private final Map<String, Integer> mRingNametoRingId;
	/**
	 * These ring maps start empty here and are exposed by getters; no method of this class writes
	 * them itself.
	 */
	private final Map<String, Integer> devIDToCSGringID;
	private final Map<String, Integer> devIDToChainRingID;
	private final Map<String, Integer> devIDToASGringID;

	private final Map<Integer, String> mapRingIDType;

	private ResourceDataMap() {
		mMapData = new HashMap<>();
		mHeaderMap = new HashMap<>();
		mRingNametoRingId = new HashMap<>();
		devIDToCSGringID = new HashMap<>();
		devIDToChainRingID = new HashMap<>();
		devIDToASGringID = new HashMap<>();
		mapRingIDType = new HashMap<>();
		// Specs load in the key-set order of the metadata map; an empty map leaves every table
		// empty.
		for(String key : ResourceMetaData.getInstance().getResSpecMap().keySet()){
			final ResSpecDetails resSpecDetails = ResourceMetaData.getInstance().getResSpecMap().get(key);
			loadDataFromFile(resSpecDetails);
		}
	}

	public static ResourceDataMap getInstance() {
		return thisObject;

	}

	/**
	 * Returns the live map, not a copy, so a caller's changes are seen by every user of the
	 * singleton.
	 */
	public Map<String, Map<String, String[]>> getmMapData() {
		return mMapData;
	}

	public Map<String, Map<Integer, String>> getmHeaderMap() {
		return mHeaderMap;
	}

	public Map<String, Integer> getmRingNametoRingId() {
		return mRingNametoRingId;
	}


	/**
	 * row[2] must exist and hold a JSON array of strings; an empty or null cell gives null, not an
	 * empty list, while ["a","b"] gives a two-item list.
	 */
	public List<String> findDevListFromRingRow(final String[] row) {
		List<String> neResIDs = null;
		final String strNeResIDs = row[2];
		if (StringUtils.isNotEmpty(strNeResIDs)) {
			neResIDs = JsonUtil.fromJson(strNeResIDs, new TempTypeReference());
		}
		return neResIDs;
	}

	/**
	 * Returns the same map as getmMapData.
	 */
	public Map<String, Map<String, String[]>> getDataMap() {
		return mMapData;
	}

	private void loadDataFromFile(final ResSpecDetails resSpecDetails) {
		final String fileDir = SysEnvironment.getHome() + INV_FILE_PATH;
		final File directory = new File(fileDir);
		// A missing directory or no matching file gives an empty list here, which leaves this spec
		// with no rows.
		final List<String> fileNameList = getFileNameList(directory, resSpecDetails);
		for (final String filename : fileNameList) {
			final String csvFileName = fileDir + File.separator + filename;
			try {
				final CSVReader csv = new CSVReader(csvFileName);
				final List<Integer> copyIndex = new ArrayList<>();
				// copyIndex goes in empty and is read afterwards as the source column of each kept
				// field; the returned index feeds the UNI port check on every row.
				final int portTPIndex = ResourceDataMapHelper.buildMHeaderMap(csv, resSpecDetails, copyIndex,this);
				// Reset to zero for each file, so ring numbering restarts with every file of the
				// Ring spec.
				int ringIndex = 0;//This is only used to populate "RingID"
				while (csv.hasNext()) {
					final String[] line = csv.readNextRecord();
					if (ResourceDataMapHelper.isNotUniPort(portTPIndex, line)) {
						LOGGER.error("[Commonerror]: Ignoring Non-UNI Ports");
						continue;
					}
					final Map<String, String[]> dataMap = ResourceDataMapHelper.buildDataMap(resSpecDetails, this);
					// Worked out per row, though it depends only on the spec's header map; if the
					// primary key is not a header name, every row is skipped.
					final int primaryKeyIndex = getPrimaryKeyIndex(resSpecDetails);
					if(-1 == primaryKeyIndex) {
						LOGGER.warn("[Commoninfo]: Unable to find the primary key...");
						continue;
					}
					final int dataSize = ResourceDataMapHelper.buildDataSize(resSpecDetails, copyIndex);
					// Positions past copyIndex.size() stay null when the data size is larger than
					// the number of copied columns.
					final String[] datLine = new String[dataSize];
					for (int i = 0; i < copyIndex.size(); i++) {
						datLine[i] = line[copyIndex.get(i)];
					}
					// Populate the RingID mappings
					ringIndex = operateMapRingType(resSpecDetails, datLine, ringIndex);
					// The row is stored under its primary key value, replacing any earlier row
					// with the same value.
					dataMap.put(datLine[primaryKeyIndex], datLine);
				}
			} catch (final UnsupportedEncodingException e) {
				LOGGER.error("[ServiceException]: unsupported encoding when read csv file.");
			} catch (final IOException e) {
				LOGGER.error("[ServiceException]: input/output exception when read csv file.");
			}

		}
	}

	/**
	 * Ring rows take the counter plus one before the helper call, so the first ring in a file gets
	 * 1 and the second gets 2; NE rows leave the counter unchanged, and other specs pass straight
	 * through.
	 */
	private int operateMapRingType(final ResSpecDetails resSpecDetails, final String[] datLine, int ringIndex) {
		int ringIndexLocal = ringIndex;
		if(resSpecDetails.getResSpecName().equals("Ring")) {
			ringIndexLocal++;
			ResourceDataMapHelper.buildMapRingIDType(datLine, ringIndexLocal,this);
		} else if(resSpecDetails.getResSpecName().equals("NE")) {
			ResourceDataMapHelper.updateMapRingIDType(datLine,this);
	    }
		return ringIndexLocal;
	}

	private List<String> getFileNameList(final File directory, final ResSpecDetails resSpecDetails) {
		if (!directory.exists() || !directory.isDirectory()) {
			LOGGER.warn("[ServiceException]: It is not a directory.");
			return Collections.emptyList();
		} else {
			// For spec Ring this pattern matches names such as HI_INV_Ring01.txt.
			final WildcardFileFilter fileFilter = new WildcardFileFilter("HI_INV_" + resSpecDetails.getResSpecName()
					+ "*.txt");
			String[] filenames = directory.list(fileFilter);
			if (null == filenames || filenames.length == 0) {
				return Collections.emptyList();
			} else {
				// Files come in the order the file system lists them, and the returned list is
				// fixed-size.
				return Arrays.asList(filenames);
			}
		}
	}

	/**
	 * strValue must not be null; any label other than the four listed gives "Not Found".
	 */
	public String getRingInnerType(final String strValue) {
		String strRingInner = "";
		if(strValue.equals("Aggregation Ring")) {
			strRingInner = "ASG";
		} else if(strValue.equals("Access Ring")) {
			strRingInner = "CSG";
		}else if(strValue.equals("Access Chain")) {
			strRingInner = "CHAIN";
		}else if(strValue.equals("Core Ring")) {
			strRingInner = "RSG";
		} else {
		    strRingInner = "Not Found";
		}
		return strRingInner;
	}

	/**
	 * Returns the position of a header whose name equals the primary key, with null names compared
	 * as empty; e.g. {0:"ID", 1:"Name"} with key "Name" gives 1. A spec with no header map, or no
	 * match, gives -1.
	 */
	private int getPrimaryKeyIndex(final ResSpecDetails resSpecDetails) {
		if (mHeaderMap.containsKey(resSpecDetails.getResSpecName())) {
			final Map<Integer, String> headerMap = mHeaderMap.get(resSpecDetails.getResSpecName());
			for (final Map.Entry<Integer, String> entry : headerMap.entrySet()) {
				final String value = StringUtils.defaultString(entry.getValue(), "");
				if (value.equals(resSpecDetails.getPrimaryKey())) {
					return entry.getKey();
				}
			}
		}
		return -1;
	}

	public InventoryResponse getInventoryData(final InventoryRequest request) {
		final InventoryResponse response = new InventoryResponse();
		// Values start as an empty list, so an invalid request still returns a non-null values
		// list while properties stay null.
		response.setValues(new ArrayList<>());
		if(!ResourceDataMapHelper.isValidRequest(request, this)) {
			return response;
		}
		final ResSpecDetails resSpecDetails = ResourceMetaData.getInstance().getResSpecMap().get(request.getResType());
		final List<String> inputProperties = new ArrayList<>();
		final List<Integer> outputProperties = new ArrayList<>();
		// Unknown property IDs are dropped in request order; e.g. request [3, 7] with mapping
		// {3:"Name"} gives output [3] and input ["Name"].
		for (final Integer id : request.getProperties()) {
			if (!resSpecDetails.getPropertyMapping().containsKey(id)) {
				continue;
			}
			inputProperties.add(resSpecDetails.getPropertyMapping().get(id));
			outputProperties.add(id);
		}
		response.setProperties(outputProperties);
		final List<Integer> requiredIndex = new ArrayList<>();
		// Collects every header position whose name is among the requested column names, in the
		// header map's key-set order.
		for (final Integer index : mHeaderMap.get(request.getResType()).keySet()) {
			final String value = mHeaderMap.get(request.getResType()).get(index);
			if (inputProperties.contains(value)) {
				requiredIndex.add(index);
			}
		}
		ResourceDataMapHelper.buildResponse(request,response ,requiredIndex,this);
		return response;
	}

	public Map<String, Integer> getDevIDToCSGringID() {
		return devIDToCSGringID;
	}

	public Map<String, Integer> getDevIDToChainRingID() {
		return devIDToChainRingID;
	}

	public Map<String, Integer> getDevIDToASGringID() {
		return devIDToASGringID;
	}

	public Map<Integer, String> getMapRingIDType() {
		return mapRingIDType;
	}

	/**
	 * The subclass fixes the generic type List<String> so JsonUtil can parse into a typed list.
	 */
	private static class TempTypeReference extends TypeReference<List<String>> {
	}

}
