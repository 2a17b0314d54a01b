/*
 * Holds two options for loading a patch: a LoadJarType, which defaults to AUTO, and whether the
 * skin is still loaded after a failure, which defaults to false. Both can be changed after
 * construction through the setters.
 */
package com.sq.sdkhotfix.bean;

public class LoadPatchConfig {
    //是否加载SDKFix.jar
    private LoadJarType loadJarType = LoadJarType.AUTO;
    //加载失败是否需要加载皮肤
    private boolean loadSkinAfterFail = false;

    public LoadPatchConfig() {
    }

    /**
     * Stores both values as given. Passing null for loadJarType replaces the AUTO default with
     * null, because nothing checks it.
     */
    public LoadPatchConfig(LoadJarType loadJarType, boolean loadSkinAfterFail) {
        this.loadJarType = loadJarType;
        this.loadSkinAfterFail = loadSkinAfterFail;
    }

    public LoadJarType getLoadJarType() {
        return loadJarType;
    }

    public boolean isLoadSkinAfterFail() {
        return loadSkinAfterFail;
    }

    public void setLoadJarType(LoadJarType loadJarType) {
        this.loadJarType = loadJarType;
    }

    public void setLoadSkinAfterFail(boolean loadSkinAfterFail) {
        this.loadSkinAfterFail = loadSkinAfterFail;
    }

    @Override
    public String toString() {
        return "LoadPatchConfig{" +
                "loadJarType=" + loadJarType +
                ", loadSkinAfterFail=" + loadSkinAfterFail +
                '}';
    }
}
