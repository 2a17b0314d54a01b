/*
 * Connects an EditText to a callback that relays keyboard input. A TextWatcher takes each text
 * change, copies it out, empties the field and passes the copy on as committed text, so the field
 * never builds up content. A key listener catches delete and enter presses and sends them as key
 * codes, because an empty field has nothing for them to act on. showLocalKeyboard and
 * hideSoftInput move the field's focus and the IME together.
 */
package com.nortetec.play.localinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the local keyboard on the input field and hands what is typed on: committed text as
 * text (the field is then emptied), delete and enter as key codes.
 */
public class LocalKeyboardHelper {

    public interface KeyboardInputCallback {
        void commitText(String text);

        void sendKeyEvent(int keyCode);
    }

    private final EditText editText;
    private final KeyboardInputCallback callback;
    /**
     * Set only while afterTextChanged empties the field. s.clear() starts another afterTextChanged
     * on the same field, and this flag makes that nested call return without committing anything.
     */
    private boolean clearing = false;

    public LocalKeyboardHelper(EditText editText, KeyboardInputCallback callback) {
        this.editText = editText;
        this.callback = callback;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearing || s.length() == 0) {
                    return;
                }
                // Copied before clear(), since clear() empties this same Editable.
                String text = s.toString();
                clearing = true;
                s.clear();
                clearing = false;
                // The callback runs only after the field is empty, so each piece of text goes out
                // once. Typing "a" then "b" commits "a" and then "b", never "ab".
                callback.commitText(text);
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the ACTION_DOWN of delete or enter is consumed, so each press is sent once and
            // not again on key-up. Every other key returns false and reaches the field as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_ENTER)) {
                callback.sendKeyEvent(keyCode);
                return true;
            }
            return false;
        });
    }

    public void showLocalKeyboard() {
        // Focus comes first, because the input method opens for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Focus is cleared after the IME is hidden, so the field stops taking input until
        // showLocalKeyboard runs again.
        editText.clearFocus();
    }
}
