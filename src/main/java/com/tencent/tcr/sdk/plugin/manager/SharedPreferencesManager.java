/*
 * Writes two soft-decoding settings to a SharedPreferences instance that is assigned from outside.
 * Each write is skipped with a warning while that instance is null.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.content.SharedPreferences;

import com.tencent.component.utils.LogUtils;

public final class SharedPreferencesManager {
    /**
     * Null until assigned; neither setter creates it.
     */
    public SharedPreferences prefs;

    public final void putSoftDecodingEnabled(boolean enabled) {
        if (this.prefs == null) {
            LogUtils.w("SharedPreferencesManager", "put() mPref=null k:soft_decoding_enabled v:" + enabled);
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("soft_decoding_enabled", enabled);
        // apply commits to memory at once and writes to disk in the background, without reporting
        // a result.
        edit.apply();
    }

    public final void putSoftDecodingThreadsNum(int threadsNum) {
        if (this.prefs == null) {
            LogUtils.w("SharedPreferencesManager", "put() mPref=null k:soft_decoding_threads_num v:" + threadsNum);
            return;
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("soft_decoding_threads_num", threadsNum);
        edit.apply();
    }
}
