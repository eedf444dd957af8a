/*
 * Callback receiving the ResponseExt of a finished history data query.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.dataquery.history.resp.ResponseExt;

public interface IDQResultSink {

    /**
     * @param result dq result
     */
    void onDQFinish(ResponseExt result);
}
