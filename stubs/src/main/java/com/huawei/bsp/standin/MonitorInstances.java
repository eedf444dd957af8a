package com.huawei.bsp.standin;

import static com.huawei.bsp.standin.PlatformStandIn.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of the svc-inventory monitor instances: instance/config creates, deletes, suspends or resumes the monitor
 * instance of each resource (resource type, period, unique id) and keeps the outcome as a session; instance/status
 * answers it.
 */
final class MonitorInstances {
    /** per-resource error codes; 5 (already monitored) counts as success for the event monitor */
    private static final int NOT_IN_INVENTORY = 1;

    private static final int UNKNOWN_INSTANCE = 2;

    private static final int NOT_SUSPENDED = 3;

    private static final int NOT_RUNNING = 4;

    private static final int ALREADY_MONITORED = 5;

    private enum State { CREATED, SUSPENDED, DELETED }

    private final Inventory inventory;

    /** "resType_period_uniqueId" → state */
    private final Map<String, State> instances = new HashMap<>();

    /** session id → finished status answer */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();

    MonitorInstances(Inventory inventory) {
        this.inventory = inventory;
    }

    /** instance/config: body MonitorInstanceRequest {oprtype 1 create, 2 delete, 3 suspend, 4 resume, resInfoList} */
    synchronized Map<String, Object> config(String body) throws IOException {
        JsonNode request = MAPPER.readTree(body);
        int oprtype = request.path("oprtype").asInt();
        if (oprtype < 1 || oprtype > 4) {
            throw new IllegalArgumentException("bad oprtype: " + oprtype);
        }
        List<Map<String, Object>> sessionInfo = new ArrayList<>();
        int done = 0;
        int failed = 0;
        for (JsonNode instance : request.path("resInfoList")) {
            String resType = instance.path("resTypeID").asText();
            Map<String, Map<String, Object>> held = inventory.records(resType);
            List<Map<String, Object>> errors = new ArrayList<>();
            for (JsonNode resource : instance.path("resList")) {
                String uniqueId = resource.path("uniqueId").asText();
                String key = resType + "_" + instance.path("period").asInt() + "_" + uniqueId;
                int code = operate(oprtype, key, held.containsKey(uniqueId));
                if (code == 0 || code == ALREADY_MONITORED) {
                    done++;
                } else {
                    failed++;
                }
                if (code != 0) {
                    Map<String, Object> error = new LinkedHashMap<>();
                    error.put("resID", resource.path("resID").asText(null));
                    error.put("resName", resource.path("resName").asText(null));
                    error.put("errorCode", code);
                    errors.add(error);
                }
            }
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("resTypeID", instance.path("resTypeID").asInt());
            session.put("errorDetails", errors);
            sessionInfo.add(session);
        }
        String sessionId = "session-" + UUID.randomUUID();
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("sessionID", sessionId);
        status.put("finished", true);
        status.put("errorCode", failed == 0 ? 0 : done > 0 ? 1 : 2);
        status.put("sessionInfo", sessionInfo);
        sessions.put(sessionId, status);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sessionID", sessionId);
        answer.put("errorCode", 0);
        answer.put("finished", false);
        return answer;
    }

    /** instance/status: the outcome of a session, null when the session is unknown */
    synchronized Map<String, Object> status(String sessionId) {
        return sessions.get(sessionId);
    }

    private int operate(int oprtype, String key, boolean inInventory) {
        State state = instances.get(key);
        boolean live = state == State.CREATED || state == State.SUSPENDED;
        switch (oprtype) {
            case 1:
                if (!inInventory) {
                    return NOT_IN_INVENTORY;
                }
                if (live) {
                    return ALREADY_MONITORED;
                }
                instances.put(key, State.CREATED);
                return 0;
            case 2:
                if (!live) {
                    return UNKNOWN_INSTANCE;
                }
                instances.put(key, State.DELETED);
                return 0;
            case 3:
                if (state != State.CREATED) {
                    return live ? NOT_RUNNING : UNKNOWN_INSTANCE;
                }
                instances.put(key, State.SUSPENDED);
                return 0;
            default:
                if (state != State.SUSPENDED) {
                    return live ? NOT_SUSPENDED : UNKNOWN_INSTANCE;
                }
                instances.put(key, State.CREATED);
                return 0;
        }
    }
}
