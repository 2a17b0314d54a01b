/*
 * Gson-mapped root of the game configuration, holding only the login helper settings.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

class GameConfig {
    
    @SerializedName("login_helper")
    public LoginConfig loginHelper;
    
    private GameConfig() {}
}
