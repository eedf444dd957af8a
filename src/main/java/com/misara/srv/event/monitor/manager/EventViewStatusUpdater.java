/*
 * A single background worker that tracks view operations in progress. It takes pending view
 * sessions from a shared in-memory queue, asks the node that owns each session for its status, and
 * writes the outcome back to the database. Each loop counts down a latch and then waits up to five
 * seconds for a queued session; if none arrives, it reloads pending sessions from the database. A
 * session whose status is not finished goes back on the queue; a finished one updates the view and
 * resource rows and then has its session row deleted. setCountDownLatch must be called before run
 * starts, because every loop pass counts down that field.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.monitorinstance.model.MonitorInstanceError;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.cbb.monitorinstance.model.MonitorInstanceSession;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.exceptions.PersistenceException;

/**
 * Implements Runnable so a thread can run it; the private constructor and static INSTANCE make
 * getInstance the only way to reach it.
 */
public final class EventViewStatusUpdater implements Runnable {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(EventViewStatusUpdater.class);
    /** record the working log. */
    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();
    /** db update class instance. */
    private final EventMonitorDBUpdater eventMonitorDBUpdater = SpringUtil.getBean(
            EventMonitorDBUpdater.class);

    /**
     * Static and unbounded, so it is shared by the loop and by any caller of addToSessionQueue or
     * loadViewSessionInfo; the same ViewSessionInfo object is re-queued, so changes to it such as
     * the retry count carry over.
     */
    private static final LinkedBlockingQueue<ViewSessionInfo> SESSION_QUEUE = new LinkedBlockingQueue<ViewSessionInfo>();
    /** Latch counted down on every loop to signal that the updater is running. */
    private CountDownLatch countDownLatch;

    /**
     * Built eagerly in the static initialiser, so the Spring bean lookup for eventMonitorDBUpdater
     * runs when this class is first initialised.
     */
    private static final EventViewStatusUpdater INSTANCE = new EventViewStatusUpdater();

    private EventViewStatusUpdater() {
    }

    public static EventViewStatusUpdater getInstance() {
        return INSTANCE;
    }

    /**
     * Reads every pending session from the database and queues each one; sessions already in the
     * queue are skipped by addToSessionQueue, and a null or empty result queues nothing. run calls
     * this after each empty five-second poll, so persisted sessions are picked up again while the
     * queue is idle.
     */
    public void loadViewSessionInfo() {
        LOGGER.warn("[Commoninfo]: Load view Session Information ");
        List<ViewSessionInfo> listViewSession = EventMonitorDBMgrImpl.getInstance()
                .loadViewSessionInfo();
        LOGGER.warn("[Commoninfo]: Pending Session Info : {}", listViewSession);
        if (null != listViewSession && !listViewSession.isEmpty()) {
            for (ViewSessionInfo viewSessionInfo : listViewSession) {
                addToSessionQueue(viewSessionInfo);
            }
        }

    }

    @Override
    public void run() {
        while (true) {
            LOGGER.warn("[Begin]: Event view status updater started once loop !");
            // Runs before the poll on every pass, so whoever waits on the latch is released once
            // the loop has started; further countdowns after zero have no effect.
            countDownLatch.countDown();
            ViewSessionInfo sessionInfo = null;
            try {
                // Blocks for at most 5000 ms; a null result means no session arrived in that time,
                // not an error.
                sessionInfo = SESSION_QUEUE.poll(5000L, TimeUnit.MILLISECONDS);
                if (sessionInfo == null) {
                    LOGGER.warn("[End]: operate queue empty,next loop!");
                    loadViewSessionInfo();
                    continue;
                }
                // The check is by view id; if the database no longer holds a session for the view,
                // the queued entry is dropped without asking the node.
                boolean isViewPresent = isStatusUpdationInProgress(sessionInfo.getViewId());
                if (isViewPresent) {
                    this.updateViewSessionStatus(sessionInfo);
                    // The retry count grows by one after each status check, and the pause after
                    // the check depends on it. For example, checks 1 to 10 leave a count of 1 to
                    // 10 and sleep one second; from the 11th check the count exceeds 10 and the
                    // pause becomes ten seconds.
                    int tryTimes = sessionInfo.getiReTryTimes() + 1;
                    sessionInfo.setiReTryTimes(tryTimes);
                    if (sessionInfo.getiReTryTimes() > 10) {
                        TimeUnit.SECONDS.sleep(10);
                    } else {
                        TimeUnit.SECONDS.sleep(1);
                    }

                } else {
                    QUANTITY_LOGGER.warn(
                            "[foreachinfo]:Reject the sessionInfo as View is already deleted {}",
                            sessionInfo.getViewId());
                }
            } catch (InterruptedException e) {
                // sessionInfo is still null if the interrupt came during the poll, and
                // addToSessionQueue ignores null, so nothing is queued in that case.
                addToSessionQueue(sessionInfo);
                LOGGER.error(
                        "[ServiceException]: InterruptedException occured during processing the view session info : {},{}",
                        sessionInfo, e.getMessage());
            } catch (EventMonitorException e) {
                addToSessionQueue(sessionInfo);
                LOGGER.error(
                        "[ServiceException]: EventMonitorException occured during processing the view session info : {},{}",
                        sessionInfo, e.getMessage());
            } catch (PersistenceException e) {
                // A database failure does not re-queue the session here; if its row remains in the
                // database, the next idle reload queues it again.
                LOGGER.error("[PersistenceException]: Failed to query database: {},{}", sessionInfo,
                        e.getMessage());
            }
            LOGGER.warn("[End]: Event view status updater end once loop !");
        }
    }

