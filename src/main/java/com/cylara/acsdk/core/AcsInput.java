/*
 * Converts between Android input events and plain sample objects that native code and byte buffers
 * carry, for keys, touches, gamepad axes, sensors, locations and text. Key and touch timestamps
 * pass through a per-kind TimeTracker: building a sample subtracts the tracker's clock offset, and
 * rebuilding an Android event adds it back, with a touch gesture keeping its own start time and
 * never-decreasing event times between ACTION_DOWN and ACTION_UP. Touch coordinates move between a
 * normalized 0..1 space and view pixels using the static view size from setViewSize and the axis
 * transform chosen by setOrientation.
 */
package com.cylara.acsdk.core;

import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;
import com.cylara.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AcsInput {
    public static int sampleCountPending;
    public static int sampleCountOut;
    public static int sampleCountIn;

    // Writer for key, touch, joypad and general samples whose instance methods are all native.
    public static class UInjectBase {
        public static native void nativeClassInit();

        private final long mNativeHandle = 0;

        public native boolean nativeOpen(String hid, int vid, int pid, int off);

        public native void nativeClose();

        public native void nativeReset();

        public native String nativeGetDevPath();

        public native int nativeWriteKeySample(KeySample inputSample);

        public native int nativeWriteTouchSample(TouchSample inputSample);

        public native int nativeWriteJoypadSample(JoypadSample sample);

        public native int nativeWriteGeneralSample(GeneralSample sample);

        public static native int nativeSetDisplayInfo(int x, int y, int w, int h);
    }

    // Tracks one input stream's clock offset plus the base and latest event times of the current
    // touch gesture; an offset of 0 counts as not started.
    public static class TimeTracker {
        public final Clock clock = new Clock();
        public long maxTime, baseTime;

        public void reset() {
            clock.setOffset(0);
            maxTime = baseTime = 0;
        }

        public boolean isStarted() {
            return clock.getOffset() != 0;
        }

        /**
         * Sets the offset to uptime minus NTP time only when none is set, so every sample until
         * reset shares one offset.
         */
        public void start() {
            if (clock.getOffset() == 0) {
                synchronized (clock) {
                    clock.setOffset(Clock.uptimeMillis() - Clock.ntpTime());
                }
            }
        }

        public long toRemoteTime(long time) {
            return clock.toRemote(time);
        }

        /**
         * Subtracts the offset through clock.toLocal, the reverse of toRemoteTime; KeySample and
         * TouchSample apply this when building a sample from an Android event.
         */
        public long toRemote(long time) {
            return clock.toLocal(time);
        }

        // Keeps the returned event time from going backwards.
        public long update(long time) {
            // Adds the offset; for example with maxTime 10060, a shifted time of 10040 returns
            // 10060 and leaves maxTime unchanged.
            long result = clock.toRemoteTime(time);
            if (result > maxTime) {
                maxTime = result;
            }
            return maxTime;
        }

        /**
         * Only ACTION_DOWN changes anything: it fails when a gesture already holds an offset, and
         * otherwise sets the offset so downTime maps to the current uptime, e.g. uptime 10000 and
         * downTime 200 give offset 9800 and base and max of 10000. Any other action returns true
         * untouched.
         */
        public boolean start(int action, long downTime) {
            if (action == MotionEvent.ACTION_DOWN) {
                synchronized (clock) {
                    if (clock.getOffset() != 0) {
                        return false;
                    }
                    clock.setOffset(Clock.uptimeMillis() - downTime);
                    baseTime = maxTime = clock.toRemoteTime(downTime);
                }
            }
            return true;
        }

        /**
         * ACTION_UP clears the offset and times, ending the gesture so the next ACTION_DOWN can
         * start a new one.
         */
        public void onState(int action) {
            if (action == MotionEvent.ACTION_UP) {
                synchronized (clock) {
                    reset();
                }
            }
        }
    }

    private static final TimeTracker keyTracker = new TimeTracker();
    private static final TimeTracker touchTracker = new TimeTracker();
    private static final TimeTracker generalTracker = new TimeTracker();

    public static TimeTracker keyTracker() {
        return keyTracker;
    }

    // Passed into every MotionEvent built by TouchSample.toMotionEvent.
    private static int metaState;

    public static int metaState() {
        return metaState;
    }

    public static TimeTracker touchTracker() {
        return touchTracker;
    }

    public static void resetTrackers() {
        keyTracker.reset();
        touchTracker.reset();
        generalTracker.reset();
    }

    public static void initNative() {
        GeneralSample.nativeClassInit();
        KeySample.nativeClassInit();
        TouchFinger.nativeClassInit();
        TouchSample.nativeClassInit();
        MouseSample.nativeClassInit();
        SensorSample.nativeClassInit();
        JoypadSample.nativeClassInit();
        UInjectBase.nativeClassInit();
    }

    // View size in pixels; both mapping methods leave samples unchanged while either value is 0 or
    // negative.
    private static int viewWidth, viewHeight;

    private static MotionEvent.PointerProperties createPointerProperties(int pointerId) {
        final MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = pointerId;
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        return properties;
    }

    private static MotionEvent.PointerCoords createPointerCoords(int action, float x, float y) {
        final MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = (action == MotionEvent.ACTION_UP) ? 0.0f : 1.0f;
        return coords;
    }

    public static MotionEvent.PointerProperties pointerProperties(int pointerId) {
        return createPointerProperties(pointerId);
    }

    public static MotionEvent.PointerCoords pointerCoords(int action, float x, float y) {
        return createPointerCoords(action, x, y);
    }

    // Axis transform for touch mapping: 0 none, -2 flips both axes, 1 and -1 swap x and y with one
    // side mirrored; set only by setOrientation.
    private static int reverseMode;

    // Turns normalized finger positions into view pixels in place and returns the same sample. The
    // transform runs before scaling: with reverseMode 1 and a 1000x2000 view, finger (0.2, 0.7)
    // becomes (0.7, 0.8) and then (700, 1600).
    public static TouchSample mapTouchToView(TouchSample event) {
        if (viewWidth > 0 && viewHeight > 0) {
            for (int i = 0; i < event.fingerCount; i += 1) {
                TouchFinger finger = event.fingers[i];
                if (reverseMode == -2) {
                    finger.x = 1 - finger.x;
                    finger.y = 1 - finger.y;
                } else if (reverseMode == 1) {
                    float y = finger.y; finger.y = 1 - finger.x; finger.x = y;
                } else if (reverseMode == -1) {
                    float x = finger.x; finger.x = 1 - finger.y; finger.y = x;
                }
                finger.x = viewWidth * finger.x;
                finger.y = viewHeight * finger.y;
            }
        }
        return event;
    }

    // Inverse of mapTouchToView, also in place: pixels are divided by the view size first and the
    // transform is undone after, which is why modes 1 and -1 use each other's formula from
    // mapTouchToView; (700, 1600) in a 1000x2000 view with mode 1 becomes (0.7, 0.8) and then
    // (0.2, 0.7).
    public static TouchSample mapTouchToNormalized(TouchSample event) {
        if (viewWidth > 0 && viewHeight > 0) {
            for (int i = 0; i < event.fingerCount; i += 1) {
                TouchFinger finger = event.fingers[i];
                finger.x = finger.x / viewWidth;
                finger.y = finger.y / viewHeight;
                if (reverseMode == -2) {
                    finger.x = 1 - finger.x;
                    finger.y = 1 - finger.y;
                } else if (reverseMode == 1) {
                    float x = finger.x; finger.x = 1 - finger.y; finger.y = x;
                } else if (reverseMode == -1) {
                    float y = finger.y; finger.y = 1 - finger.x; finger.x = y;
                }
            }
        }
        return event;
    }

    public static void setOrientation(int orientation, int rotation) {
        if (MediaHelper.isPortrait(orientation)) {
            reverseMode = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) ? -2 : 0;
        } else if (MediaHelper.isLandscape(orientation)) {
            reverseMode = (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) ? -1 : 1;
        } else {
            reverseMode = 0;
        }
        Log.info("AcsInput", "orientation:%d, rotation:%d, reverseXY:%d", orientation, rotation, reverseMode);
    }

    /** A copy of the sample, to hand to another thread while the original is reused. */
    public static TouchSample copyTouchSample(TouchSample src) {
        // Only the first fingerCount fingers are copied into the new sample's own preallocated
        // array, so fingerCount must not exceed 12; later slots stay at their defaults.
        TouchSample copy = new TouchSample();
        copy.id = src.id;
        copy.downTime = src.downTime;
        copy.eventTime = src.eventTime;
        copy.action = src.action;
        copy.fingerCount = src.fingerCount;
        for (int i = 0; i < src.fingerCount; i++) {
            copy.fingers[i].id = src.fingers[i].id;
            copy.fingers[i].x = src.fingers[i].x;
            copy.fingers[i].y = src.fingers[i].y;
        }
        return copy;
    }

    public static void setViewSize(int width, int height) {
        Log.info("AcsInput", "viewUpdate(" + width + ", " + height + ")");
        viewWidth = width;
        viewHeight = height;
    }

    public static class KeySample {
        public static native void nativeClassInit();

        public int id;
        public long downTime;
        public long eventTime;
        public int action;
        public int modifiers;
        public int keyCode;
        public int scanCode;

        /**
         * Starts the key tracker if needed, falls back to the current uptime for a down or event
         * time that is 0 or negative, and then subtracts the offset from both times.
         */
        public KeySample fromKeyEvent(KeyEvent event) {
            keyTracker().start();

            downTime = event.getDownTime() > 0 ? event.getDownTime() : Clock.uptimeMillis();
            eventTime = event.getEventTime() > 0 ? event.getEventTime() : Clock.uptimeMillis();

            downTime = keyTracker().toRemote(downTime);
            eventTime = keyTracker().toRemote(eventTime);

            action = event.getAction();
            modifiers = event.getModifiers();

            keyCode = event.getKeyCode();
            scanCode = event.getScanCode();

            return this;
        }

        public String toString() {
            return String.format("%d,%d,%d,%d,%d,%d,%d",
                    id, downTime, eventTime,
                    action, modifiers, keyCode, scanCode);
        }

        /**
         * Starts the key tracker on ACTION_DOWN if it has no offset, ignoring the result, then
         * adds the offset back to both times; modifiers go in as the KeyEvent meta state, repeat
         * count and scan code are 0, and the device is the virtual keyboard.
         */
        public KeyEvent toKeyEvent() {
            keyTracker().start(action, downTime);
            long downTime = keyTracker().toRemoteTime(this.downTime);
            long eventTime = keyTracker().toRemoteTime(this.eventTime);
            return new KeyEvent(downTime, eventTime,
                    action, keyCode, 0, modifiers,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                    0, 0x101);
        }

        public native void nativeVk2HkModifies();

        public native void nativeHk2VkModifies();

        public native boolean nativeVk2Hk();

        public native boolean nativeHk2Vk();
    }

    public static class GeneralSample {
        public static native void nativeClassInit();

        public int datalen;
        public final byte[] data;

        public GeneralSample(int size) {
            data = new byte[size];
        }

        /**
         * Packs a gamepad MotionEvent: byte 0 is a type tag, byte 1 a zero extra, then the event
         * time written big-endian from index 2, and the axis bytes at fixed distances after the
         * index ByteUtils.writeLong returns. Bytes between those slots keep whatever data held
         * before, and datalen is always 29, so data must be large enough for both.
         */
        public GeneralSample fromMotionEvent(MotionEvent event) {
            final int type = 0x7;
            final int extra = 0x0;

            data[0] = (byte) type;
            data[1] = (byte) extra;

            int offset = ByteUtils.writeLong(event.getEventTime(), data, 2, ByteOrder.BIG_ENDIAN);

            // Stick axes in -1..1 scale by 127, so 0.5 becomes 63 after the cast truncates 63.5;
            // hat axes are cast directly and triggers in 0..1 scale by 255.
            data[offset + 0] = JoypadSample.toSignedByte(event.getAxisValue(MotionEvent.AXIS_X));
            data[offset + 1] = JoypadSample.toSignedByte(event.getAxisValue(MotionEvent.AXIS_Y));
            data[offset + 11] = JoypadSample.toSignedByte(event.getAxisValue(MotionEvent.AXIS_Z));
            data[offset + 14] = JoypadSample.toSignedByte(event.getAxisValue(MotionEvent.AXIS_RZ));
            data[offset + 15] = (byte)event.getAxisValue(MotionEvent.AXIS_HAT_X);
            data[offset + 16] = (byte)event.getAxisValue(MotionEvent.AXIS_HAT_Y);
            data[offset + 17] = JoypadSample.toUnsignedByte(event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
            data[offset + 18] = JoypadSample.toUnsignedByte(event.getAxisValue(MotionEvent.AXIS_RTRIGGER));

            datalen = 29;
            return this;
        }
    }

    public static class JoypadSample {
        public static native void nativeClassInit();

        public long timestamp;
        public int pid;
        public int id;
        public int buttons;
        public int x, y;
        public int rx, ry;
        public int lt, rt;

        /**
         * Scales 0..1 to 0..255 and keeps the low 8 bits, so 1.0 gives 255, stored as byte -1.
         */
        public static byte toUnsignedByte(float s) {
            return (byte)(s * 255);
        }

        public static byte toSignedByte(float s) {
            return (byte)(s * 127);
        }
    }

    public static class TextSample {
        public int id;
        public String text;

        /**
         * Reads one framed record: a 2-byte tag that is skipped, a 4-byte size counted from the
         * size field itself, a 1-byte id and size - 5 text bytes, with one trailing zero byte
         * dropped. For example size 9 with text bytes a, b, c, 0 yields the id and text abc. A
         * size below 5 or past the limit, or a final position not size bytes after the size field,
         * throws.
         */
        public TextSample read(ByteBuffer buffer) {
            buffer.getShort();
            final int offset = buffer.position();
            final int size = buffer.getInt();
            if (size < 5 || size > buffer.limit() - offset) {
                throw new RuntimeException("deserialize error");
            }
            id = (int)buffer.get();
            // Direct buffers are read by copying the bytes out; heap buffers decode straight from
            // the backing array and then move the position past the record. Both decode with the
            // platform default charset.
            if (buffer.isDirect()) {
                byte[] bytes = new byte[size - 5];
                buffer.get(bytes);
                if (bytes.length > 0 && bytes[bytes.length-1] == 0) {
                    text = new String(bytes, 0, bytes.length-1);
                } else {
                    text = new String(bytes);
                }
            } else {
                byte[] bytes = buffer.array();
                int begin = buffer.position();
                int end = offset + size;
                if (end > begin && bytes[end-1] == 0) {
                    text = new String(bytes, begin, end-begin-1);
                } else {
                    text = new String(bytes, begin, end-begin);
                }
                ((Buffer) buffer).position(end);
            }
            if (size != buffer.position() - offset) {
                throw new RuntimeException("deserialize error");
            }
            return this;
        }

        @Override
        public String toString() {
            return id + "," + text;
        }
    }

    public static class TouchFinger {
        public static native void nativeClassInit();

        public int id;
        public float x, y;

        @Override
        public String toString() {
            return String.format("%d,%.3f,%.3f", id, x, y);
        }
    }

    public static class TouchSample {
        public static native void nativeClassInit();

        public int id;
        public final TouchFinger[] fingers = createFingers(12);
        public long downTime;
        public long eventTime;
        public int action;
        public int fingerCount;

        /**
         * Copies times minus the touch tracker's offset, the action and the pointers from an
         * Android event; more than 12 pointers would overrun the fingers array. Coordinates are
         * the event's pixel x and y, not yet normalized.
         */
        public TouchSample fromMotionEvent(MotionEvent event) {
            touchTracker().start();

            downTime = touchTracker().toRemote(event.getDownTime());
            eventTime = touchTracker().toRemote(event.getEventTime());

            action = event.getAction();

            fingerCount = event.getPointerCount();
            for (int i = 0; i < fingerCount; i += 1) {
                fingers[i].id = event.getPointerId(i);
                fingers[i].x = event.getX(i);
                fingers[i].y = event.getY(i);
            }
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(String.format("%d,%d,%d,%d,%d",
                    id, downTime, eventTime, action, fingerCount));
            for (int i = 0; i < fingerCount; i += 1) {
                sb.append(",{").append(fingers[i]).append("}");
            }
            return sb.toString();
        }

        /**
         * Writes tag 5, a length placeholder, id, times, action, fingerCount and 12 bytes per
         * finger, then patches in the length counted from the length field: 29 with no fingers, up
         * to 29 + 12 x 12 = 173 with all 12. The flip leaves the buffer readable from position 0
         * to the record's end, so bytes already before the tag are included.
         */
        public ByteBuffer write(ByteBuffer bb) {
            bb.putShort((short) 5);
            final int offset = bb.position();
            bb.putInt(0);
            bb.put((byte) id);
            bb.putLong(downTime);
            bb.putLong(eventTime);
            bb.putInt(action);
            bb.putInt(fingerCount);
            for (int i = 0; i < fingerCount; i += 1) {
                bb.putInt(fingers[i].id);
                bb.putFloat(fingers[i].x);
                bb.putFloat(fingers[i].y);
            }
            final int len = bb.position() - offset;
            bb.putInt(offset, len);
            if (len < 29 || len > 173) {
                throw new RuntimeException("serialize error");
            }
            ((Buffer) bb).flip();
            return bb;
        }

        /**
         * Rebuilds a MotionEvent for the current gesture: an ACTION_DOWN while a gesture is open,
         * or any other action before a down, returns null. The down time is the tracker's base and
         * the event time the never-decreasing maximum, both on the uptime scale set at
         * ACTION_DOWN; ACTION_UP clears the tracker after its times are read.
         */
        public MotionEvent toMotionEvent() {
            if (!touchTracker().start(action, downTime)) {
                Log.warn("AcsInput", "Already MotionEvent.ACTION_DOWN");
                return null;
            }
            if (!touchTracker().isStarted())
            {
                Log.warn("AcsInput", "Already MotionEvent.ACTION_UP");
                return null;
            }
            MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[fingerCount];
            MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[fingerCount];
            for (int i = 0; i < fingerCount; i += 1) {
                pp[i] = AcsInput.pointerProperties(fingers[i].id);
                pc[i] = AcsInput.pointerCoords(action, fingers[i].x, fingers[i].y);
            }
            long base = touchTracker().baseTime;
            long max = touchTracker().update(this.eventTime), min = base;
            touchTracker().onState(action);
            return MotionEvent.obtain(min, max, action, fingerCount, pp, pc,
                    0, 0, 1, 1, metaState(),
                    0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        }

        private static TouchFinger[] createFingers(int size) {
            TouchFinger[] array = new TouchFinger[size];
            for (int i = 0; i < array.length; i += 1) {
                array[i] = new TouchFinger();
            }
            return array;
        }
    }

    public static class MouseSample {
        public static native void nativeClassInit();

        public int id;
        public long downTime, eventTime;
        public int action;
        public int buttons;
        public int wheel;
        public float x, y;

        @Override
        public String toString() {
            return String.format("%d,%d,%d,%d,%d,%d,%.3f,%.3f",
                    id, downTime, eventTime, action,
                    buttons, wheel, x, y);
        }
    }

    public static class SensorSample {
        public static native void nativeClassInit();

        public long timestamp;
        public int sensorType;
        public int valueCount;
        public int accuracy;

        public int id;

        public final float[] values = new float[8];

        /**
         * Stamps the sample with Clock.ntpTime rather than the event's own timestamp and copies at
         * most 8 values, dropping the rest.
         */
        public SensorSample fromSensorEvent(int type, SensorEvent event) {
            timestamp = Clock.ntpTime();

            sensorType = type;
            valueCount = Math.min(values.length, event.values.length);
            accuracy = event.accuracy;
            for (int i = 0; i < valueCount; i += 1) {
                values[i] = event.values[i];
            }
            return this;
        }

        /**
         * Packs a location as six values in the order accuracy, longitude, latitude, altitude,
         * bearing, speed, with doubles narrowed to float; the accuracy field instead carries the
         * satellites extra, or 0 without extras.
         */
        public void fromLocation(int type, Location location) {
            timestamp = Clock.ntpTime();

            sensorType = type;
            Bundle extras = location.getExtras();
            accuracy = extras != null ? extras.getInt("satellites") : 0;
            valueCount = 0;
            values[valueCount++] = location.getAccuracy();
            values[valueCount++] = (float) location.getLongitude();
            values[valueCount++] = (float) location.getLatitude();
            values[valueCount++] = (float) location.getAltitude();
            values[valueCount++] = location.getBearing();
            values[valueCount++] = location.getSpeed();
        }

        /**
         * Copies at most 8 values and leaves accuracy at whatever it held before.
         */
        public void fromArray(int type, float[] values) {
            timestamp = Clock.ntpTime();

            sensorType = type;
            valueCount = Math.min(values.length, this.values.length);
            System.arraycopy(values, 0, this.values, 0, valueCount);
        }
    }
}
