/*
 * Carries the identity of a monitored view session (view, session, node and session type) along
 * with a retry counter. Equality and hash code use only the view id, session id and session type,
 * so two instances on different nodes or with different retry counts still count as the same
 * session in sets and maps.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

public class ViewSessionInfo {
    /**
     * Used only by the no-argument constructor.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ViewSessionInfo.class);

    // view id
    private long viewId;
    // session id
    private String sessionId;
    // node id
    private String nodeId;
    // session type
    private int sessionType;
    // 重试次数
    private int iReTryTimes;

    /**
     * Leaves all fields at their defaults (0 or null) and logs each time it is called; the
     * four-argument constructor does not log.
     */
    public ViewSessionInfo() {
        LOGGER.info("ViewSessionInfo init");
    }

    /**
     * The retry count is not set here, so it starts at 0.
     */
    public ViewSessionInfo(long aViewID, String aSessionID, String aNodeID, int aSessionType) {
        this.viewId = aViewID;
        this.sessionId = aSessionID;
        this.nodeId = aNodeID;
        this.sessionType = aSessionType;
    }

    /**
     * The retry count is left out of equals and hashCode, so changing it never moves an instance
     * to another hash bucket.
     */
    public int getiReTryTimes() {
        return iReTryTimes;
    }

    public void setiReTryTimes(int iReTryTimes) {
        this.iReTryTimes = iReTryTimes;
    }

    @SuppressWarnings("all")
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ViewSessionInfo)) return false;
        final ViewSessionInfo other = (ViewSessionInfo) o;
        // The reverse check lets a subclass that overrides canEqual refuse equality in both
        // directions, keeping equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // nodeId and iReTryTimes are deliberately absent from this comparison chain.
        if (this.getViewId() != other.getViewId()) return false;
        final Object this$sessionId = this.getSessionId();
        final Object other$sessionId = other.getSessionId();
        // Two null session ids count as equal; a null and a non-null id do not.
        if (this$sessionId == null ? other$sessionId != null : !this$sessionId.equals(other$sessionId)) return false;
        if (this.getSessionType() != other.getSessionType()) return false;
        return true;
    }

    @SuppressWarnings("all")
    protected boolean canEqual(final Object other) {
        return other instanceof ViewSessionInfo;
    }

    @SuppressWarnings("all")
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $viewId = this.getViewId();
        // Folds the 64-bit view id into an int by XOR-ing its high and low halves: for viewId (1L
        // << 32) | 5 this gives 4, so result becomes 59 + 4 = 63.
        result = result * PRIME + (int) ($viewId >>> 32 ^ $viewId);
        final Object $sessionId = this.getSessionId();
        // A null session id contributes the fixed value 43 instead of throwing.
        result = result * PRIME + ($sessionId == null ? 43 : $sessionId.hashCode());
        result = result * PRIME + this.getSessionType();
        return result;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "ViewSessionInfo(viewId=" + this.getViewId() + ", sessionId=" + this.getSessionId() + ", nodeId=" + this.getNodeId() + ", sessionType=" + this.getSessionType() + ", iReTryTimes=" + this.getiReTryTimes() + ")";
    }

    @SuppressWarnings("all")
    public long getViewId() {
        return this.viewId;
    }

    @SuppressWarnings("all")
    public String getSessionId() {
        return this.sessionId;
    }

    @SuppressWarnings("all")
    public String getNodeId() {
        return this.nodeId;
    }

    @SuppressWarnings("all")
    public int getSessionType() {
        return this.sessionType;
    }

    @SuppressWarnings("all")
    public void setViewId(final long viewId) {
        this.viewId = viewId;
    }

    @SuppressWarnings("all")
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    @SuppressWarnings("all")
    public void setNodeId(final String nodeId) {
        this.nodeId = nodeId;
    }

    @SuppressWarnings("all")
    public void setSessionType(final int sessionType) {
        this.sessionType = sessionType;
    }
}
