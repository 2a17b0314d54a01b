/*
 * Wraps a thread pool that runs submitted tasks in the background.
 */
package app.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a fixed pool of ten threads backed by an unbounded queue.
 */
class TaskDispatcher {
    private ExecutorService executor;

    protected TaskDispatcher() {
        // Core and maximum size are both 10 and the deque is unbounded, so extra tasks queue up
        // rather than being rejected, and the 30-second keep-alive never retires core threads.
        executor = new ThreadPoolExecutor(
                10,
                10,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>()
        );
    }

    protected void execute(Runnable command) {
        if (executor != null) {
            executor.execute(command);
        }
    }

    protected void shutdown() {
        if (executor != null) {
            executor.shutdown();
            // After shutdown, queued tasks still finish, but execute() silently ignores new ones.
            executor = null;
        }
    }
}
