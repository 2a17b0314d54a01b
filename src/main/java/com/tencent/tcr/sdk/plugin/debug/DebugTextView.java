/*
 * Text panel for the debug overlay, with a half-transparent black background, white text and a
 * 10dip text size, all set once in the constructor.
 */
package com.tencent.tcr.sdk.plugin.debug;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public final class DebugTextView extends TextView {
    public DebugTextView(Context context) {
        super(context, null, 0);
        setBackgroundColor(Color.parseColor("#80000000"));
        setTextColor(Color.parseColor("#FFFFFF"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F);
    }
}
