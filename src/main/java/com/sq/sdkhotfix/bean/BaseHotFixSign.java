package com.sq.sdkhotfix.bean;

/**
 * The sign a base build carries; HotFixHandler compares it with the sign of the loaded fix info.
 */
public abstract class BaseHotFixSign {
    /**
     * Each base build supplies its own sign through a subclass.
     */
    public abstract String getHotFixSign();
}
