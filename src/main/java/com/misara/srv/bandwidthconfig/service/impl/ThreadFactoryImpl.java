/*
 * Creates pool threads that all share the name bandwidth-threadPool, so names cannot tell them
 * apart.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import java.util.concurrent.ThreadFactory;

public class ThreadFactoryImpl implements ThreadFactory {

    @Override
    public Thread newThread(Runnable paramRunnable) {

        return new Thread(paramRunnable, "bandwidth-threadPool");
    }

}
