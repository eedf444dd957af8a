/*
 * Fetches inventory records of four resource kinds (PW trails, tunnel trails, PTN tunnel hops and
 * PTN Ethernet ports) and turns each raw attribute map into a typed model keyed by its uuid. Each
 * public method builds an anonymous subclass of the inner Inventory helper with a resource type
 * name, the attribute list to request and the caller's filter, then calls query() once. query()
 * asks InventoryUtil for matching rows, passes each row to the subclass's convert(), skips rows
 * converted to null and keeps the rest in arrival order. Each helper instance holds only its own
 * constructor arguments.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseTrail;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnEthernetPort;
import com.misara.srv.bandwidthanalyse.model.AnalysePtnTunnelHop;
import com.misara.srv.bandwidthanalyse.service.inf.IInventoryService;
import com.misara.srv.bandwidthanalyse.setting.TrailType;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;
import com.misara.srv.bandwidthanalyse.utils.InventoryUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("inventoryService")
public class InventoryService implements IInventoryService {
    private static final Logger LOGGER = LoggerFactory.getLogger(InventoryService.class);

    /**
     * The keys here must match the ones convert reads in queryPwTrailMap; this list spells them
     * protectRole and aEndDevName/zEndDevName, unlike the tunnel list, so a list and its convert
     * must always change together.
     */
    private static final List<String> PWTRAIL_FIELDS = Arrays.asList(
            "uuid", "showName", "protectRole", "aEndDevName", "zEndDevName",
            "cir", "pir", "dsrcResID");

    /**
     * The same attributes as for PW trails but with the tunnel spellings protectrole and
     * aEndDeviceName/zEndDeviceName, which queryTunnelMap's convert reads.
     */
    private static final List<String> TUNNEL_FIELDS = Arrays.asList(
            "uuid", "showName", "protectrole", "aEndDeviceName", "zEndDeviceName",
            "cir", "pir", "dsrcResID");

    private static final List<String> PTN_TUNNEL_HOP_FIELDS = Arrays.asList(
            "uuid", "ingress", "egress");

    private static final List<String> PTN_ETHERNETPORT_FIELDS = Arrays.asList(
            "uuid", "cir", "pir", "ifSpeed");

    @Override
    public Map<String, AnalyseTrail> queryPwTrailMap(Map<String, Object> filterMap) throws ServiceException {
        return new Inventory<AnalyseTrail>("PWTrail", "uuid", PWTRAIL_FIELDS, filterMap) {
            @Override
            protected AnalyseTrail convert(Map<String, Object> inventory) throws ServiceException {
                AnalyseTrail analyseTrail = new AnalyseTrail();
                analyseTrail.setResId((String) inventory.get("uuid"));
                analyseTrail.setTrailName((String) inventory.get("showName"));
                analyseTrail.setProtectType((String) inventory.get("protectRole"));
                analyseTrail.setSrcNEName((String) inventory.get("aEndDevName"));
                analyseTrail.setSinkNEName((String) inventory.get("zEndDevName"));
                // Bandwidth values arrive as plain Objects in the row, so they go through
                // BandwidthUtil.parseLong instead of a cast.
                analyseTrail.setCir(BandwidthUtil.parseLong(inventory.get("cir")));
                analyseTrail.setPir(BandwidthUtil.parseLong(inventory.get("pir")));
                analyseTrail.setTrailId((String) inventory.get("dsrcResID"));

                // Only PW trails whose protect type passes TrailType.isValid are kept; returning
                // null makes query skip the row, so it never appears in the result map.
                return TrailType.isValid(analyseTrail.getProtectType()) ? analyseTrail : null;
            }
        }.query();
    }

    @Override
    public Map<String, AnalyseTrail> queryTunnelMap(Map<String, Object> filterMap) throws ServiceException {
        return new Inventory<AnalyseTrail>("TunnelTrail", "uuid", TUNNEL_FIELDS, filterMap) {
            @Override
            protected AnalyseTrail convert(Map<String, Object> inventory) throws ServiceException {
                AnalyseTrail analyseTrail = new AnalyseTrail();
                analyseTrail.setResId((String) inventory.get("uuid"));
                analyseTrail.setTrailName((String) inventory.get("showName"));
                analyseTrail.setProtectType((String) inventory.get("protectrole"));
                analyseTrail.setSrcNEName((String) inventory.get("aEndDeviceName"));
                analyseTrail.setSinkNEName((String) inventory.get("zEndDeviceName"));
                analyseTrail.setCir(BandwidthUtil.parseLong(inventory.get("cir")));
                analyseTrail.setPir(BandwidthUtil.parseLong(inventory.get("pir")));
                analyseTrail.setTrailId((String) inventory.get("dsrcResID"));

                // Unlike PW trails, tunnel trails are not checked against TrailType, so every
                // returned row is kept.
                return analyseTrail;
            }
        }.query();
    }

    @Override
    public Map<String, AnalysePtnTunnelHop> queryPtnTunnelHopMap(Map<String, Object> filterMap) throws ServiceException {
        return new Inventory<AnalysePtnTunnelHop>("PTN_TunnelHop", "uuid", PTN_TUNNEL_HOP_FIELDS, filterMap) {
            @Override
            protected AnalysePtnTunnelHop convert(Map<String, Object> inventory) throws ServiceException {
                String uuid = (String) inventory.get("uuid");
                String ingress = (String) inventory.get("ingress");
                String egress = (String) inventory.get("egress");

                return new AnalysePtnTunnelHop(uuid, ingress, egress);
            }
        }.query();
    }

    @Override
    public Map<String, AnalysePtnEthernetPort> getPtnEthernetPortMap(Map<String, Object> filterMap)
            throws ServiceException {
        return new Inventory<AnalysePtnEthernetPort>("PTN_Ethernetport", "uuid", PTN_ETHERNETPORT_FIELDS, filterMap) {
            @Override
            protected AnalysePtnEthernetPort convert(Map<String, Object> inventory) throws ServiceException {
                String uuid = (String) inventory.get("uuid");

                long cir = BandwidthUtil.parseLong(inventory.get("cir"));
                long pir = BandwidthUtil.parseLong(inventory.get("pir"));
                long ifSpeed = BandwidthUtil.parseLong(inventory.get("ifSpeed"));

                return new AnalysePtnEthernetPort(uuid, cir, pir, ifSpeed);
            }
        }.query();
    }

    /**
     * Template for one keyed inventory query: the constructor stores the request, query() runs it
     * and the subclass's convert() maps each row. As a non-static inner class, each instance
     * belongs to an enclosing InventoryService.
     */
    protected abstract class Inventory<T> {
        private final String resType;

        private final String keyWord;

        private final List<String> fields;

        private final Map<String, Object> filterMap;

        public Inventory(String resType, String keyWord, List<String> fields, Map<String, Object> filterMap) {
            this.resType = resType;
            this.keyWord = keyWord;
            this.fields = fields;
            this.filterMap = filterMap;
        }

        public Map<String, T> query() throws ServiceException {
            // Logs every query at warn level, with the field list as JSON but only the size of the
            // filter; a null filterMap throws a NullPointerException here.
            LOGGER.warn("queryInventory resType:{} keyWord:{} fields:{} filterMap size is :{}",
                    resType, keyWord, JsonUtil.toJson(fields), filterMap.size());

            Map<String, T> inventoryMap = new LinkedHashMap<>();
            // An empty filter returns an empty map at once without calling InventoryUtil.
            if (filterMap.isEmpty()) {
                return inventoryMap;
            }
            List<Map<String, Object>> inventorys = InventoryUtil.queryGPInventory(resType, fields, filterMap);
            for (Map<String, Object> inventory : inventorys) {
                T invData = convert(inventory);
                if (invData == null) {
                    continue;
                }

                // The map key is the row's keyWord attribute. With LinkedHashMap, a repeated key
                // overwrites the earlier value but keeps the earlier position: rows A(uuid 1),
                // B(uuid 2), C(uuid 1) yield {1=C, 2=B}.
                inventoryMap.put((String) inventory.get(keyWord), invData);
            }
            return inventoryMap;
        }

        /**
         * Maps one raw attribute row to a model object; returning null tells query() to leave that
         * row out.
         */
        protected abstract T convert(Map<String, Object> inventory) throws ServiceException;
    }
}
