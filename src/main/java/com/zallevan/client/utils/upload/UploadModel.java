/*
 * Holds one upload to a cloud phone: the target phone, package, directory and mime type are fixed
 * at construction, while session, file path, listener, speed, progress and task id stay writable
 * as the transfer goes on. toJson writes every field except the listener into a new JSONObject,
 * and toString prints that object.
 */
package com.zallevan.client.utils.upload;

import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file being uploaded to a cloud phone: where it goes, its progress and who hears of it.
 */
public class UploadModel {
    public final String userPhoneId;
    public final String pkgName;
    public long session;
    public String filePath;
    public final String saveTargetDir;
    public final FileMimeType mimeType;
    public IRequestListener listener;
    /** Bytes per second of the running transfer. */
    public float speed;
    /** Percent done. */
    public float progress;
    /** The upload service's id of the transfer. */
    public String taskId;

    public UploadModel(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir,
                       FileMimeType mimeType, IRequestListener listener) {
        this.userPhoneId = userPhoneId;
        this.pkgName = pkgName;
        this.session = session;
        this.filePath = filePath;
        this.saveTargetDir = saveTargetDir;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userPhoneId", userPhoneId);
            json.put("pkgName", pkgName);
            json.put("session", session);
            json.put("filePath", filePath);
            json.put("saveTargetDir", saveTargetDir);
            // JSONObject.put with a null value removes the key, so a missing mime type, like an
            // unset taskId, leaves its key out rather than writing null.
            json.put("fileMimeType", mimeType == null ? null : mimeType.toString());
            json.put("speed", speed);
            json.put("progress", progress);
            json.put("taskId", taskId);
        } catch (JSONException ignored) {
        }
        // If a put throws, for example org.json rejecting a NaN speed or progress, the keys after
        // it are missing from the returned object.
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
