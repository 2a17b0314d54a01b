/*
 * Shows remote video on one of two full-size render surfaces, keeps a 1x1 preview texture for
 * capture and can attach a 1x1 text field that raises the soft keyboard. setUsingSoftDecode stores
 * the mode and posts it to a main-looper handler: 1 shows the TCP surface and 2 the WebRTC one,
 * hiding the other. A runnable posted to both surfaces reads their measured size and, in
 * forced-portrait mode with known video size and orientation, resizes the visible surface. Touch
 * points place the text field, and keyboard text and delete/enter keys leave through
 * SdkViewCallback.
 */
package com.baidu.armvm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.videorender.TcpVideoRender;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.play.localinput.DeviceInputEditText;
import com.nortetec.play.localinput.LocalKeyboardHelper;

import report.EventReporter;

public class SdkView extends FrameLayout{

    /**
     * May stay null; every use checks it first.
     */
    private SdkViewCallback callback;

    /**
     * onKeyDown receives a fixed code (14 for delete, 28 for enter), and onTextChanged receives
     * committed text with a NUL character appended.
     */
    public interface SdkViewCallback{
        void onKeyDown(int key);
        void onTextChanged(String text);
    }

    /**
     * Bound to the main looper so visibility switches run on the UI thread whatever thread calls
     * setUsingSoftDecode; stays null if initView got a null context.
     */
    private SdkViewHandler handler;

    /**
     * Last touch point in this view's coordinates, set by onTouchEvent and used as margins for the
     * text field.
     */
    private int touchX = 0;//输入框位置
    private int touchY = 0;

    private TextureView previewTextureView;

    /**
     * -1 until setUsingSoftDecode is called; only 2 selects WebRTC in getSwDisplay, and every
     * other value selects TCP.
     */
    private int softDecode = -1;//软解码模式
    private WebRtcViewRender webRtcViewRender;
    private TcpVideoRender tcpVideoRender;

