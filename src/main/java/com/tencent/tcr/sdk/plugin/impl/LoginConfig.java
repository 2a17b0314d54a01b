/*
 * Gson-mapped login settings: the window title to look up, the account and password field
 * positions, and before and after input action lists.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登录配置
 */
class LoginConfig {
    
    @SerializedName("title")
    public String title;
    @SerializedName("acc_pos")
    public PointBean accPos;
    @SerializedName("pwd_pos")
    public PointBean pwdPos;
    @SerializedName("before_script")
    public List<InputAction> beforeScript;
    @SerializedName("after_script")
    public List<InputAction> afterScript;
    
    private LoginConfig() {}
}
