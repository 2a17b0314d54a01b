package com.nortetec.play.localinput;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The hidden field that receives the local keyboard's input for the cloud device.
 */
public class DeviceInputEditText extends EditText {

    public DeviceInputEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Keeps the keyboard from opening a full-screen extract editor, which happens mainly in
        // landscape.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // No background, so the hidden field draws nothing.
        setBackground(null);
    }
}
