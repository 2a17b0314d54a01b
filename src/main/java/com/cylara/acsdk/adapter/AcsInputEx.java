/*
 * Collects Android touch, key, generic motion, sensor, location and cell input, converts each
 * event into a sample object and forwards it to BasePlayer. Instances act as view, sensor and
 * location listeners. Their callbacks check the per-instance ignoreInput flag and then call static
 * handlers, which check the global mControllable flag. Each sample type has one static instance
 * that every event overwrites, so a sample handed to BasePlayer or a listener is reused by the
 * next event. A Caps Lock release is held back in pendingKeyUp and replayed before a later key.
 */
package com.cylara.acsdk.adapter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.helper.InputEventFilter;
import com.cylara.acsdk.player.TouchSampleListener;
import com.cylara.acsdk.sensor.LocationTracker;
import com.cylara.acsdk.sensor.SensorFilter;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.Log;

/**
 * ACS Input Handler (forwards view, sensor and location input)
 */
public final class AcsInputEx extends AcsInput
        implements View.OnTouchListener, View.OnKeyListener, View.OnGenericMotionListener, SensorEventListener, LocationListener {

    /**
     * Each input kind has one reused instance. Location and cell data use their own SensorSample
     * objects, so they do not overwrite sensor readings.
     */
    private static final GeneralSample generalSample = new GeneralSample(32);
    private static final KeySample keySample = new KeySample();
    private static final TouchSample touchSample = new TouchSample();
    private static final SensorSample sensorSample = new SensorSample();
    private static final SensorSample locationSample = new SensorSample();
    private static final SensorSample cellSample = new SensorSample();

    /**
     * Set when Caps Lock goes down, and cleared when the held-back release is sent.
     */
    private static boolean pendingKeyUp = false;

    /**
     * Global switch checked by every static handler; setControllable turns all forwarding off
     * without detaching any listeners.
     */
    private static boolean mControllable = true;
    private static TouchSampleListener eventListener = null;

    public static void setScreenSize(int width, int height){
        // When the activity auto-rotates, -1,-1 is passed instead of the given size.
        if(PlayerFragment.activityAutoRotate()) {
            AcsInput.setViewSize(-1,-1);
        }else{
            AcsInput.setViewSize(width,height);
        }
    }

    public static void handleKeyEvent(KeyEvent event) {
        if (mControllable) {
            // Skip keys the filter rejects
            if (!InputEventFilter.accept(event)) {
                return;
            }

            // Caps Lock up is held back and sent before the next key once caps lock is off
            int action = event.getAction();
            // Trace: a Caps Lock down sets pendingKeyUp and is forwarded, and its up event is
            // dropped. The next non-Caps key seen with caps lock off first sends a synthetic Caps
            // Lock up, then the key itself. Keys pressed while caps lock is still on are forwarded
            // without the release.
            if (event.getKeyCode() == KeyEvent.KEYCODE_CAPS_LOCK) {
                if (action == KeyEvent.ACTION_DOWN) {
                    pendingKeyUp = true;
                } else if (action == KeyEvent.ACTION_UP) {
                    return;
                }
            } else if (!event.isCapsLockOn() && pendingKeyUp) {
                pendingKeyUp = false;
                // fromKeyEvent below overwrites keySample again, so the synthetic release has to
                // be sent before that call.
                keySample.action = KeyEvent.ACTION_UP;
                keySample.downTime = event.getDownTime();
                keySample.downTime = event.getEventTime();
                keySample.keyCode = KeyEvent.KEYCODE_CAPS_LOCK;
                BasePlayer.getInstance().handleKeyEvent(keySample);
            }

            keySample.fromKeyEvent(event);
            BasePlayer.getInstance().handleKeyEvent(keySample);
        }
    }

    /**
     * Sends keyCode as action 0 and then action 1, which are KeyEvent.ACTION_DOWN and ACTION_UP.
     */
    public static void resetSlots(int keyCode) {
        setSlot(0, keyCode);
        setSlot(1, keyCode);
    }

    public static void setControllable(boolean on) {
        mControllable = on;
        Log.info("AcsInputEx", "mControllable=" + mControllable);
    }
    /**
     * Synthetic keys go through handleKeyEvent, so the input filter, mControllable and the Caps
     * Lock handling apply to them too.
     */
    public static void sendKey(int action, int keyCode, int metaState) {
        KeyEvent key = createKeyEvent(action, keyCode, metaState);
        handleKeyEvent(key);
    }
    private static KeyEvent createKeyEvent(int action, int keyCode, int metaState) {
        // Down time and event time both take the same Clock.uptimeMillis() value, and the event is marked
        // as coming from the virtual keyboard.
        long currTime = Clock.uptimeMillis();
        return new KeyEvent(currTime,
                currTime,
                action,
                keyCode,0,
                metaState,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0,
                0,
                InputDevice.SOURCE_KEYBOARD);
    }
    /**
     * Sends a full press with no meta state; each half passes through handleKeyEvent on its own.
     */
    public static void sendKeyCode(int keyCode) {
        sendKey(KeyEvent.ACTION_DOWN, keyCode, 0);
        sendKey(KeyEvent.ACTION_UP, keyCode, 0);
    }
    /**
     * Builds a key event with the given action and no meta state, and forwards it like any other
     * key.
     */
    public static void setSlot(int action, int keyCode) {
        sendKey(action, keyCode, 0);
    }

    private static void handleSensor(SensorEvent event) {
        if (mControllable) {
            if (SensorFilter.accept(event)) {
                // Passes the sensor's own type as the sample type, whereas location and cell
                // samples use the fixed types 100 and 101.
                sensorSample.fromSensorEvent(event.sensor.getType(), event);
                BasePlayer.getInstance().handleSensorEvent(sensorSample);
            }
        }
    }

    private static void handleLocation(Location location) {
        if (mControllable) {
            // Tagged with type 100; six values are logged before the sample is forwarded.
            locationSample.fromLocation(100, location);

            Log.info("AcsInputEx",
                    "Location:%.2f,%.2f,%.2f,%.2f,%.2f,%.2f",
                    locationSample.values[0],
                    locationSample.values[1],
                    locationSample.values[2],
                    locationSample.values[3],
                    locationSample.values[4],
                    locationSample.values[5]);

            BasePlayer.getInstance().handleSensorEvent(locationSample);
        }
    }

    public static void handleCellInfo(int cellType, float[] cellInfo) {
        if (mControllable) {
            // Arrays of any other length are dropped without logging. cellType only chooses the
            // log format, since 1 and 2 use different field names; any other type is forwarded
            // without a log line.
            if (cellInfo.length == 6) {
                cellSample.fromArray(101, cellInfo);

                if (cellType == 1) {
                    Log.info("AcsInputEx", String.format("cell_type=%d:mcc=%d:mnc=%d:lac=%d:cid=%d", (int) cellInfo[0], (int) cellInfo[1], (int) cellInfo[2], (int) cellInfo[3], (int) cellInfo[4]));
                } else if (cellType == 2) {
                    Log.info("AcsInputEx", String.format("cell_type=%d:mcc=%d:sid=%d:nid=%d:bid=%d", (int) cellInfo[0], (int) cellInfo[1], (int) cellInfo[2], (int) cellInfo[3], (int) cellInfo[4]));
                }

                BasePlayer.getInstance().handleSensorEvent(cellSample);
            }
        }
    }

    private static void handleGenericMotion(MotionEvent event) {
        if (mControllable) {
            generalSample.fromMotionEvent(event);
            BasePlayer.getInstance().handleInputEvent(generalSample);
        }
    }

    private static void handleTouch(MotionEvent event) {
        if (mControllable) {
            touchSample.fromMotionEvent(event);

            // A cancelled gesture is forwarded as ACTION_UP, so the receiving side sees the touch
            // released.
            if (touchSample.action == MotionEvent.ACTION_CANCEL) {
                touchSample.action = MotionEvent.ACTION_UP;
            }

            // BasePlayer gets the result of mapTouchToView, while the listener below receives
            // touchSample itself.
            BasePlayer.getInstance().handleTouchEvent(AcsInput.mapTouchToView(touchSample));

            // forward the touch sample to the listener as well
            if (eventListener != null) {
                eventListener.onTouchSample(touchSample);
            }
        }
    }

    public static void handleTextInput(String text) {
        if (mControllable) {
            BasePlayer.getInstance().handleTextInput(text);
        }
    }


    /**
     * Only the listener callbacks check this per-instance flag; static methods such as sendKey and
     * handleTextInput bypass it.
     */
    private boolean ignoreInput = false;

    public void setIgnoreInput(boolean ignore) {
        this.ignoreInput = ignore;
    }

    public static void setEventListener(TouchSampleListener listener) {
        eventListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.info("AcsInputEx", "sensor=%d, accuracy=%d", sensor.getType(), accuracy);
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        // Returns true even when input is ignored or rejected, so the view treats the event as
        // consumed.
        if (!ignoreInput) {
            if (InputEventFilter.accept(event)) {
                AcsInputEx.handleGenericMotion(event);
            } else {
                Log.warn("AcsInputEx", "[Unsupported]" + event);
            }
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!ignoreInput) {
            AcsInputEx.handleKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!ignoreInput) {
            if (location != null){
                handleLocation(location);
                // LocationTracker is notified for every non-null location while input is not
                // ignored, even when mControllable is false and nothing is forwarded.
                LocationTracker.onLocationReported();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.info("AcsInputEx", provider+" OFF");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.info("AcsInputEx", provider+" ON");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!ignoreInput) {
            if (event != null) {
                AcsInputEx.handleSensor(event);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.info("AcsInputEx", "status = " + status);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!ignoreInput) {
            AcsInputEx.handleTouch(event);
        }
        return true;
    }


    //------------------ native Method

    public static native void nativeHandleKeyEvent(KeySample key);
    public static native void nativeHandleMouseEvent(MouseSample mouse);
    public static native void nativeHandleMouseEvent2(int device_id,int action,int singleclick,float scrollX,float scrollY);
    public static native void nativeHandleJoypadEvent(JoypadSample joypad);
    public static native void nativeHandleJoypadEvent2(int device_id, int joy_connect_state, int keycode, int axis_id, int value_list, int left_trigger, int right_trigger, int keyboard_key, int extra);
    public static native void nativeHandleTouchEvent(TouchSample touch);
    public static native void nativeHandleInputEvent(GeneralSample input);
    public static native void nativeHandleSensorEvent(SensorSample sensor);
    public static native void nativeHandleTextInput(String text);

};
