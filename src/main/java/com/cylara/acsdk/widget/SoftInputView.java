/*
 * An EditText that captures typed text and keys and forwards them through AcsInputEx, running in
 * one of two modes chosen by showInputViewMode. When the flag is false, each text change is sent
 * at once and the box cleared, and every key goes to handleKeyEvent. When it is true, the view
 * keeps text as a local edit box: Enter commits it, Delete edits it, and each falls back to
 * sending a remote ENTER or DEL only when the box is empty. The key and text listeners are
 * attached on attach and removed on detach, and onCreateInputConnection wraps the IME connection
 * so IME backspaces and key events follow the same rules. showInput and hideInput set the input
 * type and visibility and drive the system keyboard; both cast the context to Activity, so the
 * view must live in one.
 */
package com.cylara.acsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;

/**
 * 仿覆写系统输入框，EditText, 功能：监听输入的字符串，绑定回车和删除事件，以包括delete物理按键
 */
public class SoftInputView extends EditText implements View.OnKeyListener, TextWatcher {

    /**
     * Set when a DEL down deleted a local character, so that the matching DEL up is swallowed too
     * instead of being forwarded.
     */
    private boolean deleteKeyConsumed;
    /**
     * Defaults to forwarding mode, where text leaves the view as soon as it is typed.
     */
    private boolean showInputViewMode = false;

    public SoftInputView(Context context) {
        super(context);
    }

