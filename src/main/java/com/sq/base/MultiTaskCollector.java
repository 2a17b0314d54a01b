/*
 * Maps each cloud phone id to the task id of its own task window, in one process-wide instance
 * that is created lazily by the holder class and may be used from any thread.
 */
package com.sq.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The task ids of the cloud phones that run in their own task window.
 */
public class MultiTaskCollector {
    /**
     * A ConcurrentHashMap accepts no null keys or values, so putTask and removeTask throw on null
     * while the lookup checks for it.
     */
    private final Map<String, String> taskIds = new ConcurrentHashMap<>();

    private static class Holder {
        private static final MultiTaskCollector INSTANCE = new MultiTaskCollector();
    }

    public static MultiTaskCollector getInstance() {
        return Holder.INSTANCE;
    }

    public void putTask(String userPhoneId, String taskId) {
        taskIds.put(userPhoneId, taskId);
    }

    public void removeTask(String userPhoneId) {
        taskIds.remove(userPhoneId);
    }

    public String getTaskIdByUserPhoneId(String userPhoneId) {
        return userPhoneId == null ? null : taskIds.get(userPhoneId);
    }
}
