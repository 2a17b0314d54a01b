/*
 * Supplies the fixed signature that checkHotFixSign compares against a patch's recorded sign.
 */
package com.sq.sdk.cloudgame.handler;

import com.sq.sdkhotfix.bean.BaseHotFixSign;

public class HotFixSign extends BaseHotFixSign {
    @Override
    public String getHotFixSign() {
        return "d3d45030-acf7-44a6-855d-bc6a5f614bec-20260826183633";
    }
}