    /**
     * Gets the node manager for the session's node id and queries the session status. A null
     * response or one not finished sends the session back to the queue for another check.
     */
    private void updateViewSessionStatus(ViewSessionInfo sessionInfo)
            throws EventMonitorException {
        LOGGER.warn("[Commoninfo]: Update view operate status start : {}", sessionInfo.toString());
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance()
                .getNodeManager(sessionInfo.getNodeId());
        MonitorInstanceResponse sessionStatus = commMgr.getSessionStatus(sessionInfo);
        if (null != sessionStatus && sessionStatus.isFinished()) {
            LOGGER.warn("Session finished! Session info is {},error code is {}", sessionInfo,
                    sessionStatus);
            updateViewStatus(sessionInfo, sessionStatus);
            // The session row is deleted only after updateViewStatus returns; if that throws
            // EventMonitorException, the delete is skipped and run re-queues the session.
            eventMonitorDBUpdater.deleteSessionBySessionID(sessionInfo.getSessionId());
            if (EnumOperationType.CREATE_INSTANCE.getValue() == sessionInfo.getSessionType()) {
                // The log is written only for finished create sessions, after the view and session
                // rows are updated.
                ManagerUtil.writeLog(sessionStatus, sessionInfo.getViewId());
            }
        } else {
            LOGGER.warn("[Commoninfo]: Session status not finished , add to Q again  : {}:{}",
                    sessionInfo, sessionStatus);
            this.addToSessionQueue(sessionInfo);
        }
    }

    private void updateViewStatus(ViewSessionInfo sessionInfo,
            MonitorInstanceResponse sessionStatus) throws EventMonitorException {
        // Error code 0 means full success, 1 means partial success, and any other value is treated
        // as failure.
        boolean isSuccess = 0 == sessionStatus.getErrorCode();
        boolean isPartialSuccess = 1 == sessionStatus.getErrorCode();

        EnumOperationType operator = EnumOperationType.getOperationType(sessionInfo.getSessionType());
        LOGGER.warn("Update operator:{} view status:{}, session status is {}:{}",
                operator.getValue(), sessionStatus.getErrorCode(), sessionStatus);

        if (isSuccess) {
            this.updateStatus(sessionInfo, sessionStatus, operator);
        } else if (isPartialSuccess) {
            this.doAfterPartialSuccess(sessionInfo, sessionStatus, operator);
        } else { // failure
            LOGGER.error("Operation failed! Oper type is {}", sessionInfo.getSessionType());
            // For a failed create or resume, only the per-resource error rows are written; the
            // view status itself is left unchanged on this path.
            if (EnumOperationType.CREATE_INSTANCE.getValue() == sessionInfo.getSessionType()
                    || EnumOperationType.RESUME_INSTANCE.getValue() == sessionInfo.getSessionType()) {
                List<MonitorInstanceSession> lstSessionInfo = sessionStatus.getSessionInfo();
                if (null != lstSessionInfo && !lstSessionInfo.isEmpty()) {
                    this.updateStatusInDB(sessionInfo.getViewId(), lstSessionInfo);
                    LOGGER.warn("Operation Status Query Failed,Update Instance statusCode!");
                }
            } else if (EnumOperationType.SUSPEND_INSTANCE == operator
                    || EnumOperationType.DELETE_INSTANCE == operator) {
                // A failed suspend or delete puts the view back to RUNNING, since the view was not
                // suspended or removed.
                eventMonitorDBUpdater.updateViewInfoStatus(sessionInfo.getViewId(),
                        EnumViewState.RUNNING.getValue());
                LOGGER.warn("Operation Failed. View {} will be reset to {}",
                        sessionInfo.getViewId(),
                        EnumViewState.RUNNING.getValue());
            } else {
                // Other operation types are only logged on failure, with no database change.
                LOGGER.warn("Operation Failed for view {}", sessionInfo.getSessionType(),
                        sessionInfo.getViewId());
            }
        }
    }

