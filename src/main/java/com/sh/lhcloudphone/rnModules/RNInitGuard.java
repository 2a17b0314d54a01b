/*
 * Tracks initialization state per string key across the process, so that only one caller at a time
 * starts a given initialization. A caller runs tryBeginInit first; if it returns true, the caller
 * must later call markInitialized or markFailed. Otherwise the key stays INITIALIZING and every
 * later attempt is refused.
 */
package com.sh.lhcloudphone.rnModules;

import java.util.concurrent.ConcurrentHashMap;

public class RNInitGuard {
    public enum InitState {IDLE, INITIALIZING, INITIALIZED, FAILED}

    private final ConcurrentHashMap<String, InitState> states = new ConcurrentHashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RNInitGuard instance;

    public static RNInitGuard getInstance() {
        if (instance == null) {
            synchronized (RNInitGuard.class) {
                if (instance == null) {
                    instance = new RNInitGuard();
                }
            }
        }
        return instance;
    }

    private RNInitGuard() {
    }

    public InitState getState(String key) {
        InitState s = states.get(key);
        return s == null ? InitState.IDLE : s;
    }

    public void markFailed(String key) {
        states.put(key, InitState.FAILED);
    }

    public void markInitialized(String key) {
        states.put(key, InitState.INITIALIZED);
    }

    /**
     * 尝试标记进入 INITIALIZING（用于防重入）
     *
     * @return true 表示由本线程负责启动；false 表示已在初始化或已初始化
     */
    public synchronized boolean tryBeginInit(String key) {
        // 标记进入 INITIALIZING 表示由当前调用者负责启动初始化
        InitState cur = getState(key);
        // FAILED is not blocked, so a failed key can be retried; IDLE and FAILED both move to
        // INITIALIZING.
        if (cur == InitState.INITIALIZING || cur == InitState.INITIALIZED) {
            return false;
        }
        states.put(key, InitState.INITIALIZING);
        return true;
    }

}
