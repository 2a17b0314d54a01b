package com.cylara.acsdk.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Describes one user slot: its identity, auth data and a permission bitmask.
 */
public class Slot implements Parcelable {

    public int id; // slot id
    public String userId; // slot uid
    public String userPhoneId; // slot user phone id
    public String roomId; // slot room id
    public String traceId; // log trace id
    public String version; // slot version
    public String devType; // slot device type
    public String token; // slot's token
    public String authFeature; // slot's feature
    public String authArgs; // slot's args
    /**
     * The permissions mask is separate from the admin flag. from() keeps them in step by setting
     * the admin bit when admin is true, but clrAdmin does not clear this flag.
     */
    public boolean padmin;
    public boolean admin;
    public int permissions; // &1: admin, &2: controller, &4: camera, &8: microphone, &16: sensor

    public static final int PERM_MASK_ADMIN = 0x01;
    public static final int PERM_MASK_CTRL = 0x02;
    public static final int PERM_MASK_CAMERA = 0x04;
    public static final int PERM_MASK_MICROPHONE = 0x08;
    public static final int PERM_MASK_SENSOR = 0x10;


    /**
     * Determines if this slot is a cloud phone.
     *
     * @return a boolean specifying * true if is cloud phone, * false if is not cloud
     * phone
     */
    public boolean isCloudPhone() {
        return isCloudPhone(authFeature);
    }

    /**
     * Determines if this slot is a cloud game.
     *
     * @return a boolean specifying * true if is cloud game, * false if is not cloud
     * game
     */
    public boolean isCloudGame() {
        return isCloudGame(authFeature);
    }

    /**
     * Determines if this slot is a cloud app.
     *
     * @return a boolean specifying * true if is cloud app, * false if is not cloud
     * app
     */
    public boolean isCloudApp() {
        return isCloudApp(authFeature);
    }

    /**
     * Determines if this slot is a cloud game or a cloud app.
     *
     * @return a boolean specifying * true if is cloud game or app, * false if is not
     * cloud game or app
     */
    public boolean isCloudAppGame() {
        return isCloudAppGame(authFeature);
    }

    /**
     * Checks if is a cloud phone feature.
     *
     * @param feature the feature string
     * @return a boolean specifying * true if is a cloud phone, * false if is not a
     * cloud phone
     */
    public static boolean isCloudPhone(String feature) {
        // The feature prefix decides the kind. A null or empty feature is none of them.
        return !TextUtils.isEmpty(feature) && feature.startsWith("cloudphone");
    }

    /**
     * Checks if is a cloud game feature.
     *
     * @param feature the feature string
     * @return a boolean specifying * true if is a cloud game, * false if is not a
     * cloud game
     */
    public static boolean isCloudGame(String feature) {
        return !TextUtils.isEmpty(feature) && feature.startsWith("cloudgame");
    }

    /**
     * Checks if is a cloud app feature.
     *
     * @param feature the feature string
     * @return a boolean specifying * true if is a cloud app, * false if is not a
     * cloud app
     */
    public static boolean isCloudApp(String feature) {
        return !TextUtils.isEmpty(feature) && feature.startsWith("cloudapp");
    }

    /**
     * Checks if is a cloud game or a cloud app feature.
     *
     * @param feature the feature string
     * @return a boolean specifying * true if is a cloud game or a cloud app, * false if
     * is not a cloud game or a cloud app
     */
    public static boolean isCloudAppGame(String feature) {
        return isCloudApp(feature) || isCloudGame(feature);
    }

    private boolean hasPermission(int mask) {
        return (mask & permissions) != 0;
    }

    private void addPermission(int mask) {
        permissions |= mask;
    }

    private void removePermission(int mask) {
        permissions &= ~mask;
    }

    /**
     * Converts permission args to the permission mask.
     *
     * @param admin      the admin flag
     * @param controller the controller flag
     * @return the permission mask
     */
    public static int makePermissions(boolean admin, boolean controller) {
        // Gives only the admin bit and the controller bit. Camera, microphone and sensor must be
        // added with their setters.
        return (admin ? 0x01 : 0) | (controller ? 0x02 : 0);
    }

    /**
     * Checks if the slot has admin permission.
     *
     * @return the boolean
     */
    public boolean hasAdmin() {
        return hasPermission(PERM_MASK_ADMIN);
    }

    /**
     * Checks if the slot has controller permission.
     *
     * @return the boolean
     */
    public boolean hasCtrl() {
        return hasPermission(PERM_MASK_CTRL);
    }

    /**
     * Checks if the slot has camera permission.
     *
     * @return the boolean
     */
    public boolean hasCamera() {
        return hasPermission(PERM_MASK_CAMERA);
    }

    /**
     * Checks if the slot has microphone permission.
     *
     * @return the boolean
     */
    public boolean hasMicrophone() {
        return hasPermission(PERM_MASK_MICROPHONE);
    }

    /**
     * Checks if the slot has sensor permission.
     *
     * @return the boolean
     */
    public boolean hasSensor() {
        return hasPermission(PERM_MASK_SENSOR);
    }

    /**
     * add admin permission to the slot.
     */
    public void setAdmin() {
        addPermission(PERM_MASK_ADMIN);
    }

    /**
     * add ctrl permission to the slot.
     */
    public void setCtrl() {
        addPermission(PERM_MASK_CTRL);
    }

    /**
     * add camera permission to the slot.
     */
    public void setCamera() {
        addPermission(PERM_MASK_CAMERA);
    }

    /**
     * add microphone permission to the slot.
     */
    public void setMicrophone() {
        addPermission(PERM_MASK_MICROPHONE);
    }

