package com.sq.sdkhotfix.skin;

import android.app.Activity;
import android.view.View;

import com.sq.sdkhotfix.skin.entity.DynamicAttr;

import java.util.List;

/**
 * Re-applies skin resources to views created at run time.
 */
public interface SkinSupport {
    /**
     * attrs lists the attributes of view to refresh from the skin.
     */
    void dynamicAddView(Activity activity, View view, List<DynamicAttr> attrs);
}
