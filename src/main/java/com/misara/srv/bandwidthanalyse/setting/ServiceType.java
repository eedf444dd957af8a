/*
 * Maps free-text service type labels to integer flags. Each constant holds a flag and a set of
 * accepted spellings. getFlagByValue turns a label into a flag, and getValues(String) turns a flag
 * written as decimal text back into its spellings.
 */
package com.misara.srv.bandwidthanalyse.setting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 这个类专门用来存放  业务类型定义
 */
public enum ServiceType {

    /**
     * Fallback flag 0. Its set holds only the empty string, so a blank label that trims to "" also
     * maps here.
     */
    SERVICE_OTHERS(0, ""),

    SERVICE_2G(1, "2G"),

    SERVICE_3G(2, "3G"),

    SERVICE_LTE(3, "LTE"),

    SERVICE_HOMEBROADBAND(4, "Home BroadBand", "Home Broadband", "home broadband", "家宽", "家庭宽带"),

    SERVICE_GROUPCUSTOMER(5, "Group Customer", "group customer", "集团客户"),

    SERVICE_WLAN(6, "WLAN"),

    SERVICE_DYNAMICRING(7, "Dynamic Ring", "动环"),

    SERVICE_DCN(8, "DCN"),

    SERVICE_OLT(9, "OLT"),

    SERVICE_NBIOT(10, "NB-IOT"),

    SERVICE_5G(11, "5G");

    private int flag;
    private Set<String> serviceValues;

    ServiceType(int flag, String... values) {
        this.flag = flag;
        this.serviceValues = new HashSet<String>(Arrays.asList(values));
    }

    public Set<String> getValues() {
        return serviceValues;
    }

    public int getFlag() {
        return flag;
    }


    public static int getFlagByValue(String value) {
        if (value == null){
            return SERVICE_OTHERS.getFlag();
        }
        for (ServiceType type : ServiceType.values()) {
            // Exact, case-sensitive match after trimming: " 5G " returns 11, while "5g" matches
            // nothing and falls through to 0.
            if (type.getValues().contains(value.trim())) {
                return type.getFlag();
            }
        }
        return SERVICE_OTHERS.getFlag();
    }

    public static Set<String> getValues (String flag) {
        for (ServiceType type : ServiceType.values()) {
            // The flag is compared as text: "11" returns the 5G set, and "011" or null return the
            // empty set.
            if (String.valueOf(type.getFlag()).equals(flag)) {
                return type.getValues();
            }
        }
        return Collections.emptySet();
    }
}
