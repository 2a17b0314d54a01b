/*
 * Maps SDK error codes to message text and checks server JSON responses for codes that mean the
 * login token is no longer valid and the user must log in again.
 */
package com.sq.sdk.cloudgame.callback;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ErrMessage {
    public static final int ERR_CODE_50001 = 50001;
    private static Map<Integer, String> sErrMessageMap = new HashMap<>();

    public static void initMessage(Context context) {
        // The text is fetched at call time through HotFixHandler.getString, the skin-aware lookup.
        // 50001 is the only code registered here.
        sErrMessageMap.put(ERR_CODE_50001, HotFixHandler.getString(R.string.unisdk_msg_invalid_params));
    }


    /**
     * 判断是否需要重新登录
     */
    public static boolean checkInvalidToken(String result) {
        Log.i("ErrMessage", " checkInvalidToken " + result);
        if (TextUtils.isEmpty(result)) return false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errCode = jsonObject.optInt("code", -1);
            // 401 is matched by absolute value, so a code of -401 also counts, while 5021002 and
            // 502401 must match exactly. A missing "code" gives -1, which matches nothing.
            // Malformed JSON is caught and gives false.
            if (401 == Math.abs(errCode) || 5021002 == errCode || 502401 == errCode) {
                Log.i("ErrMessage", " checkInvalidToken true ");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
