/*
 * Describes one hot-fix patch configuration: a config name, the SDK version and fix version (each
 * as a name plus an int code), String entries for a fix jar, a skin and signature data, three
 * String arrays, and an error-clean flag. All thirteen values come in through one constructor, and
 * each can then be replaced on its own by a setter. Arrays are stored and handed out by reference,
 * so changes made through an array passed in or returned show up in this object.
 */
package com.sq.sdkhotfix.bean;

import java.util.Arrays;

public class FixInfo {
    private String configName;
    private String sdkVersion;
    private int sdkVersionCode;
    private String sdkFixVersion;
    private int sdkFixVersionCode;
    /**
     * Like the other two array fields, this may be null or empty. toString shows these cases as
     * null and [] respectively.
     */
    private String[] sdkFixJniLibs;
    private String sdkFixJar;
    private String[] sdkSkinActivityList;
    private String sdkFixSkin;
    private String hotFixSign;
    private String hotFixSignClassPath;
    private String[] sdkPackageList;
    private boolean hotFixErrorClean;

    /**
     * Arguments are assigned positionally with no null or range checks. Several Strings and
     * several arrays sit next to each other in the list, so two swapped arguments of the same type
     * still compile and are stored silently in the wrong fields.
     */
    public FixInfo(String configName, String sdkVersion, int sdkVersionCode, String sdkFixVersion,
                   int sdkFixVersionCode, String[] sdkFixJniLibs, String sdkFixJar,
                   String[] sdkSkinActivityList, String sdkFixSkin, String hotFixSign,
                   String hotFixSignClassPath, String[] sdkPackageList, boolean hotFixErrorClean) {
        this.configName = configName;
        this.sdkVersion = sdkVersion;
        this.sdkVersionCode = sdkVersionCode;
        this.sdkFixVersion = sdkFixVersion;
        this.sdkFixVersionCode = sdkFixVersionCode;
        this.sdkFixJniLibs = sdkFixJniLibs;
        this.sdkFixJar = sdkFixJar;
        this.sdkSkinActivityList = sdkSkinActivityList;
        this.sdkFixSkin = sdkFixSkin;
        this.hotFixSign = hotFixSign;
        this.hotFixSignClassPath = hotFixSignClassPath;
        this.sdkPackageList = sdkPackageList;
        this.hotFixErrorClean = hotFixErrorClean;
    }

    public String getConfigName() {
        return configName;
    }

    public String getHotFixSign() {
        return hotFixSign;
    }

    public String getHotFixSignClassPath() {
        return hotFixSignClassPath;
    }

    public String getSdkFixJar() {
        return sdkFixJar;
    }

    /**
     * Returns the stored array itself rather than a copy. Writing into it, for example
     * getSdkFixJniLibs()[0] = x, changes this FixInfo.
     */
    public String[] getSdkFixJniLibs() {
        return sdkFixJniLibs;
    }

    public String getSdkFixSkin() {
        return sdkFixSkin;
    }

    public String getSdkFixVersion() {
        return sdkFixVersion;
    }

    public int getSdkFixVersionCode() {
        return sdkFixVersionCode;
    }

    /**
     * Same rule as the other array getters: the caller gets the live array, and it may be null if
     * none was supplied.
     */
    public String[] getSdkPackageList() {
        return sdkPackageList;
    }

    public String[] getSdkSkinActivityList() {
        return sdkSkinActivityList;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public boolean isHotFixErrorClean() {
        return hotFixErrorClean;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setHotFixErrorClean(boolean hotFixErrorClean) {
        this.hotFixErrorClean = hotFixErrorClean;
    }

    public void setHotFixSign(String hotFixSign) {
        this.hotFixSign = hotFixSign;
    }

    /**
     * Setters replace one field at a time, so the version name and its code can drift apart if
     * only one of them is updated.
     */
    public void setHotFixSignClassPath(String hotFixSignClassPath) {
        this.hotFixSignClassPath = hotFixSignClassPath;
    }

    public void setSdkFixJar(String sdkFixJar) {
        this.sdkFixJar = sdkFixJar;
    }

    public void setSdkFixJniLibs(String[] sdkFixJniLibs) {
        this.sdkFixJniLibs = sdkFixJniLibs;
    }

    public void setSdkFixSkin(String sdkFixSkin) {
        this.sdkFixSkin = sdkFixSkin;
    }

    public void setSdkFixVersion(String sdkFixVersion) {
        this.sdkFixVersion = sdkFixVersion;
    }

    public void setSdkFixVersionCode(int sdkFixVersionCode) {
        this.sdkFixVersionCode = sdkFixVersionCode;
    }

    public void setSdkPackageList(String[] sdkPackageList) {
        this.sdkPackageList = sdkPackageList;
    }

    public void setSdkSkinActivityList(String[] sdkSkinActivityList) {
        this.sdkSkinActivityList = sdkSkinActivityList;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public String toString() {
        // Prints eleven of the thirteen fields; hotFixSign and hotFixSignClassPath are left out,
        // so log lines built from it never contain them. The arrays go through Arrays.toString,
        // which prints their elements, e.g. [a, b], instead of an array identity hash.
        return "FixInfo{" +
                "configName='" + configName + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", sdkFixVersion='" + sdkFixVersion + '\'' +
                ", sdkFixVersionCode=" + sdkFixVersionCode +
                ", sdkFixJniLibs=" + Arrays.toString(sdkFixJniLibs) +
                ", sdkFixJar='" + sdkFixJar + '\'' +
                ", sdkSkinActivityList=" + Arrays.toString(sdkSkinActivityList) +
                ", sdkFixSkin='" + sdkFixSkin + '\'' +
                ", sdkPackageList=" + Arrays.toString(sdkPackageList) +
                ", hotFixErrorClean=" + hotFixErrorClean +
                '}';
    }
}
