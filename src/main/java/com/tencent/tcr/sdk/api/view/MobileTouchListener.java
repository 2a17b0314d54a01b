/*
 * Converts Android touch events from the render view into remote touch input for a session,
 * choosing one of two encodings per event by the session's isTcrJ flag. onTouch sends each event
 * to onTouchTcrJ or onTouchTcrO. onTouchTcrJ gathers pointer coordinates into lists and packs them
 * into a binary message sent over the session's signal channel. onTouchTcrO forwards each pointer
 * with its full PointerCoords to the session's touch screen. Both paths keep the ids of pointers
 * currently down in touchIds, and both send methods drop input until setRenderView has supplied a
 * view and ViewPortHolder.instance holds a non-empty rectangle.
 */
package com.tencent.tcr.sdk.api.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.hide.LocalSession;
import com.tencent.tcr.sdk.hide.ViewPort;
import com.tencent.tcr.sdk.hide.ViewPortHolder;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Forwards touch events of the render view to the session, for both TCRJ and TCRO.
 */

public class MobileTouchListener implements View.OnTouchListener {
    private final static String TAG = "MobileTouchListener";

    /**
     * Held as LocalSession but cast to TcrSessionImpl wherever it is used; a session of another
     * type fails the constructor's cast, and later casts throw inside onTouch.
     */
    private final LocalSession mTcrSession;
    private boolean mIsTouching;

    /**
     * Pointer ids currently down, in the order they went down. Both encodings add on down, remove
     * on up and clear on cancel, so move and cancel can address every active pointer.
     */
    private final ArrayList<Integer> touchIds = new ArrayList<>();
    /**
     * Until setRenderView is called, both send methods log a warning and drop the event.
     */
    private TcrRenderView mRenderView;

    public MobileTouchListener(TcrSession tcrSession) {
        // The cast throws ClassCastException here if the session is not a LocalSession.
        this.mTcrSession = (LocalSession) tcrSession;
    }


