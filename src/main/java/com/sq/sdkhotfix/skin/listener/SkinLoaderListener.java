/*
 * Reports a skin pack load: package name and Resources, or an error message.
 */
package com.sq.sdkhotfix.skin.listener;

import android.content.res.Resources;

public interface SkinLoaderListener {
    void onSuccess(String pkgName, Resources resources);

    void onFailed(String errMsg);
}
