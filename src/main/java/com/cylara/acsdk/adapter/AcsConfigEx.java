/*
 * Gives Java-side access to the native ACS configuration store, which is organized into numbered
 * sections that are read and written by key. setValue and getValue map string keys to a section
 * number and a native key name, then call the inherited string, int or info accessors. Unknown
 * keys are ignored on write and return null on read. getNetworkConfig fills an AcsCfgNetwork from
 * native fields and translates its socket types into names, and the same snapshot builds the
 * stream connection string. initClasses calls nativeClassInit for this class and both nested
 * classes, and AcsPlayer.initClasses calls it during setup.
 */
package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.MediaInfo;

import org.json.JSONObject;

/**
 * ACS config property (class type)
 * ACS config create/update by native
*/
public final class AcsConfigEx extends AcsConfig {

    /** network config property (class type) */
    public static class AcsCfgNetwork {
        public String address = "";

        /**
         * Native reads do not set aSockType or vSockType; getNetworkConfig derives them from
         * audioSockType and videoSockType through nativeIsockType.
         */
        public String aSockType = "";
        public int audioSockType = 0;
        public int audioPort = 0;
        public int audioExternalPort = 0;

        public String vSockType = "";
        public int videoSockType = 0;
        public int videoPort = 0;
        public int videoExternalPort = 0;

        public int mtu = 0;
        public int mtuDiff = 0;

        public static native void nativeClassInit();
    }

    /** performance config property (class type) */
    public static class AcsCfgPerformance {
        public int maxCacheFrameCount = -1;
        public int maxCacheCtrlCount = -1;

        public int aDirectDropThreshold = -1;

        public int aPeriodicDropInterval = -1;
        public int aPeriodicDropThreshold = -1;

        public int vDirectDropThreshold = -1;

        public static native void nativeClassInit();
    }


    /** initialize classes */
    public static void initClasses() {
        // The outer class is initialized first, then each nested config class, through three
        // separate nativeClassInit calls.
        nativeClassInit();
        AcsCfgNetwork.nativeClassInit();
        AcsCfgPerformance.nativeClassInit();
    }

    /** write internal (index 0) and external (index 1) addresses */
    public static void setAddresses(String[] addrs) {
        // Both entries go to section 3, which also holds mtu, connTimeout, the socket types and
        // address. addrs needs at least two elements, or an ArrayIndexOutOfBoundsException is
        // thrown.
        nativeWriteString(3, "internalAddr", addrs[0]);
        nativeWriteString(3, "externalAddr", addrs[1]);
    }


    /** Read network config */
    public static AcsCfgNetwork getNetworkConfig() {
        AcsCfgNetwork cfg = new AcsCfgNetwork();
        // The integer socket types have to be read from native before they can be turned into the
        // aSockType and vSockType names below, so this order matters.
        nativeReadNetwork(cfg);
        cfg.aSockType = nativeIsockType(cfg.audioSockType);
        cfg.vSockType = nativeIsockType(cfg.videoSockType);
        return cfg;
    }
    private static String getStreamConnString() {
        AcsCfgNetwork cfg = getNetworkConfig();
        // Builds address,audioPort(aSockType),videoPort(vSockType),mtu. For example, address A,
        // ports 5000 and 5002 with names S1 and S2, and mtu 1400 give "A,5000(S1),5002(S2),1400".
        // Each call does a fresh native read.
        return String.format("%s,%d(%s),%d(%s),%d", cfg.address, cfg.audioPort,cfg.aSockType, cfg.videoPort,cfg.vSockType, cfg.mtu);
    }

    private static String getMixedVersion(){
        String ver;

        try {
            // Expects the producer JSON to contain producer.general.version, and joins that
            // version with the SDK version as "<producer>, <sdk>". Any exception, such as
            // unparsable JSON or a missing key, falls back to the SDK version alone.
            String pushProducer = nativeGetPushProducer();

            JSONObject jPushProducer = new JSONObject(pushProducer);
            JSONObject jObjProducer = jPushProducer.getJSONObject("producer");
            JSONObject jGeneral = jObjProducer.getJSONObject("general");
            String libUexodusVer = jGeneral.getString("version");
            String streamVer = getSdkVersion();

            ver = String.format("%s, %s",libUexodusVer,streamVer);
        }catch (Exception e){
            ver = getSdkVersion();
        }
        return ver;
    }


