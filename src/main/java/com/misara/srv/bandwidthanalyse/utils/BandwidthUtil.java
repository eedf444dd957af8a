package com.misara.srv.bandwidthanalyse.utils;

import com.huawei.clouddragon.bandwidthoptimaservice.model.RestBandwidth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BandwidthUtil {
    private BandwidthUtil() {
    }

    /**
     * the min value of two longs ignore -1, if they are all -1, then return -1.
     *
     * @param in1 longvalue1
     * @param in2 longvalue2
     *
     * @return min value
     */
    public static long min(long in1, long in2) {
        if (in1 == -1L && in2 == -1L) {
            return -1L;
        } else if (in1 == -1L || in1 == 0) {
            return in2;
        } else if (in2 == -1L || in2 == 0) {
            return in1;
        } else {
            return in1 < in2 ? in1 : in2;
        }
    }

    /**
     * the max value of two longs ignore -1, if they are all -1, then return 0.
     *
     * @param in1 longvalue1
     * @param in2 longvalue2
     *
     * @return max value
     */
    public static long max(long in1, long in2) {
        if (in1 == -1L && in2 == -1L) {
            return 0;
        } else if (in1 == -1L || in1 == 0) {
            return in2;
        } else if (in2 == -1L || in2 == 0) {
            return in1;
        } else {
            return in1 > in2 ? in1 : in2;
        }
    }

    /**
     * string to number without .
     *
     * @param value1 value to parse
     *
     * @return long value, -1 if it is null or not a number
     */
    public static long parseLong(Object value1) {
        if (value1 == null) {
            return -1L;
        }
        if (value1 instanceof Double) {
            return ((Double) value1)
                    .longValue();
        }
        try {
            String value = value1.toString();
            if (value.contains(".")) {
                return Long.parseLong(value.substring(0, value.lastIndexOf('.')));
            } else {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long moreThanZero(long in1) {
        return in1 < 0 ? 0 : in1;
    }

    /**
     * form restbandwidth map.
     *
     * @param list input list of restbandwidth
     *
     * @return map <restBandwidth.getResId,RestBandwidth></>
     */
    public static Map<String, RestBandwidth> formRestBandwidthMap(List<RestBandwidth> list) {
        Map<String, RestBandwidth> restBandwidthMap = new HashMap<String, RestBandwidth>(list.size());
        for (RestBandwidth restBandwidth : list) {
            restBandwidthMap.put(restBandwidth.getResId(), restBandwidth);
        }
        return restBandwidthMap;
    }

    /**
     * <pre>
     *    1>.the given relview id is in restbandiwdh map
     *    2>.the given relview restbandwidth rest bandwidth is not less than 0.
     *    both  1> and 2> are true return true ,otherwise return fasle;
     * </pre>
     *
     * @param relRestBandwidthResId    relRestBandwidth's id
     * @param relRestBandwidthMapById  relRestBandwidth's map which key is resId
     *
     * @return true if rel restbandwidth is valid.
     *
     */
    public static boolean isValidRetiveRes(String relRestBandwidthResId,
                                           Map<String, RestBandwidth> relRestBandwidthMapById) {
        return relRestBandwidthMapById.containsKey(relRestBandwidthResId) &&
                relRestBandwidthMapById.get(relRestBandwidthResId).getRestBandwidth() >= 0;
    }
}