    /**
     * Handles error code 1. Create and resume keep their per-resource error rows only. Suspend and
     * delete also record per-resource errors but then reset the view to RUNNING. Every other type
     * sets the view to the state mapped from RESUME_INSTANCE.
     */
    private void doAfterPartialSuccess(ViewSessionInfo sessionInfo,
            MonitorInstanceResponse sessionStatus, EnumOperationType operator)
            throws EventMonitorException {
        if (EnumOperationType.CREATE_INSTANCE == operator
                || EnumOperationType.RESUME_INSTANCE == operator) {
            List<MonitorInstanceSession> lstSessionInfo = sessionStatus.getSessionInfo();
            if (null != lstSessionInfo && !lstSessionInfo.isEmpty()) {
                this.updateStatusInDB(sessionInfo.getViewId(), lstSessionInfo);
                LOGGER.warn(
                        "Update create or resume partial success task:{} resource instance monitor status:{} ",
                        sessionInfo.getViewId(), sessionStatus);
            }
        } else if (EnumOperationType.SUSPEND_INSTANCE == operator
                || EnumOperationType.DELETE_INSTANCE == operator) {
            List<MonitorInstanceSession> lstSessionInfo = sessionStatus.getSessionInfo();
            if (null != lstSessionInfo && !lstSessionInfo.isEmpty()) {
                this.updateStatusInDB(sessionInfo.getViewId(), lstSessionInfo);
                LOGGER.warn("Update suspend or delete partialSuccessTask:{} "
                                + "resIntMonitorStatus:{} from operator :{}",
                        sessionInfo.getViewId(), sessionStatus, operator.getValue());
            }
            // Runs even when the session list is empty, so a partially successful suspend or
            // delete always leaves the view RUNNING.
            eventMonitorDBUpdater.updateViewInfoStatus(sessionInfo.getViewId(),
                    EnumViewState.RUNNING.getValue());

            LOGGER.warn("Partial success. But for operation type {} this operation is failed!."
                            + "View {} will be reset to {}", sessionInfo.getSessionType(),
                    sessionInfo.getViewId(), EnumViewState.RUNNING.getValue());
        } else {
            // The target state comes from RESUME_INSTANCE, whatever the actual operator was.
            eventMonitorDBUpdater
                    .updateViewInfoStatus(sessionInfo.getViewId(),
                            EventViewCommonUtil.getStatusFromOpr(EnumOperationType.RESUME_INSTANCE));
            LOGGER.warn("Operation Status Query partial success! Resume view:{}",
                    operator.getValue());
        }
    }

    /**
     * Handles error code 0. Create first stores per-resource error rows if any are reported.
     * Delete removes the view row. Every other type, create included, sets the view to the state
     * that EventViewCommonUtil maps from the operator.
     */
    private void updateStatus(ViewSessionInfo sessionInfo,
            MonitorInstanceResponse sessionStatus, EnumOperationType operator)
            throws EventMonitorException {
        if (EnumOperationType.CREATE_INSTANCE.getValue() == sessionInfo.getSessionType()) {
            List<MonitorInstanceSession> lstSessionInfo = sessionStatus.getSessionInfo();
            if (null != lstSessionInfo && !lstSessionInfo.isEmpty()) {
                this.updateStatusInDB(sessionInfo.getViewId(), lstSessionInfo);
                LOGGER.warn("Update all success task:{} resource instance monitor status:{} from operator.",
                        sessionInfo.getViewId(), sessionStatus);
            }
        }
        if (EnumOperationType.DELETE_INSTANCE.getValue() == sessionInfo.getSessionType()) {
            eventMonitorDBUpdater.deleteViewInfo(sessionInfo.getViewId());
            LOGGER.warn("Operation Status Query success! Delete view!");
        } else {
            eventMonitorDBUpdater
                    .updateViewInfoStatus(sessionInfo.getViewId(),
                            EventViewCommonUtil.getStatusFromOpr(operator));
            LOGGER.warn("Operation Status Query success! Suspend or Resume view, OP type is {}",
                    operator.getValue());
        }
    }

