/*
 * Intercepts WebRTC audio playback by reading two private fields through reflection and writing an
 * AudioTrackProxy into the inner one. The path goes JavaAudioDeviceModule.audioOutput to a
 * WebRtcAudioTrack, then its audioTrack field to a platform AudioTrack. That track is wrapped and
 * stored back in the same field. After that, the proxy consults enabled and sinkHolder on this
 * manager on every write.
 */
package com.tencent.tcr.sdk.plugin.manager;

import android.media.AudioTrack;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.utils.ReflectUtils;

import java.lang.reflect.Field;

import org.twebrtc.audio.JavaAudioDeviceModule;

public final class AudioTrackManager {
    /**
     * Assigned as soon as the wrapper is built, even if writing it into WebRtcAudioTrack later
     * fails.
     */
    public AudioTrackProxy proxy;
    /**
     * Read by the proxy on each write; when false, audio is not played but is still handed to the
     * sink.
     */
    public boolean enabled = true;
    /**
     * Replacing the holder with a new instance resets formatSent, so the next write sends the
     * format to the new sink first.
     */
    public AudioSinkHolder sinkHolder;

    // Replaces the AudioTrack inside WebRtcAudioTrack with a proxy via reflection.
    public final void injectAudioTrackProxy(JavaAudioDeviceModule javaAudioDeviceModule) {
        // Returns with nothing changed if the module has no audio output object.
        Object webRtcAudioTrack = ReflectUtils.getFieldValue(JavaAudioDeviceModule.class, "audioOutput", javaAudioDeviceModule);
        if (webRtcAudioTrack == null) {
            LogUtils.e("AudioTrackManager", "get webRtcAudioTrack from JavaAudioDeviceModule failed");
            return;
        }
        // A failure to load the class is only logged, and it leaves audioTrack null so the check
        // below ends the method.
        ClassLoader classLoader = AudioTrackManager.class.getClassLoader();
        Object audioTrack = null;
        Class trackClass = null;
        try {
            trackClass = Class.forName("org.twebrtc.audio.WebRtcAudioTrack", true, classLoader);
        } catch (Throwable e) {
            LogUtils.w("ReflectUtils", "fail to get audioTrack of org.twebrtc.audio.WebRtcAudioTrack because " + e.getMessage() + " cause:" + e.getCause());
        }
        if (trackClass != null) {
            audioTrack = ReflectUtils.getFieldValue(trackClass, "audioTrack", webRtcAudioTrack);
        }
        // Also covers the field being read as null, for example when no track exists yet.
        if (audioTrack == null) {
            LogUtils.e("AudioTrackManager", "get audioTrack from WebRtcAudioTrack failed");
            return;
        }
        // Wraps the current track so that writes go through the proxy first.
        AudioTrackProxy audioTrackProxy = this.proxy = new AudioTrackProxy(this, (AudioTrack) audioTrack);
        ClassLoader targetClassLoader = AudioTrackManager.class.getClassLoader();
        Class targetClass;
        try {
            // The class is looked up again for the write, and any failure here or below returns
            // after logging, with the original track still in place.
            targetClass = Class.forName("org.twebrtc.audio.WebRtcAudioTrack", true, targetClassLoader);
        } catch (Throwable e) {
            LogUtils.w("ReflectUtils", "fail to set field audioTrack of org.twebrtc.audio.WebRtcAudioTrack because " + e.getMessage() + " cause:" + e.getCause());
            LogUtils.e("AudioTrackManager", "set AudioTrackProxy to WebRtcAudioTrack failed");
            return;
        }
        try {
            Field field = ReflectUtils.getField(targetClass, "audioTrack");
            field.setAccessible(true);
            field.set(webRtcAudioTrack, audioTrackProxy);
        } catch (Throwable e) {
            LogUtils.w("ReflectUtils", "fail to set field audioTrack of " + targetClass + " with " + webRtcAudioTrack + " and scope 2 because " + e.getMessage() + " cause:" + e.getCause());
            LogUtils.e("AudioTrackManager", "set AudioTrackProxy to WebRtcAudioTrack failed");
            return;
        }
        LogUtils.i("AudioTrackManager", "set AudioTrackProxy to WebRtcAudioTrack success");
    }
}