    /**
     * add sensor permission to the slot.
     */
    public void setSensor() {
        addPermission(PERM_MASK_SENSOR);
    }

    /**
     * remove admin permission from the slot.
     */
    public void clrAdmin() {
        removePermission(PERM_MASK_ADMIN);
    }

    /**
     * remove ctrl permission from the slot.
     */
    public void clrCtrl() {
        removePermission(PERM_MASK_CTRL);
    }

    /**
     * remove camera permission from the slot.
     */
    public void clrCamera() {
        removePermission(PERM_MASK_CAMERA);
    }

    /**
     * remove microphone permission from the slot.
     */
    public void clrMicrophone() {
        removePermission(PERM_MASK_MICROPHONE);
    }

    /**
     * remove sensor permission from the slot.
     */
    public void clrSensor() {
        removePermission(PERM_MASK_SENSOR);
    }

    /**
     * native classes.
     */
    public static native void nativeClassInit();

    /**
     * The default constructor.
     */
    public Slot() {
    }

    /**
     * Copies all values of src into this slot.
     *
     * @return this slot, holding the same values as src.
     */
    public Slot clone(Slot src) {
        this.id = src.id;
        this.userId = src.userId;
        this.userPhoneId = src.userPhoneId;
        this.roomId = src.roomId;
        this.traceId = src.traceId;
        this.version = src.version;
        this.devType = src.devType;
        this.token = src.token;
        this.authFeature = src.authFeature;
        this.authArgs = src.authArgs;
        this.padmin = src.padmin;
        this.admin = src.admin;
        this.permissions = src.permissions;
        return this;
    }

    /**
     * From json.
     *
     * @param json the json
     * @return the slot
     */
    public Slot from(JSONObject json) {
        this.id = json.optInt("id");
        this.userId = json.optString("userId");
        this.userPhoneId = json.optString("userPhoneId");
        this.roomId = json.optString("roomId");
        this.traceId = json.optString("traceId");
        this.version = json.optString("version");
        this.devType = json.optString("devType");
        this.token = json.optString("token");
        this.authFeature = json.optString("authFeature");
        this.authArgs = json.optString("authArgs");

        // fall back to uid when userId is missing
        if (TextUtils.isEmpty(this.userId)) {
            this.userId = json.optString("uid");
        }

        Object perms = json.opt("permissions");
        // An integer mask is taken exactly as given. An object form with keys such as "control"
        // gets a bit set only when that key's value is greater than 0.
        if (perms instanceof Integer) {
            this.permissions = json.optInt("permissions");
        } else if (perms instanceof JSONObject) {
            JSONObject permObject = (JSONObject) perms;
            // After this point the admin flag comes from inside the permissions object, not from
            // the top level.
            json = permObject; // admin is then read from the permissions object
            if (permObject.optInt("control", -1) > 0) {
                setCtrl();
            }
            if (permObject.optInt("camera", -1) > 0) {
                setCamera();
            }
            if (permObject.optInt("microphone", -1) > 0) {
                setMicrophone();
            }
            if (permObject.optInt("sensor", -1) > 0) {
                setSensor();
            }
        }

        // The assignment is intended. It stores the admin flag, and when the flag is true it also
        // adds the admin bit. A false value does not clear the bit.
        if (this.admin = json.optBoolean("admin")) {
            setAdmin();
        }
        return this;
    }

    /**
     * To json.
     *
     * @param json the json
     * @return the json
     */
    public JSONObject to(JSONObject json) {
        try {
            json.put("id", id);
            if (!TextUtils.isEmpty(userId)) {
                json.put("userId", userId);
            }
            if (!TextUtils.isEmpty(userPhoneId)) {
                json.put("userPhoneId", userPhoneId);
            }
            if (!TextUtils.isEmpty(roomId)) {
                json.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(traceId)) {
                json.put("traceId", traceId);
            }
            if (!TextUtils.isEmpty(version)) {
                json.put("version", version);
            }
            if (!TextUtils.isEmpty(devType)) {
                json.put("devType", devType);
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            if (!TextUtils.isEmpty(authFeature)) {
                json.put("authFeature", authFeature);
            }
            if (!TextUtils.isEmpty(authArgs)) {
                json.put("authArgs", authArgs);
            }
            json.put("admin", admin);
            json.put("permissions", permissions); // set permissions as a number
            return json;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public String toString() {
        return id + "," + userId + "," + token + "," + version + "," + devType + "," + userPhoneId + "," + roomId + ","
                + authFeature + "," + padmin + "," + admin + "," + permissions + "," + traceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in createFromParcel must match this order. Booleans are written as single
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(userId);
        out.writeString(userPhoneId);
        out.writeString(roomId);
        out.writeString(traceId);
        out.writeString(version);
        out.writeString(devType);
        out.writeString(token);
        out.writeString(authFeature);
        out.writeString(authArgs);
        out.writeByte((byte) (padmin ? 1 : 0));
        out.writeByte((byte) (admin ? 1 : 0));
        out.writeInt(permissions);
    }

    public static final Parcelable.Creator<Slot> CREATOR = new Parcelable.Creator<Slot>() {

        @Override
        public Slot createFromParcel(Parcel in) {
            Slot slot = new Slot();
            slot.id = in.readInt();
            slot.userId = in.readString();
            slot.userPhoneId = in.readString();
            slot.roomId = in.readString();
            slot.traceId = in.readString();
            slot.version = in.readString();
            slot.devType = in.readString();
            slot.token = in.readString();
            slot.authFeature = in.readString();
            slot.authArgs = in.readString();
            slot.padmin = in.readByte() != 0;
            slot.admin = in.readByte() != 0;
            slot.permissions = in.readInt();
            return slot;
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