    /**
     * Flattens the error rows of all reported sessions into one list and writes them in a single
     * updateResourceStatus call. If no session has error details, the list passed is empty.
     */
    private void updateStatusInDB(long viewId, List<MonitorInstanceSession> lstSessionInfo)
            throws EventMonitorException {
        List<ViewResourceInfo> lstMonInsResInfo = new ArrayList<ViewResourceInfo>();
        for (MonitorInstanceSession monInsSession : lstSessionInfo) {
            List<ViewResourceInfo> lstTmpMonInsResInfo = this.populateMonitorResInsinfo(viewId,
                    monInsSession);
            lstMonInsResInfo.addAll(lstTmpMonInsResInfo);
        }
        eventMonitorDBUpdater.updateResourceStatus(lstMonInsResInfo);
    }

    /**
     * Builds one ViewResourceInfo per error entry. Each carries the view id, the session's
     * resource type id, and that entry's resource id and error code. For example, a session with
     * three errors yields three rows sharing one resSpecId; no errors yields an empty list.
     */
    private List<ViewResourceInfo> populateMonitorResInsinfo(long viewId,
            MonitorInstanceSession monInsSession) {
        List<ViewResourceInfo> lstMonIns = new ArrayList<ViewResourceInfo>();
        List<MonitorInstanceError> errorDetails = monInsSession.getErrorDetails();
        if (CollectionUtils.isEmpty(errorDetails)) {
            return lstMonIns;
        }

        int resSpecId = monInsSession.getResTypeID();
        ViewResourceInfo monResInstance = null;
        for (MonitorInstanceError monInsError : errorDetails) {
            monResInstance = new ViewResourceInfo();
            monResInstance.setViewId(viewId);
            monResInstance.setResSpecId(resSpecId);
            monResInstance.setResId(monInsError.getResID());
            monResInstance.setErrorCode(monInsError.getErrorCode());
            lstMonIns.add(monResInstance);
        }
        return lstMonIns;
    }

    /**
     * Returns true only when the database holds a session for the view id. The loop uses this to
     * discard queued entries whose view has been removed.
     */
    public boolean isStatusUpdationInProgress(long iViewID) {
        ViewSessionInfo sessionInfo = EventMonitorDBMgrImpl.getInstance()
                .getViewSessionInfo(iViewID);
        boolean isViewSession = false;
        if (null != sessionInfo) {
            isViewSession = true;
        }
        return isViewSession;
    }

    public void addToSessionQueue(ViewSessionInfo sessionInfo) {
        try {
            // Skips null and any session already queued; contains relies on ViewSessionInfo
            // equality and scans the whole queue.
            if (null != sessionInfo && !SESSION_QUEUE.contains(sessionInfo)) {
                LOGGER.warn("[Commoninfo]:Add session to Queue : {}", sessionInfo);
                // put waits only when the queue is at capacity, which for this no-argument
                // constructor is Integer.MAX_VALUE.
                SESSION_QUEUE.put(sessionInfo);
            }
        } catch (InterruptedException e) {
            LOGGER.error("[ServiceException]: Exception while addting Session to queue : {}{}",
                    sessionInfo, System.lineSeparator(), e.getMessage());
        }
    }

    /**
     * Returns the database row for the view directly, so the result is null when the view has no
     * pending session.
     */
    public ViewSessionInfo getViewOperationInfo(long iViewID) {
        return EventMonitorDBMgrImpl.getInstance().getViewSessionInfo(iViewID);
    }

    /**
     * Must be set before the thread runs; run calls countDown on this field on every pass without
     * a null check.
     */
    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }
}
