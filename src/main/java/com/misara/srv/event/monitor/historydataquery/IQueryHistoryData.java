package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.srv.event.monitor.util.Tuple;

public interface IQueryHistoryData {
    /**
     * Enqueue the given request to History Data Query job queue
     *and wait and return the response.
     *
     * @param strNodeID network element to query the history data
     * @param dqRequest history data query request object
     * @param enQueryMode Synchronous or Asynchronous Mode
     * @return the query response, or null if waiting for the response failed
     *
     */
    ResponseExt queryHistoryData(String strNodeID, Request dqRequest,
                                        HistoryDataQueryUtil.EnumQueryMode enQueryMode);
    /**
     * Give this requestID if want to know whether response for this requestID recieved or not
     *
     * @param strRequestID  variable that store request  id
     * @return
     *         - true and the response, if response for this requestID recieved
     *         - false and null, otherwise
     *
     */
    Tuple<Boolean, ResponseExt> getRequestStatus(String strRequestID);
}
