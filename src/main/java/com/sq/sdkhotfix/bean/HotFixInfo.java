/*
 * Bundles a config name and a listener with a LoadPatchConfig that is never null, because each
 * constructor either creates one or falls back to a fresh default. The three fields are final and
 * have no setters, but the held LoadPatchConfig stays mutable through its own setters.
 */
package com.sq.sdkhotfix.bean;

import com.sq.sdkhotfix.listener.IHotFixListener;

public class HotFixInfo {

    private final String configName;
    private final LoadPatchConfig loadPatchConfig;
    private final IHotFixListener listener;

    /**
     * Always builds a default LoadPatchConfig (AUTO jar type, no skin load after failure). The
     * listener is stored unchecked and may be null.
     */
    public HotFixInfo(String configName, IHotFixListener listener) {
        this.configName = configName;
        this.loadPatchConfig = new LoadPatchConfig();
        this.listener = listener;
    }

    public String getConfigName() {
        return configName;
    }

    public IHotFixListener getListener() {
        return listener;
    }

    public LoadPatchConfig getLoadPatchConfig() {
        return loadPatchConfig;
    }

    @Override
    public String toString() {
        return "HotFixInfo{" +
                "configName='" + configName + '\'' +
                ", loadPatchConfig=" + loadPatchConfig +
                ", listener=" + listener +
                '}';
    }

    public HotFixInfo(String configName, LoadPatchConfig loadPatchConfig, IHotFixListener listener) {
        this.configName = configName;
        // A null config means "use the defaults", which matches the two-argument constructor.
        if(loadPatchConfig == null){
            this.loadPatchConfig = new LoadPatchConfig();
        } else {
            this.loadPatchConfig = loadPatchConfig;
        }
        this.listener = listener;
    }
}