    //视频信息，用于View显示适配
    private int videoWidth = -1;
    /**
     * Each stays -1 (unknown) until set; updateLayout does nothing unless width, height and screen
     * size are positive and orientation is above -1.
     */
    private int videoHeight = -1;
    private int videoOrientation = -1;
    private int screenWidth = -1;
    private int screenHeight = -1;
    /**
     * Posted to both renderers, so it runs up to twice. It takes the TCP renderer's measured size,
     * falls back to the WebRTC one when that is zero, prints any exception and still calls
     * updateLayout.
     */
    private Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(tcpVideoRender != null){
                    screenWidth = tcpVideoRender.getMeasuredWidth();
                    screenHeight = tcpVideoRender.getMeasuredHeight();
                }
                if((screenWidth < 1 || screenHeight < 1) && webRtcViewRender != null){
                    screenWidth = webRtcViewRender.getMeasuredWidth();
                    screenHeight = webRtcViewRender.getMeasuredHeight();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            updateLayout();
        }
    };


    /**本地输入框，拉起本地键盘输入*/
    private DeviceInputEditText inputEditText;
    private LocalKeyboardHelper keyboardHelper;

    public SdkView(Context context) {
        super(context);
        initView(context);
    }

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SdkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * A null context returns at once, leaving every child, the keyboard helper and the handler
     * null; later methods rely on their null checks.
     */
    private void initView(Context context) {
        if(context == null){
            SWLog.logError("SdkView initView context is null");
            return;
        }

        webRtcViewRender = new WebRtcViewRender(context.getApplicationContext());
        tcpVideoRender = new TcpVideoRender(context.getApplicationContext());

        // One LayoutParams object is shared by both renderers, so a size change made through
        // either view's params applies to both.
        LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        webRtcViewRender.setLayoutParams(viewParams);
        tcpVideoRender.setLayoutParams(viewParams);

        // TCP goes in first and WebRTC is stacked above it; the handler keeps only one of them
        // visible.
        addView(tcpVideoRender);
        addView(webRtcViewRender);

        // A 1x1 size keeps the preview texture practically invisible while still giving HandlerAV
        // a surface for capture.
        LayoutParams previewParams = new LayoutParams(1, 1);
        previewTextureView = new TextureView(context);
        previewTextureView.setLayoutParams(previewParams);
        addView(previewTextureView);
        HandlerAV.setPreviewTextureView(previewTextureView);//发送到视频采集

        // Created here but attached only by setLocalInputActive(true).
        inputEditText = new DeviceInputEditText(context);
        keyboardHelper = new LocalKeyboardHelper(inputEditText, new LocalKeyboardHelper.KeyboardInputCallback() {
            @Override
            public void commitText(String text) {
                if(callback != null){
                    callback.onTextChanged(text + "\0");
                }
            }

            @Override
            public void sendKeyEvent(int keyCode) {
                // Every key is reported, but only delete and enter are forwarded; other codes are
                // dropped.
                EventReporter.report("local_keyboard", String.valueOf(keyCode));
                switch (keyCode){
                    case KeyEvent.KEYCODE_DEL:
                        if(callback != null){
                            callback.onKeyDown(14);
                        }
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        //按enter直接发送。
                        if(callback != null){
                            callback.onKeyDown(28);
                        }
                        break;
                }
            }
        });

        // Both stay hidden until the first decode-mode message arrives.
        tcpVideoRender.setVisibility(GONE);
        webRtcViewRender.setVisibility(GONE);//先隐藏

        tcpVideoRender.post(measureRunnable);
        webRtcViewRender.post(measureRunnable);

        handler = new SdkViewHandler(Looper.getMainLooper());
    }

    /**handle view显示，TCP显示和WebRTC显示切换*/
    private class SdkViewHandler extends Handler{
        public SdkViewHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(tcpVideoRender != null){
                        tcpVideoRender.setVisibility(VISIBLE);
                        if(webRtcViewRender != null){
                            webRtcViewRender.setVisibility(GONE);
                        }
                    }
                    break;
                case 2:
                    if(webRtcViewRender != null){
                        webRtcViewRender.setVisibility(VISIBLE);
                        if(tcpVideoRender != null){
                            tcpVideoRender.setVisibility(GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The parent check stops the field being added twice. The field is resized to 1x1 at the last
     * touch point and enabled, and the keyboard is requested 100 ms later on the field's own
     * queue.
     */
    public void setLocalInputActive(boolean active){
        if(inputEditText != null){
            if(active){
                if(inputEditText.getParent() == null){
                    addView(inputEditText);
                }
                LayoutParams editParams = new LayoutParams(1, 1);
                editParams.leftMargin = touchX;
                editParams.topMargin = touchY;
                inputEditText.setLayoutParams(editParams);
                inputEditText.setEnabled(true);
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardHelper.showLocalKeyboard();
                    }
                }, 100);
            }else{
                // Hides the keyboard, then detaches the field; repeated calls are harmless because
                // of the parent check.
                keyboardHelper.hideSoftInput(SdkView.this);
                if(inputEditText.getParent() != null){
                    removeView(inputEditText);
                }
            }
        }
    }

    /**
     * Returns the TCP renderer whatever the mode, and null after detach.
     */
    public View getTcpView(){
        return tcpVideoRender;
    }

    /**
     * For example, softDecode 2 returns the WebRTC renderer, while -1 or 1 returns the TCP one.
     */
    public View getSwDisplay(){
        return softDecode == 2 ? webRtcViewRender : tcpVideoRender;
    }

    //更新本地显示参数，按视频方向重新适配显示
    private void updateLayout(){
        // Example: on a 1080x1920 screen, a 720x1280 video gives ratio 0.5625. Orientation 0
        // yields 607x1080 and orientation 1 yields 1920x1080. On a 1920x1080 screen, orientation 0
        // yields 607x1080; every other case keeps the full screen size.
        if(CommonUtils.getForcePortrait()){
            if(videoWidth > 0 && videoHeight > 0
                    && videoOrientation > -1 && screenWidth > 0 && screenHeight > 0 ) {
                SWLog.moduleDebug(10, "videoWidth = "+videoWidth+", videoHeight = " + videoHeight
                        + ", videoOrientation = "+videoOrientation+ ", mScreenWidth = " + screenWidth + ", mScreenHeight = " + screenHeight);
                SurfaceView sw = tcpVideoRender;
                // 确定当前显示的是 原生解码还是软解
                if(tcpVideoRender.getVisibility() == View.VISIBLE){
                    sw = tcpVideoRender;
                } else if(webRtcViewRender.getVisibility() == View.VISIBLE){
                    sw = webRtcViewRender;
                }

                float ratio = videoWidth / (videoHeight * 1.0f);
                int fw = screenWidth;
                int fh = screenHeight;
                // 屏幕宽 < 屏幕高
                if (screenWidth < screenHeight) {
                    if(videoOrientation == 0 && CommonUtils.getForcePortrait()){
                        // 视频是竖屏
                        fh = screenWidth;
                        fw = (int) (fh * ratio);
                    }else if(videoOrientation == 1){
                        fh = screenWidth;
                        fw = screenHeight;
                    }
                } else{
                    // 屏幕宽 > 屏幕高
                    if(videoOrientation == 0 && CommonUtils.getForcePortrait()){
                        // 视频是竖屏
                        fw = (int) (screenHeight * ratio);
                        fh = screenHeight;
                    } else {
                        // 视频是横屏
                    }
                }
                SWLog.moduleDebug(10, "dstWidth = " + fw + "; dstHeight = " + fh);

                // Because the params object is shared, both renderers take this size.
                ViewGroup.LayoutParams params = sw.getLayoutParams();
                params.width = fw;
                params.height = fh;

                sw.setLayoutParams(params);
            }
        }

    }

    /**
     * 0 is treated as portrait video and 1 as landscape by updateLayout; other values keep the
     * screen size.
     */
    public void setVideoOrientation(int orientation){
        videoOrientation = orientation;
        updateLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Renderers are not recreated on a later re-attach, since initView runs only from the
            // constructors.
            if(getChildCount() > 0){
                removeAllViews();
            }
        }catch (Exception e){
            SWLog.logException("SdkView", e);
        }finally {
            tcpVideoRender = null;
            webRtcViewRender = null;
            // Runs in finally, so the capture view is released even if child removal throws.
            HandlerAV.releaseView();
        }
    }

    public void setSdkViewCallback(SdkViewCallback sdkViewCallback){
        callback = sdkViewCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded on every touch, before the superclass decides whether to consume it.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Before init or after detach getSwDisplay returns null and only this view changes.
        if(getSwDisplay() != null) {
            getSwDisplay().setVisibility(visibility);
        }
    }

    public void setOrientation(int orientation){
        // Dispatches by the renderer's runtime type; a null display matches neither branch.
        if(getSwDisplay() instanceof TcpVideoRender){
            ((TcpVideoRender)getSwDisplay()).setOrientation(orientation);
        }else if(getSwDisplay() instanceof WebRtcViewRender){
            ((WebRtcViewRender)getSwDisplay()).setOrientation(orientation);
        }
    }

    /**设置解码模式，并切换显示的渲染View*/
    public void setUsingSoftDecode(int decode) {
        // getSwDisplay reflects the new mode at once, but the visible renderer switches only when
        // the main thread handles the message.
        softDecode = decode;
        if(handler != null){
            handler.sendEmptyMessage(softDecode);
        }
    }
}
