/*
 * Stand-in for the Baidu ARM cloud phone play SDK's hook for exceptions thrown in Java code called
 * from its native WebRTC library (libmci, not served by any registry). Holds the handler the
 * engine installs; the native side that calls it is not here.
 */
package com.baidu.armvm.mciwebrtc;

public class MciHandlerException {

    public interface WebrtcExceptionHandler {
        void onException(Exception exception, String jniFunc);
    }

    public static volatile WebrtcExceptionHandler sWebrtcException;
}
