/*
 * Keeps ApiConfig objects in one shared ConcurrentHashMap keyed by each config's name, so any
 * thread can register or look them up.
 */
package com.sq.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the api configs by name.
 */
public class ApiConfigManager {
    private static final ApiConfigManager INSTANCE = new ApiConfigManager();
    private final ConcurrentHashMap<String, ApiConfig> configs = new ConcurrentHashMap<>();

    public static ApiConfigManager getInstance() {
        return INSTANCE;
    }

    public void addConfig(ApiConfig config) {
        // Adding a second config with the same name replaces the first.
        configs.put(config.getName(), config);
    }

    public ApiConfig getConfig(String name) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return name == null ? null : configs.get(name);
    }

    public ApiConfig getApiConfig(String name) {
        return getConfig(name);
    }
}
