/*
 * Single shared ViewPort instance, created when this class loads.
 */
package com.tencent.tcr.sdk.hide;

public abstract class ViewPortHolder {

    public static final ViewPort instance = new ViewPort();

}