    public SoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares only the variation bits: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x81,
     * and 0x81 & 0xff0 = 0x80, which matches the password variation; the class bits are ignored.
     */
    private static boolean isPasswordType(int type) {
        int variation = type & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            return true;
        }
        return false;
    }

    /**
     * The two framework resource ids serve only as codes: a hidden view gets the nodomain code,
     * which showSoftInput maps to text with auto-complete, and a visible view gets the loaderror
     * code, which showInput treats as hide.
     */
    public void toggleInput() {
        if (getVisibility() == View.GONE) {
            showInput(android.R.raw.nodomain);
        } else {
            showInput(android.R.raw.loaderror);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The setText("") call below re-enters this callback with empty text, and the length check
        // stops that second pass from sending anything.
        if (s != null && s.length() > 0 && !showInputViewMode) {
            AcsInputEx.handleTextInput(s.toString());
            setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnKeyListener(this);
        this.addTextChangedListener(this);
    }

    public static boolean isShowInputViewMode(SoftInputView sif) {
        return sif.showInputViewMode;
    }

    public static void onEnterPressed(SoftInputView inputView) {
        inputView.handleEnterKey();
    }

    public static void deleteCharBeforeCursor(SoftInputView inputView) {
        inputView.deleteCharBeforeCursor();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every IME connection is wrapped so the rules in SoftInputConnection apply to IME input
        // as well as to hardware keys.
        return new SoftInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    @Override
    public void onDetachedFromWindow() {
        this.setOnKeyListener(null);
        this.removeTextChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter is consumed on both down and up, but it acts only on down, so one press commits
        // once.
        if (showInputViewMode && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                handleEnterKey();
            }
            return true;
        } else if (showInputViewMode && keyCode == KeyEvent.KEYCODE_DEL) {
            // With text, DEL down deletes locally and marks the up as consumed; with an empty box,
            // both down and up fall through and are forwarded as a matched remote pair.
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (getText().length() > 0) {
                        deleteCharBeforeCursor();
                        deleteKeyConsumed = true;
                        return true;
                    } else {
                        deleteKeyConsumed = false;
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    if (deleteKeyConsumed) {
                        deleteKeyConsumed = false;
                        return true;
                    }
                    break;
            }
        }

        // Every other key, and every key in forwarding mode, is forwarded and reported as handled,
        // so the EditText never applies it locally.
        AcsInputEx.handleKeyEvent(event);
        return true;
    }

    public void setShowInputViewMode(boolean showInputViewMode) {
        this.showInputViewMode = showInputViewMode;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public class SoftInputConnection extends InputConnectionWrapper {
        public SoftInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace is sent as a DEL key unless the visible input box still has text
            if (beforeLength == 1 && afterLength == 0) {
                // In forwarding mode a single backspace always becomes a remote DEL; in edit-box
                // mode with text such as "ab", it goes to the wrapped connection and removes a
                // local character.
                if (!showInputViewMode || (getText().length() == 0)) {
                    AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_DEL);
                    return true;
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Outside edit-box mode, key events pass to the wrapped connection unchanged.
            if (showInputViewMode) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        SoftInputView.onEnterPressed(SoftInputView.this);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (getText().length() > 0) {
                            SoftInputView.deleteCharBeforeCursor(SoftInputView.this);
                        } else {
                            // 当输入框也没输入内容, 那么当成遥控器去做删除键处理
                            AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_DEL);
                        }
                    }
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Zero, negative values and the loaderror code hide the view; any other value goes to
     * showSoftInput.
     */
    public void showInput(int inputType) {
        if (android.R.raw.loaderror == inputType
                || inputType <= 0) {
            hideInput(false);
        } else {
            showSoftInput(inputType);
        }
    }

    /**
     * Deletes the one character before the selection start; "abc" with the cursor at 3 becomes
     * "ab", and a cursor at 0 or an empty box changes nothing.
     */
    private void deleteCharBeforeCursor() {
        Editable editable = getText();
        int selectStart = getSelectionStart();
        if (selectStart > 0 && editable != null && editable.length() > 0) {
            editable.delete(selectStart - 1, selectStart);
        }
    }

    /**
     * With text, Enter commits it as one string; with an empty box, it sends a remote ENTER.
     */
    private void handleEnterKey() {
        if (getText().length() > 0) {
            commitText();
        } else {
            AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_ENTER);
        }
    }

    private void showSoftInput(int type) {
        Log.info("SoftInputView", "[showSoftInput] type=" + type);
        // The two literal codes are checked before the general positive-type branch. For the first
        // code, forwarding mode uses visible-password text with no suggestions, while edit-box
        // mode uses plain text.
        if (17825794 == type) {
            if (showInputViewMode) {
                setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        } else if (17825795 == type) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (android.R.raw.nodomain == type) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        } else if (type > 0) {
            // In edit-box mode, password types become plain text, so the box shows what is typed
            // instead of masking it.
            if (showInputViewMode && isPasswordType(type)) {
                setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                setInputType(type);
            }
        } else {
            return;
        }

        // Clears any leftover text before showing; in forwarding mode the resulting empty
        // afterTextChanged call sends nothing.
        this.setText("");
        setVisibility(View.VISIBLE);
        requestSoftInput((Activity) getContext(), this);
    }

    public void commitText() {
        Editable editable = getText();
        if (editable != null && editable.length() > 0) {
            AcsInputEx.handleTextInput(editable.toString());
            setText("");
        }
    }

    /**
     * The view is set to GONE whether or not hideSoftInput actually asked the keyboard to close.
     */
    public void hideInput(boolean force) {
        hideSoftInput((Activity) getContext(), this, force);
        setVisibility(GONE);
    }

    /**
     * 键盘是否弹出
     */
    private static boolean isKeyboardShown(View v) {
        // The keyboard counts as shown when the root view extends past the visible frame by more
        // than 15% of the real screen height. Example: for a screen 2000 high the threshold is
        // 300, and a root 2000 high with a visible bottom of 1200 gives 800 > 300, so shown.
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        int diffHeight = v.getHeight() - r.bottom;

        DisplayMetrics dm = MediaHelper.getRealMetrics();
        int minKeyboardHeight = (int) (dm.heightPixels * 0.15);
        Log.info("SoftInputView", "屏幕高:" + dm.heightPixels + ", 根视图高:" + v.getHeight() + ", 可视区域:" + r.bottom + ", 阈值:" + minKeyboardHeight + ", 差值:" + diffHeight);

        return diffHeight > minKeyboardHeight;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isKeyboardShown(activity.getWindow().getDecorView());
    }

    /**
     * 显示系统键盘
     */
    public static void requestSoftInput(Activity activity, View inputView) {
        // Focus comes first so that the keyboard request targets this view.
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.info("SoftInputView", "imm.showSoftInput()");
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(Activity activity, View inputView, boolean force) {
        // Without force, the keyboard is hidden only when the height heuristic sees it. A null
        // view falls back to the focused view and then to the decor view, which supplies the
        // window token.
        if (force || isKeyboardShown(activity)) {
            if (inputView == null) {
                inputView = activity.getCurrentFocus();
                if (inputView == null) {
                    inputView = activity.getWindow().getDecorView();
                }
            }
            if (inputView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                Log.info("SoftInputView", "imm.hideSoftInputFromWindow(), force:" + force);
                imm.hideSoftInputFromWindow(inputView.getApplicationWindowToken(), 0);
            }
        }
    }
}