    private static native void nativeClassInit();
    public static native String nativeTranslate(int errnoEx);
    public static native void nativeVerifySockType();
    private static native String nativeIsockType(int type);
    private static native String nativeMakeConsumer();
    private static native String nativeGetPushProducer();
    private static native void nativeReadNetwork(AcsCfgNetwork cfg);
    public static native void nativeWriteNetwork(AcsCfgNetwork cfg);
    private static native void nativeReadPerformance(AcsCfgPerformance cfg);
    public static native int nativeGetProfileInfo(int level,MediaInfo info);
    public static native int nativeGetProfileLevels();
    public static native void nativeReloadProfileJson(String json);
    public static native void nativeSetFixedProfile(int level, int width, int height, int fps);
    public static native void nativeSetProxyGroup(short[] aId, short[] vId);


    /**
     * Each case picks a native section number and, for the performance keys, a longer native key
     * such as enableVideoPerformance. Number keys unbox obj as an Integer, so a null or
     * non-Integer value throws. Keys not listed are silently ignored. extraUserAgent is stored
     * under userAgent and passes null through when obj is null.
     */
    public static void setValue(String key, Object obj) {
        switch (key) {
            // string
            case "devType":
                nativeWriteString(0, key, (String)obj);
                break;

            // number
            case "frameAspect": case "nalEopic": case "vBuffering":
                nativeWriteInt(4, key, (int)obj);
                break;

            // performance
            case "enableVideoPerf":
                nativeWriteInt(5, "enableVideoPerformance", (int)obj);
                break;
            case "enableAudioPerf":
                nativeWriteInt(5, "enableAudioPerformance", (int)obj);
                break;
            case "enableCtrlPerf":
                nativeWriteInt(5, "enableCtrlPerformance", (int)obj);
                break;

            // user agent info
            case "extraUserAgent":
                nativePutInfo("userAgent", obj!=null?obj.toString():null);
                break;

            // network
            case "networkType":
                nativeWriteInt(6, key, (int)obj);
                break;
            case "mtu": case "connTimeout": case "videoSockType":
            case "audioSockType":
                nativeWriteInt(3, key, (int)obj);
                break;

            // decoder optimization
            case "vdecOptimize":
                nativeWriteInt(11, key, (int)obj);
                break;
        }
    }

    /**
     * Returns null for any key not listed. The readable keys differ from the keys setValue writes.
     * devType and mtu can only be written. boxid, appName, address, playTracks, recordTracks,
     * vencType and peerDisplayRotation can only be read here. peerDisplayRotation reads
     * displayRotation from section 7, the only use of that section in this file.
     */
    public static Object getValue(String key) {
        Object obj = null;
        switch (key) {
            // static version
            case "sdkVersion": {
                obj = getSdkVersion();
                break;
            }
            // mixed version
            case "mixedVersion": {
                obj = getMixedVersion();
                break;
            }

            // producer detail
            case "producerDetailStr": {
                obj = nativeGetPushProducer();
                break;
            }
            // consumer detail
            case "consumerDetailStr": {
                obj = nativeMakeConsumer();
                break;
            }

            // stream connect string
            case "streamConnStr": {
                obj = getStreamConnString();
                break;
            }

            // string
            case "boxid": {
                obj = nativeReadString(0, key);
                break;
            }
            case "appName": {
                obj = nativeReadString(0, key);
                break;
            }
            // number
            case "frameAspect": {
                obj = nativeReadInt(4, key);
                break;
            }

            // address
            case "address": {
                obj = nativeReadString(3, key);
                break;
            }
            // target group
            case "playTracks": case "recordTracks":
            case "vencType": {
                obj = nativeReadInt(11, key);
                break;
            }

            // performance
            case "enableVideoPerf": {
                obj = nativeReadInt(5, "enableVideoPerformance");
                break;
            }
            case "enableAudioPerf": {
                obj = nativeReadInt(5, "enableAudioPerformance");
                break;
            }
            case "enableCtrlPerf": {
                obj = nativeReadInt(5, "enableCtrlPerformance");
                break;
            }

            // user agent info
            case "extraUserAgent": {
                obj = nativeGetInfo("userAgent");
                break;
            }

            // network
            case "networkType": {
                obj = nativeReadInt(6, key);
                break;
            }
            case "peerDisplayRotation": {
                obj = nativeReadInt(7, "displayRotation");
                break;
            }
            case "connTimeout": case "videoSockType":
            case "audioSockType": {
                obj = nativeReadInt(3, key);
                break;
            }

            // decoder optimization
            case "vdecOptimize": {
                obj = nativeReadInt(11, key);
                break;
            }
        }
        return obj;
    }


    public static int getVdecOptimize() {
        // Casts the Object from getValue back to int, relying on the vdecOptimize case returning a
        // boxed nativeReadInt result.
        return (int)getValue("vdecOptimize");
    }

    public static void setVdecOptimize(int optimize) {
        // Goes through setValue, so the write uses the same section 11 that getVdecOptimize reads.
        setValue("vdecOptimize", optimize);
    }


};
