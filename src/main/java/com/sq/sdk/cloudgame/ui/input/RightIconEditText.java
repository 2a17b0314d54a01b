/*
 * An EditText with no behaviour of its own. Both constructors pass straight to EditText, and the
 * one with attributes allows inflation from XML.
 */
package com.sq.sdk.cloudgame.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The live room's chat input field.
 */
public class RightIconEditText extends EditText {
    public RightIconEditText(Context context) {
        super(context);
    }

    public RightIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
