/*
 * Two shared scheduled executors, each with one thread, named for I/O and for CPU work; their
 * non-daemon threads come from NamedThreadFactory.
 */
package com.tencent.tcr.sdk.hide;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ThreadPools {

    public static final ScheduledExecutorService ioExecutor =
            Executors.newScheduledThreadPool(1, new NamedThreadFactory("ThreadManager-IO"));
    public static final ScheduledExecutorService cpuExecutor =
            Executors.newScheduledThreadPool(1, new NamedThreadFactory("ThreadManager-CPU"));
}
