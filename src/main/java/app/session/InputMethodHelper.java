/*
 * Shows the soft keyboard over an invisible 1x1 EditText added to a given root view and reports
 * each text change with its cursor position. showInput creates the field once, sets its text and
 * selection, then posts a focus-and-show step to run after the view is attached. hideInput hides
 * the keyboard, detaches the field and resets the shared state, and the Done action calls it.
 * pendingText mirrors the last known text so a change is reported only when the text really
 * differs.
 */
package app.session;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltemex.sdk.LogUtils;

public class InputMethodHelper {

    private static InputMethodHelper instance;

    private InputMethodHelper() {
    }

    /**
     * Creates the single instance lazily, checking again inside the lock so two first callers end
     * up with one object.
     */
    public static InputMethodHelper getInstance() {
        if (instance == null) {
            synchronized (InputMethodHelper.class) {
                if (instance == null) {
                    instance = new InputMethodHelper();
                }
            }
        }
        return instance;
    }

    private EditText inputView;
    /**
     * Last text reported to the listener or set by showInput; it starts empty and is reset to
     * empty on hide.
     */
    private String pendingText = "";

    /**
     * 隐藏
     */
    public void hideInput(@NonNull ViewGroup rootView) {
        LogUtils.d("SH_SQ_Log", "hideInput");
        // Does nothing when no field is currently shown.
        if (inputView != null) {
            try {
                InputMethodManager imm = (InputMethodManager) rootView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

                // The field is removed only from the root it was added to; it is forgotten in
                // either case.
                if (inputView.getParent() == rootView) {
                    rootView.removeView(inputView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so the next showInput builds a fresh field even if hiding
                // threw.
                inputView = null;
                pendingText = "";
            }
        }
    }

    /**
     * 显示输入框
     */
    public void showInput(@NonNull ViewGroup rootView,
                          @Nullable String defaultText,
                          int cursorPosition,
                          @Nullable TextChangeListener textChangeListener) {
        // The listener is replaced on every call, even when the field already exists, so only the
        // latest caller is notified.
        listener = textChangeListener;

        if (inputView == null) {
            inputView = new EditText(rootView.getContext());
            inputView.setBackgroundColor(Color.TRANSPARENT);
            // Zero alpha plus the 1x1 size keep the field invisible while it still receives
            // keyboard input.
            inputView.setAlpha(0.0f);
            inputView.setTextColor(Color.WHITE);
            inputView.setSingleLine(true);
            inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputView.setHint("请输入文字");

            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    LogUtils.d("SH_SQ_Log", "onTextChanged--" + charSequence.toString() + "-before-" + i1 + "-count-" + i2);
                    // Changes whose text equals pendingText are not reported, which includes the
                    // setText calls in showInput because pendingText is updated before them.
                    if (!pendingText.equals(charSequence.toString())) {
                        pendingText = charSequence.toString();
                        int cursor = inputView.getSelectionStart();
                        if (listener != null) listener.onTextChange(pendingText, cursor);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    LogUtils.d("SH_SQ_Log", "afterTextChanged--" + editable.toString());
                }
            });
            inputView.setOnEditorActionListener((v, actionId, event) -> {
                return onEditorAction(rootView, v, actionId, event);
            });
            rootView.addView(inputView, new ViewGroup.LayoutParams(1, 1));
        }

        if (!TextUtils.isEmpty(defaultText)) {
            // Setting pendingText before setText means text placed by the program is never
            // reported to the listener.
            pendingText = defaultText;
            inputView.setText(defaultText);
            // The cursor is clamped into the text: for "abc", 7 becomes 3 and -2 becomes 0.
            int pos = Math.max(cursorPosition, 0);
            pos = pos > defaultText.length() ? defaultText.length() : pos;
            inputView.setSelection(pos);
        } else {
            pendingText = "";
            inputView.setText("");
            inputView.setSelection(0);
        }

        EditText input = inputView;
        // The local copy lets the posted task use this field even if hideInput clears inputView
        // before it runs.
        if (input == null) return;
        // Posting defers focusing until the view's message queue runs it, after the field has been
        // added to the root.
        input.post(() -> focusAndShowKeyboard(input, rootView));
    }

    private TextChangeListener listener;

    public interface TextChangeListener {
        void onTextChange(String text, int cursor);
    }


    /**
     * 监听输入法完成键
     */
    private boolean onEditorAction(ViewGroup rootView, TextView v, int actionId, KeyEvent event) {
        // Only the Done action hides; returning false leaves other actions to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 清空内容 + 隐藏输入框
            hideInput(rootView);
            return true;
        }
        return false;
    }

    /**
     * 聚焦并显示键盘
     */
    private static void focusAndShowKeyboard(EditText input, ViewGroup root) {
        // If hideInput removed the field before this posted task ran, the field has no parent and
        // the keyboard is not shown.
        if (input.getParent() == null) return;

        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) root.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
    }
}
