/*
 * Checks when HandlerAV accepts a capture request from the cloud device and which Android
 * permissions it asks the listener for. HandlerAV is driven through static setters, so each flag
 * one step changes stays set for the next step and for later tests, and the test restores the
 * control-permission flag and releases at the end.
 */
package com.nortetec.base.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import avcapture.AvListener;

import com.nortetec.base.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud device asks for the local camera or microphone. */
@RunWith(RobolectricTestRunner.class)
public class HandlerAVTest {

    @Test
    public void captureRequestNeedsSdkCaptureAndAsksForPermission() {
        // CommonUtils keeps the application in a static field, so it is set to the Robolectric
        // application before any HandlerAV call.
        CommonUtils.sApplication = RuntimeEnvironment.getApplication();
        List<String> asked = new ArrayList<>();
        AvListener listener = new AvListener() {
            @Override
            public void onRequestPermission(String permission) {
                asked.add(permission);
            }

            @Override
            public void onData(int type, ByteBuffer buffer, int offset, int size) {
            }

            @Override
            public void onAudioData(int type, ByteBuffer buffer, int offset, int size) {
            }
        };
        HandlerAV.setSdkCollectVideo(false);
        HandlerAV.setSdkCollectAudio(true);
        // Video collection is off, so valid size JSON is refused. Audio collection is on but the
        // parameters are not JSON, so that request is refused as well.
        assertFalse(HandlerAV.handlerOutput(HandlerAV.SENSOR_TYPE_FRONT_VIDEO, 1, "{\"width\":640,\"height\":480}", listener));
        assertFalse(HandlerAV.handlerOutput(HandlerAV.SENSOR_TYPE_AUDIO, 1, "not json", listener));
        // A refused request asks for no permission.
        assertTrue(asked.isEmpty());

        HandlerAV.setSdkCollectVideo(true);
        assertTrue(HandlerAV.handlerOutput(HandlerAV.SENSOR_TYPE_FRONT_VIDEO, 1, "{\"width\":640,\"height\":480}", listener));
        // With both kinds of collection on and parsable parameters, each request succeeds and asks
        // for its own permission.
        assertTrue(HandlerAV.handlerOutput(HandlerAV.SENSOR_TYPE_AUDIO, 1, "{\"samples\":16000}", listener));
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked);

        HandlerAV.setHasControlPermission(false);
        // Without the control permission a video request is refused even though video collection
        // is still on.
        assertFalse(HandlerAV.handlerOutput(HandlerAV.SENSOR_TYPE_FRONT_VIDEO, 0, "{}", listener));
        // Resets the static flag so later tests do not inherit the refusal.
        HandlerAV.setHasControlPermission(true);
        HandlerAV.release();
    }
}
