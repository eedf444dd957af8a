package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.dataquery.history.resp.ResponseExt;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future filled in by the query callback. One latch is released either by the result arriving or
 * by cancel, so get returns after whichever comes first.
 */
public class DataQueryResultFuture implements Future<ResponseExt>, IDQResultSink {
    /**
     * logger.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DataQueryResultFuture.class);

    /**
     * final result.
     */
    private ResponseExt result = null;

    private boolean hasCancelled;

    /**
     * Released once the result arrives or the future is cancelled.
     */
    private final CountDownLatch countDown = new CountDownLatch(1);

    /**
     * cancel.
     * 
     * @param mayInterruptIfRunning {@inheritDoc} 
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        } else {
            // Releasing the latch wakes any waiting get. Those callers then receive whatever
            // result holds, which is null unless onDQFinish already ran.
            countDown.countDown();
            hasCancelled = true;
            return true;
        }
    }

    /**
     * isCancelled.
     * 
     * @return {@inheritDoc} 
     */
    public boolean isCancelled() {
        return hasCancelled;
    }

    /**
     * isDone.
     * 
     * @return {@inheritDoc} 
     */
    public boolean isDone() {
        // The count reaches zero through either cancel or onDQFinish, so done does not tell the
        // two apart.
        if (0 == countDown.getCount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get.
     * 
     * @return {@inheritDoc} 
     */
    @Override
    public ResponseExt get() throws InterruptedException, ExecutionException {
        countDown.await();
        return result;

    }

    /**
     * get, returning the current result when the wait time runs out.
     * 
     * @param timeout {@inheritDoc} 
     * @param unit {@inheritDoc} 
     * @return {@inheritDoc} 
     * @throws InterruptedException {@inheritDoc}
     * @throws ExecutionException {@inheritDoc}
     * @throws TimeoutException {@inheritDoc}
     * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
     */
    @Override
    public ResponseExt get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {

        if (!countDown.await(timeout, unit)) {
            LOGGER.warn("[Commoninfo]: The thread is not freed until wait time, exiting the wait");
        }
        return result;
    }

    /**
     * callback on DQ finish.
     * 
     * @param result {@inheritDoc} 
     * @see com.misara.srv.event.monitor.historydataquery.IDQResultSink#onDQFinish(com.misara.cbb.dataquery.history.resp.ResponseExt)
     */
    @Override
    public void onDQFinish(ResponseExt result) {
        // The result is stored before the latch is released so a woken get sees it. Counting down
        // an already released latch has no effect, so a later call only replaces the result.
        this.result = result;
        countDown.countDown();
    }
}
