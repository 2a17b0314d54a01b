/*
 * Stand-in for the Baidu ARM cloud phone play SDK's WebRTC data source, whose transport lives in
 * the vendor's native WebRTC library (libmci, not served by any registry). It behaves as the TCP
 * data source stand-in; no media reaches its render view. init reports the runtime ready, as
 * there is no library to load.
 */
package com.nortetec.play.webrtc;

import android.content.Context;

import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.play.SWDataSource;

public class SWDataSourceWebrtc extends SWDataSource {
    private static boolean sUseLocalSo = false;
    private final WebRtcViewRender view;

    public SWDataSourceWebrtc(WebRtcViewRender view, int id, SWDataSourceListener listener) {
        super(id, listener);
        this.view = view;
    }

    public static void setUseLocalSo(boolean useLocalSo) {
        sUseLocalSo = useLocalSo;
    }

    public static void init(Context context, int logLevel, Boolean writeLog, boolean enable, String host, String dc,
                            String sc, Boolean is64Bit, PlayInitListener listener) {
        if (listener != null) {
            listener.initCallBack(0, "webrtc runtime ready" + (sUseLocalSo ? " (local)" : ""));
        }
    }
}
