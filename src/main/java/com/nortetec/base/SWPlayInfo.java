package com.nortetec.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection info of one cloud device session, parsed from the JSON the session service hands the
 * app (the server token): result code, device (pad) code, the control address for each streaming
 * mode, the mode order, the lines, video levels and the server's control rules.
 */
public class SWPlayInfo {
    /**
     * Stays -1 only on an instance not built by parse, because parse turns a missing resultCode
     * into 0.
     */
    private int resultCode = -1;
    private String padCode;
    private String packageName;
    private String sessionId;
    private String webrtcMode;
    private String[] streamModeList;
    private int encodeType;
    private VideoLevel[] videoLevels;
    /**
     * These start as empty objects, so lookups never meet null when the JSON leaves them out.
     */
    private JSONObject controlInfos = new JSONObject();
    private JSONObject lines = new JSONObject();
    private JSONObject rules = new JSONObject();
    private String raw;
    /** Names of the lines the device can be reached on, and the one in use. */
    public List<String> supportLines = new ArrayList<>();
    /**
     * Set outside parse. While it is null, getControlInfo uses only controlInfos.
     */
    public String currentLine;

    /** Returns null for text that is not a JSON object. */
    public static SWPlayInfo parse(String content) {
        try {
            // Null or non-object text throws here, and parse returns null.
            JSONObject object = new JSONObject(content);
            SWPlayInfo info = new SWPlayInfo();
            info.raw = content;
            info.resultCode = object.optInt("resultCode", 0);
            // A missing key gives null, but a JSON null value comes back as the text "null".
            info.padCode = object.optString("padCode", null);
            info.packageName = object.optString("packageName", null);
            info.sessionId = object.optString("sessionId", null);
            info.webrtcMode = object.optString("webrtcMode", null);
            JSONArray modes = object.optJSONArray("streamModeList");
            if (modes != null) {
                // Stays null, not empty, when the list is absent; entries keep the server's mode
                // order.
                info.streamModeList = new String[modes.length()];
                for (int i = 0; i < modes.length(); i++) {
                    info.streamModeList[i] = modes.optString(i);
                }
            }
            JSONObject controls = object.optJSONObject("controlInfos");
            if (controls != null) {
                info.controlInfos = controls;
            }
            JSONObject lineInfos = object.optJSONObject("lines");
            if (lineInfos != null) {
                info.lines = lineInfos;
            }
            JSONObject ruleInfos = object.optJSONObject("rules");
            if (ruleInfos != null) {
                info.rules = ruleInfos;
            }
            JSONArray levels = object.optJSONArray("videoLevels");
            if (levels != null) {
                info.videoLevels = new VideoLevel[levels.length()];
                for (int i = 0; i < levels.length(); i++) {
                    // A non-object entry gives a level of all zeros rather than a null slot.
                    info.videoLevels[i] = VideoLevel.parse(levels.optJSONObject(i));
                }
            }
            // Only unreadable top-level text gives null; missing or wrongly typed fields keep
            // their defaults.
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A mode is usable when its control entry names a host and a positive port. The entry of the
     * current line, when lines are given, replaces the mode's default entry.
     */
    public boolean checkControlInfoIsValid(String mode) {
        JSONObject control = getControlInfo(mode);
        // A port that is missing, 0 or negative fails. A port sent as the text "8080" passes,
        // because optInt converts it.
        return control != null && !control.optString("ip", "").isEmpty() && control.optInt("port", 0) > 0;
    }

    public JSONObject getControlInfo(String mode) {
        // A null mode has no entry.
        if (mode == null) {
            return null;
        }
        if (currentLine != null) {
            // A line with no entry for this mode falls back to the default entry in controlInfos.
            JSONObject line = lines.optJSONObject(currentLine);
            if (line != null && line.optJSONObject(mode) != null) {
                return line.optJSONObject(mode);
            }
        }
        return controlInfos.optJSONObject(mode);
    }

    /**
     * Returns the live object, not a copy, so changes show in later getControlInfo calls.
     */
    public JSONObject getLines() {
        return lines;
    }

    public JSONObject getRules() {
        return rules;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPadCode() {
        return padCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getWebrtcMode() {
        return webrtcMode;
    }

    public void setWebrtcMode(String webrtcMode) {
        this.webrtcMode = webrtcMode;
    }

    public String[] getStreamModeList() {
        return streamModeList;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public VideoLevel[] getVideoLevels() {
        return videoLevels;
    }

    public void setVideoLevels(VideoLevel[] videoLevels) {
        this.videoLevels = videoLevels;
    }

    @Override
    public String toString() {
        // Includes raw, the whole text that was parsed.
        return "SWPlayInfo{padCode=" + padCode + ", resultCode=" + resultCode + ", webrtcMode=" + webrtcMode
            + ", currentLine=" + currentLine + ", raw=" + raw + "}";
    }

    /**
     * One stream quality: size, bitrate, frame rate and codec (2 H.264, 10 H.265).
     */
    public static class VideoLevel {
        public int resolutionLevel;
        public int width;
        public int height;
        public int bitrate;
        public int maxFps;
        public int encodeType;
        public int videoQuality;

        /**
         * Missing keys read as 0, and a null object gives a level of all zeros.
         */
        static VideoLevel parse(JSONObject object) {
            VideoLevel level = new VideoLevel();
            if (object != null) {
                level.resolutionLevel = object.optInt("resolutionLevel");
                level.width = object.optInt("width");
                level.height = object.optInt("height");
                level.bitrate = object.optInt("bitrate");
                level.maxFps = object.optInt("maxFps");
                level.encodeType = object.optInt("encodeType");
                level.videoQuality = object.optInt("videoQuality");
            }
            return level;
        }

        public int getResolutionLevel() {
            return resolutionLevel;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getMaxFps() {
            return maxFps;
        }

        public int getEncodeType() {
            return encodeType;
        }

        public void setEncodeType(int encodeType) {
            this.encodeType = encodeType;
        }

        public int getVideoQuality() {
            return videoQuality;
        }
    }
}
