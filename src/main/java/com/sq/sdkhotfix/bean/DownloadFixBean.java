/*
 * Mutable holder for one hot-fix download record: several identifiers, the base SDK version and
 * the new fix version (each as a name plus a long code), the package address with its MD5, a
 * remark, and rollback and global-push flags. There is no logic or validation here. The empty
 * constructor plus the setters fill it, so each field keeps its Java default (0, false or null)
 * until it is set, and toString prints all thirteen fields.
 */
package com.sq.sdkhotfix.bean;

public class DownloadFixBean {
    private long fkExtBizFileConfigId;
    private String newSdkFixVersion;
    /**
     * A long, while FixInfo holds its version codes as int, so moving a code between the two
     * narrows it.
     */
    private long newSdkFixVersionCode;
    private String packageMd5;
    private String packageUrl;
    private String remark;
    private String sdkVersion;
    private long sdkVersionCode;
    private long tenantId;
    /**
     * Both boolean fields keep the is prefix, but their accessors drop it
     * (isRollbackFixVersion/setRollbackFixVersion, isGlobalPushFlag/setGlobalPushFlag). Under
     * JavaBeans naming the properties are therefore rollbackFixVersion and globalPushFlag, so
     * anything that maps by field name sees different keys than code that goes through the
     * accessors.
     */
    private boolean isRollbackFixVersion;
    private String userId;
    private String channel;
    private boolean isGlobalPushFlag;

    /**
     * Kept empty so an instance can be built first and filled later through the setters. Nothing
     * is required, so a partly filled bean is legal.
     */
    public DownloadFixBean() {

    }

    public boolean isGlobalPushFlag() {
        return isGlobalPushFlag;
    }

    public String getChannel() {
        return channel;
    }

    public long getFkExtBizFileConfigId() {
        return fkExtBizFileConfigId;
    }

    public String getNewSdkFixVersion() {
        return newSdkFixVersion;
    }

    public long getNewSdkFixVersionCode() {
        return newSdkFixVersionCode;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getSdkVersionCode() {
        return sdkVersionCode;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRollbackFixVersion() {
        return isRollbackFixVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFkExtBizFileConfigId(long fkExtBizFileConfigId) {
        this.fkExtBizFileConfigId = fkExtBizFileConfigId;
    }

    public void setGlobalPushFlag(boolean globalPushFlag) {
        isGlobalPushFlag = globalPushFlag;
    }

    public void setNewSdkFixVersion(String newSdkFixVersion) {
        this.newSdkFixVersion = newSdkFixVersion;
    }

    public void setNewSdkFixVersionCode(long newSdkFixVersionCode) {
        this.newSdkFixVersionCode = newSdkFixVersionCode;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRollbackFixVersion(boolean rollbackFixVersion) {
        isRollbackFixVersion = rollbackFixVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkVersionCode(long sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not. A String
        // that was never set prints as the quoted text null, for example remark='null', which
        // looks the same as a remark that literally holds the word null.
        return "DownloadFixBean{" +
                "fkExtBizFileConfigId=" + fkExtBizFileConfigId +
                ", newSdkFixVersion='" + newSdkFixVersion + '\'' +
                ", newSdkFixVersionCode=" + newSdkFixVersionCode +
                ", packageMd5='" + packageMd5 + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", remark='" + remark + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", tenantId=" + tenantId +
                ", isRollbackFixVersion=" + isRollbackFixVersion +
                ", userId='" + userId + '\'' +
                ", channel='" + channel + '\'' +
                ", isGlobalPushFlag=" + isGlobalPushFlag +
                '}';
    }
}
