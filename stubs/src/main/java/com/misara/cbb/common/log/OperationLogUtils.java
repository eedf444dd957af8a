package com.misara.cbb.common.log;

import com.sun.net.httpserver.HttpExchange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replacement of the cbb operation (audit) log: each entry is one line of the "operation-log" SLF4J logger.
 */
public final class OperationLogUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("operation-log");

    private OperationLogUtils() {
    }

    public static void writeLogString(HttpExchange request, LogLevel level, String targetObj, String source,
            String operation, String detail, LogResult result) {
        String terminal = request == null ? "" : String.valueOf(request.getRemoteAddress());
        LOGGER.info("level={} result={} terminal={} target={} source={} operation={} detail={}", level, result,
                terminal, targetObj, source, operation, detail);
    }

    public static void writeLog(OperLogInfo info) {
        LOGGER.info("level={} result={} terminal={} user={} time={} target={} source={} operation={} detail={}",
                info.getLevel(), info.getResult(), info.getTerminal(), info.getUserId(), info.getDateTime(),
                info.getTargetObj(), info.getSource(), info.getOperation(), info.getDetail());
    }
}
