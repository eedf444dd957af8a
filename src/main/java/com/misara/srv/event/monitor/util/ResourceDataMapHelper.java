/*
 * Static steps for loading resource CSV data into a shared ResourceDataMap and answering inventory
 * requests from it. buildMHeaderMap reads the header row, keeps the columns the spec names and
 * records their CSV positions in copyIndex, which buildDataSize uses to size stored rows.
 * buildMapRingIDType tags ring rows with a ring index and type and fills the device-to-ring maps.
 * updateMapRingIDType later reads those maps back by device ID, so rings must be processed first
 * or devices get ring 0. buildResponse assumes the requested type is loaded, which isValidRequest
 * checks.
 */
package com.misara.srv.event.monitor.util;

import com.misara.cbb.sdk.csv.CSVReader;
import com.misara.srv.event.monitor.inventory.model.InventoryData;
import com.misara.srv.event.monitor.inventory.model.InventoryRequest;
import com.misara.srv.event.monitor.inventory.model.InventoryResponse;
import com.misara.srv.event.monitor.inventory.model.ResSpecDetails;
import com.misara.srv.event.monitor.inventory.settings.ResourceDataMap;
import com.misara.srv.event.monitor.inventory.settings.ResourceMetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class ResourceDataMapHelper {

    private static final String RESSPECNAME_CONDITION = "EthernetPort";

    private static final String HEAD_CONDITION = "portTP";

    private static final int DATA_SIZE_OFFSET = 2;

    private ResourceDataMapHelper() {
    }

    /**
     * Ring rows get two slots beyond the copied columns and NE rows one. For example, 5 copied
     * columns give 7 for Ring, 6 for NE and 5 otherwise.
     */
    public static int buildDataSize(ResSpecDetails resSpecDetails, List<Integer> copyIndex) {
        int dataSize = copyIndex.size();
        if (resSpecDetails.getResSpecName().equals("Ring")) {
            dataSize += DATA_SIZE_OFFSET;
        } else if (resSpecDetails.getResSpecName().equals("NE")) {
            dataSize += 1;
        }
        return dataSize;
    }

    public static void buildMapRingIDType(String[] datLine, Integer ringIndex, ResourceDataMap resourceDataMap) {
        // Slot 5 takes the ring index and slot 6 the ring type, so datLine needs at least seven
        // entries. Slot 3 is the key for the inner-type lookup.
        datLine[5] = ringIndex.toString();
        // for Chain Ring Type replacing as CSG
        String ringType = resourceDataMap.getRingInnerType(datLine[3]);
        // CHAIN rings are written as CSG in the row and in the type map, but their devices still
        // go into the separate chain map below.
        String tmpRingType = "CHAIN".equals(ringType) ? "CSG" : ringType;
        datLine[6] = tmpRingType;
        List<String> lisTDevID = resourceDataMap.findDevListFromRingRow(datLine);
        // Without a device list the device maps stay untouched, though the ring's type is still
        // recorded.
        if (null != lisTDevID) {
            for (String strDevID : lisTDevID) {
                // Mapping for CSG Ring
                if ("CSG".equals(ringType)) {
                    resourceDataMap.getDevIDToCSGringID().put(strDevID, ringIndex);
                } else if ("CHAIN".equals(ringType)) {
                    resourceDataMap.getDevIDToChainRingID().put(strDevID, ringIndex);
                } else if ("ASG".equals(ringType)) {
                    // Mapping for ASG Ring
                    resourceDataMap.getDevIDToASGringID().put(strDevID, ringIndex);
                } else {
                    // Any other type, including null, goes to the remaining ring map. A device put
                    // twice keeps the last ring index.
                    resourceDataMap.getmRingNametoRingId().put(strDevID, ringIndex);
                }
            }
        }
        resourceDataMap.getMapRingIDType().put(ringIndex, tmpRingType);
    }

    public static int buildMHeaderMap(CSVReader csv, ResSpecDetails resSpecDetails, List<Integer> copyIndex,
                                      ResourceDataMap resourceDataMap) throws IOException {
        // Stays -1 unless the spec is EthernetPort and it keeps a portTP header column.
        // isNotUniPort returns false for -1.
        int portTPIndex = -1;
        Map<Integer, String> headerMap = new HashMap<>();
        // An empty file leaves copyIndex and the header maps unchanged and returns -1.
        if (csv.hasNext()) {
            // if it is header line

            String[] header = csv.readNextRecord();
            int index = 0;
            int originalIndex = 0;
            // index counts only kept columns while originalIndex counts all of them. For example,
            // header a,b,c keeping a and c gives headerMap {0:a, 1:c} and copyIndex [0, 2].
            for (String head : header) {
                if (resSpecDetails.getHeadder().contains(head)) {
                    if (HEAD_CONDITION.equals(head) && resSpecDetails.getResSpecName().equals(RESSPECNAME_CONDITION)) {
                        portTPIndex = originalIndex;
                    }
                    headerMap.put(index, head);
                    index++;
                    copyIndex.add(originalIndex);
                }
                originalIndex++;
            }
            // This replaces any earlier header map stored under the same spec name.
            resourceDataMap.getmHeaderMap().put(resSpecDetails.getResSpecName(), headerMap);

        }
        return portTPIndex;
    }

    public static void buildResponse(InventoryRequest request, InventoryResponse response, List<Integer> requiredIndex,
                                     ResourceDataMap resourceDataMap) {
        for (String key : request.getResList()) {
            // The inner map for the request type must exist, otherwise this lookup fails;
            // isValidRequest checks for it.
            if (!resourceDataMap.getmMapData().get(request.getResType()).containsKey(key)) {
                // unknown keys are skipped without an error
                continue;
            }
            String[] line = resourceDataMap.getmMapData().get(request.getResType()).get(key);
            InventoryData data = new InventoryData();
            data.setKey(key);
            data.setValues(new ArrayList<>());
            int currentIndex = 0;
            // requiredIndex holds positions in the stored row. Values come out in the row's order,
            // not in requiredIndex's order, and repeated indexes add nothing.
            for (String property : line) {
                if (requiredIndex.contains(currentIndex)) {
                    data.getValues().add(property);
                }
                currentIndex++;
            }
            response.getValues().add(data);
        }
    }

    /**
     * Returns the map stored for the spec, creating and registering an empty one on first use, so
     * rows put into it land in resourceDataMap.
     */
    public static Map<String, String[]> buildDataMap(ResSpecDetails resSpecDetails, ResourceDataMap resourceDataMap) {
        Map<String, String[]> dataMap = null;
        if (!resourceDataMap.getmMapData().containsKey(resSpecDetails.getResSpecName())) {
            dataMap = new HashMap<>();
            resourceDataMap.getmMapData()
                    .put(resSpecDetails.getResSpecName(), dataMap);
        } else {
            dataMap =
                    resourceDataMap.getmMapData().get(resSpecDetails.getResSpecName());
        }
        return dataMap;
    }

    public static void updateMapRingIDType(String[] datLine, ResourceDataMap resourceDataMap) {
        // Lookup order: CSG, CHAIN, ASG, then the remaining ring mapping
        int ringID = 0;
        // if present in CSG Mapping
        if (null != resourceDataMap.getDevIDToCSGringID().get(datLine[0])) {
            ringID = resourceDataMap.getDevIDToCSGringID().get(datLine[0]);
        }
        // if present in CHAIN Mapping
        else if (null != resourceDataMap.getDevIDToChainRingID().get(datLine[0])) {
            ringID = resourceDataMap.getDevIDToChainRingID().get(datLine[0]);
        }
        // if present in ASG Mapping
        else if (null != resourceDataMap.getDevIDToASGringID().get(datLine[0])) {
            ringID = resourceDataMap.getDevIDToASGringID().get(datLine[0]);
        }
        // if present in the remaining ring Mapping
        else if (null != resourceDataMap.getmRingNametoRingId().get(datLine[0])) {
            ringID = resourceDataMap.getmRingNametoRingId().get(datLine[0]);
        }

        // datLine[0] is the device key; slot 5 takes the ring ID and slot 3 the ring type.
        datLine[5] = String.valueOf(ringID);
        String ringType = resourceDataMap.getMapRingIDType().get(ringID);
        ringType = StringUtils.defaultString(ringType, "");
        datLine[3] = ringType;

    }

    public static boolean isNotUniPort(int portTPIndex, String[] line) {
        // True only when a portTP column was found, this row is long enough to hold it, and its
        // value is not UNI. Short rows return false rather than failing.
        return -1 != portTPIndex && portTPIndex < line.length && !"UNI".equals(line[portTPIndex]);
    }

    public static boolean isValidRequest(InventoryRequest request, ResourceDataMap resourceDataMap) {
        // The type must be known to all three registries. The first two are filled by
        // buildMHeaderMap and buildDataMap.
        if (!resourceDataMap.getmHeaderMap().containsKey(request.getResType())) {
            return false;
        }
        if (!resourceDataMap.getmMapData().containsKey(request.getResType())) {
            return false;
        }
        return ResourceMetaData.getInstance().getResSpecMap().containsKey(request.getResType());
    }
}