    /**
     * Each event yields at most one binary message: down and up carry only the pointer at the
     * action index, and move carries every tracked pointer. Coordinates are truncated to int view
     * pixels before conversion.
     */
    private boolean onTouchTcrJ(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        ArrayList<Integer> xs = new ArrayList<>();
        ArrayList<Integer> ys = new ArrayList<>();
        ArrayList<Integer> points = new ArrayList<>();
        // TCRJ control codes: 80 = down, 81 = up, 82 = move
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        action = 80;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        action = 80;
                        break;
                }
                xs.add((int) event.getX(index));
                ys.add((int) event.getY(index));
                points.add(event.getPointerId(index));
                touchIds.add(event.getPointerId(index));
                // getPressure() without an index reads the first pointer, not the one at the
                // action index. For example, pressure 1.0 gives 255, which becomes byte -1 and is
                // restored to 255 by the mask in send.
                byte pressure = (byte) (event.getPressure() * 255f);
                send(action, (byte) xs.size(), xs, ys, points, pressure);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        action = 81;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        action = 81;
                        break;
                }

                xs.add((int) event.getX(index));
                ys.add((int) event.getY(index));
                points.add(event.getPointerId(index));
                // Removing by Integer.valueOf removes the id value; passing the int directly would
                // call remove(int index) instead.
                touchIds.remove(Integer.valueOf(event.getPointerId(index)));
                byte pressure = (byte) (event.getPressure() * 255f);
                send(action, (byte) xs.size(), xs, ys, points, pressure);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only forgets the pointers; nothing is sent for a cancel in this encoding.
                touchIds.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < touchIds.size(); i++) {
                    int pointer = event.findPointerIndex(touchIds.get(i));
                    // If any tracked pointer is missing from this event, the whole move is dropped
                    // rather than sent with fewer points.
                    if (pointer == MotionEvent.INVALID_POINTER_ID) return true;
                    xs.add((int) event.getX(pointer));
                    ys.add((int) event.getY(pointer));
                    points.add(touchIds.get(i));
                }
                action = 82;
                // Reuses the pressure variable declared in the unbraced up case, which is in scope
                // for the rest of the switch block; bracing that case would break this line.
                pressure = (byte) (event.getPressure() * 255f);
                // With no tracked pointers the lists are empty and a message with a point count of
                // zero is still sent.
                send(action, (byte) xs.size(), xs, ys, points, pressure);
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_EXIT:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_SCROLL:
                break;
        }
        return true;
    }

    /**
     * Sends one call per pointer with action 0, 1 or 2, passing raw view coordinates, the event
     * time and the pointer's contact geometry to the float send.
     */
    private boolean onTouchTcrO(MotionEvent event) {
        int action = event.getActionMasked();
        MotionEvent.PointerCoords pointerCoords;
        int pointerId;
        int index = event.getActionIndex();
        pointerId = event.getPointerId(index);
        // PointerCoords for the pointer at the action index, used by the down and up cases; move
        // reads its own coordinates per pointer.
        pointerCoords = new MotionEvent.PointerCoords();
        event.getPointerCoords(index, pointerCoords);
        // TCRO touch actions: 0 = down, 1 = move, 2 = up
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                send(0,
                        pointerId,
                        event.getX(index),
                        event.getY(index),
                        event.getEventTime(),
                        pointerCoords.orientation,
                        pointerCoords.pressure,
                        pointerCoords.size,
                        pointerCoords.toolMajor,
                        pointerCoords.toolMinor,
                        pointerCoords.touchMajor,
                        pointerCoords.touchMinor
                );
                touchIds.add(pointerId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                send(2,
                        pointerId,
                        event.getX(index),
                        event.getY(index),
                        event.getEventTime(),
                        pointerCoords.orientation,
                        pointerCoords.pressure,
                        pointerCoords.size,
                        pointerCoords.toolMajor,
                        pointerCoords.toolMinor,
                        pointerCoords.touchMajor,
                        pointerCoords.touchMinor
                );
                touchIds.remove(Integer.valueOf(pointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is turned into an up for every tracked pointer, so the remote side
                // releases each contact. A pointer absent from the event is sent with a zeroed
                // PointerCoords, so its x and y are 0.
                for (int i = 0; i < touchIds.size(); i++) {
                    MotionEvent.PointerCoords pointerCoordsT = new MotionEvent.PointerCoords();
                    int touchId = touchIds.get(i);
                    int pointer = event.findPointerIndex(touchId);
                    if (pointer != MotionEvent.INVALID_POINTER_ID)
                        event.getPointerCoords(pointer, pointerCoordsT);
                    send(2,
                            touchId,
                            pointerCoordsT.x,
                            pointerCoordsT.y,
                            event.getEventTime(),
                            pointerCoordsT.orientation,
                            pointerCoordsT.pressure,
                            pointerCoordsT.size,
                            pointerCoordsT.toolMajor,
                            pointerCoordsT.toolMinor,
                            pointerCoordsT.touchMajor,
                            pointerCoordsT.touchMinor);
                }
                touchIds.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                sendMove(event);
                break;
            default:
                LogUtils.d(TAG, "do not handle on touch event:" + event);
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            TcrSessionImpl internalTcr = (TcrSessionImpl) mTcrSession;
            if (internalTcr.isTcrJ) {
                return onTouchTcrJ(event);
            } else {
                return onTouchTcrO(event);
            }

        } catch (RuntimeException e) {
            LogUtils.d(TAG, "trySendTouchEvent() failed:" + e.getMessage());
            return false;
        }
    }

    public void setRenderView(TcrRenderView tcrRenderView) {
        this.mRenderView = tcrRenderView;
    }

    /**
     * Shifts the view point into the local video rectangle, rotates it by the viewport's rotation,
     * then passes it with the possibly swapped video dimensions to the session's touch screen.
     */
    private void send(int action, int pointerId, float x, float y, long eventTime, float orientation, float pressure, float size, float toolMajor, float toolMinor, float touchMajor, float touchMinor) {
        View renderView = mRenderView;
        if (renderView == null) {
            LogUtils.w(TAG, "send() renderView=null");
            return;
        }
        ViewPort viewPort = ViewPortHolder.instance;
        Rect rect = viewPort.viewPort;
        // The rectangle's right and bottom serve as the video width and height, so its origin is
        // taken to be 0,0.
        int localVideoWidth = rect == null ? 0 : rect.right;
        int localVideoHeight = rect == null ? 0 : rect.bottom;
        if (localVideoWidth == 0 || localVideoHeight == 0) {
            LogUtils.e(TAG, String.format(Locale.ENGLISH, "Cannot calculate remote coordinate! local[%d,%d]", localVideoWidth, localVideoHeight));
            return;
        }

        int renderViewWidth = renderView.getWidth();
        int renderViewHeight = renderView.getHeight();
        // Centres the render view on the video. For example, video 1920x1080 and view 1800x1000
        // give offsets 60 and 40, so a touch at (100, 20) becomes (160, 60) before clamping.
        int widthDiff = (localVideoWidth - renderViewWidth) / 2;
        int heightDiff = (localVideoHeight - renderViewHeight) / 2;

        // shift into the local video rect and clamp to its bounds
        x = Math.min(Math.max(0.f, x + widthDiff), localVideoWidth);
        y = Math.min(Math.max(0.f, y + heightDiff), localVideoHeight);

        TcrRenderView.VideoRotation rotation = viewPort.videoRotation;
        float old;
        int tmp;
        switch (rotation) {
            case ROTATION_0:
                break;
            // Quarter turn: (160, 60) in 1920x1080 becomes x = 60, y = 1920 - 160 = 1760, and the
            // dimensions become 1080x1920.
            case ROTATION_90:
                old = y;
                y = localVideoWidth - x;
                x = old;
                tmp = localVideoWidth;
                localVideoWidth = localVideoHeight;
                localVideoHeight = tmp;
                break;
            case ROTATION_180:
                x = localVideoWidth - x;
                y = localVideoHeight - y;
                break;
            // Opposite quarter turn: (160, 60) in 1920x1080 becomes x = 1080 - 60 = 1020, y = 160,
            // and the dimensions become 1080x1920.
            case ROTATION_270:
                old = x;
                x = localVideoHeight - y;
                y = old;
                tmp = localVideoWidth;
                localVideoWidth = localVideoHeight;
                localVideoHeight = tmp;
                break;
            default:
                throw new IllegalStateException("rotation is illegal:" + rotation);
        }

        final TcrSessionImpl touchScreen = (TcrSessionImpl) ((TcrSessionImpl) mTcrSession).getTouchScreen();
        touchScreen.touch(
                x,
                y,
                action,
                pointerId,
                localVideoWidth,
                localVideoHeight,
                eventTime,
                orientation,
                pressure,
                size,
                toolMajor,
                toolMinor,
                touchMajor,
                touchMinor
        );

    }

    /**
     * Builds and sends one binary message for the TCRJ path: each point is converted to a 0..65536
     * fraction of the video size, and the same pressure byte is used for every point. No rotation
     * is applied in this path.
     */
    private void send(int action, int pointCount, ArrayList<Integer> touchXs, ArrayList<Integer> touchYs, ArrayList<Integer> ids, int maxPressure) {
        View renderView = this.mRenderView;
        if (renderView == null) {
            LogUtils.w(TAG, "send() renderView=null");
            return;
        } else {
            ViewPort viewPort = ViewPortHolder.instance;
            Rect rect = viewPort.viewPort;
            int localVideoWidth = rect == null ? 0 : rect.right;
            int localVideoHeight = rect == null ? 0 : rect.bottom;
            // the local video size is only needed when there are points to convert
            if (touchXs.isEmpty() || localVideoWidth != 0 && localVideoHeight != 0) {
                int renderViewWidth = renderView.getWidth();
                int renderViewHeight = renderView.getHeight();
                int widthDiff = (localVideoWidth - renderViewWidth) / 2;
                int heightDiff = (localVideoHeight - renderViewHeight) / 2;

                for (int i = 0; i < touchXs.size(); i++) {
                    int touchX = touchXs.get(i);
                    int touchY = touchYs.get(i);

                    // Same centring offset and clamp as the float send, in integer pixels.
                    int min = Math.min(Math.max(0, touchX + widthDiff), localVideoWidth);
                    int min2 = Math.min(Math.max(0, touchY + heightDiff), localVideoHeight);

                    // The -0.5 and +0.5 cancel, so this is min / width * 65536. For example, 960
                    // of 1920 gives 32768.
                    touchXs.set(i, (int) (((float) min / localVideoWidth - 0.5 + 0.5) * 65536.0));
                    touchYs.set(i, (int) ((float) min2 / (float) localVideoHeight * 65536F));
                }

                // Two header bytes (action, point count) plus 14 bytes per point: x and y as two
                // little-endian bytes each, one id byte, one pressure byte and an 8-byte
                // little-endian timestamp. Two points make 30 bytes.
                ByteBuffer buffer = ByteBuffer.wrap(new byte[2 + 14 * pointCount]);

                buffer.put((byte) (action & 0xFF));
                buffer.put((byte) pointCount);

                for (int i = 0; i < pointCount; i++) {
                    // Only the low 16 bits of each coordinate and the low 8 bits of the pointer id
                    // are written.
                    buffer.put((byte) (touchXs.get(i) & 0xFF));
                    buffer.put((byte) ((touchXs.get(i) >> 8) & 0xFF));
                    buffer.put((byte) (touchYs.get(i) & 0xFF));
                    buffer.put((byte) ((touchYs.get(i) >> 8) & 0xFF));
                    buffer.put((byte) (ids.get(i) & 0xFF));
                    buffer.put((byte) (maxPressure & 0xFF));

                    // The timestamp is the current wall-clock time in milliseconds, not the
                    // MotionEvent time, and it is read again for each point.
                    long actionTime = System.currentTimeMillis();
                    for (int j = 0; j < 8; j++) {
                        buffer.put((byte) ((actionTime >> (j * 8)) & 0xFF));
                    }
                }
                // send the whole message from its start
                buffer.rewind();
                TcrSessionImpl content = (TcrSessionImpl) mTcrSession;
                // If the data channel is not ready, the message is logged and dropped, not queued.
                if (!content.isDataChannelReady()) {
                    LogUtils.w("TcrSessionImpl", "touch() mState=" + content.state + " mIsDataChannelOpen=" + content.dataChannelOpen);
                } else {
                    content.signalChannel.sendBinary(buffer, null);
                }
            } else {
                LogUtils.e(TAG, String.format(Locale.ENGLISH, "Cannot calculate remote coordinate! local[%d,%d]", localVideoWidth, localVideoHeight));
            }
        }
    }


    /**
     * Sends a move (action 1) for every pointer in the event, using only its current sample; the
     * batched historical samples of a move event are not forwarded.
     */
    private void sendMove(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                int pointerId = event.getPointerId(i);
                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                event.getPointerCoords(i, pointerCoords);
                send(1,
                        pointerId,
                        event.getX(i),
                        event.getY(i),
                        event.getEventTime(),
                        pointerCoords.orientation,
                        pointerCoords.pressure,
                        pointerCoords.size,
                        pointerCoords.toolMajor,
                        pointerCoords.toolMinor,
                        pointerCoords.touchMajor,
                        pointerCoords.touchMinor
                );
            }
        }
    }
}
