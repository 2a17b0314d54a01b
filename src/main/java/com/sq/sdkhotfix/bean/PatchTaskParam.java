/*
 * Input for one patch task: a download URL, the expected file MD5, a retry count and a retry
 * interval. It is mutable through setters and does no validation, so a null URL, or a negative
 * count or interval, is stored exactly as passed.
 */
package com.sq.sdkhotfix.bean;

public class PatchTaskParam {
    private String downloadUrl;
    private String fileMd5;
    private int downloadRetryCount;
    /**
     * A long with no unit or range attached by this class.
     */
    private long downloadRetryInterval;

    /**
     * Argument order is url, md5, count, interval. The two Strings sit side by side, so swapping
     * url and md5 still compiles and is stored without complaint.
     */
    public PatchTaskParam(String downloadUrl, String fileMd5, int downloadRetryCount, long downloadRetryInterval) {
        this.downloadUrl = downloadUrl;
        this.fileMd5 = fileMd5;
        this.downloadRetryCount = downloadRetryCount;
        this.downloadRetryInterval = downloadRetryInterval;
    }

    public int getDownloadRetryCount() {
        return downloadRetryCount;
    }

    public long getDownloadRetryInterval() {
        return downloadRetryInterval;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setDownloadRetryCount(int downloadRetryCount) {
        this.downloadRetryCount = downloadRetryCount;
    }

    public void setDownloadRetryInterval(long downloadRetryInterval) {
        this.downloadRetryInterval = downloadRetryInterval;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @Override
    public String toString() {
        // Both strings are printed inside quotes. A missing MD5 shows as fileMd5='null'.
        return "PatchTaskParam{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", downloadRetryCount=" + downloadRetryCount +
                ", downloadRetryInterval=" + downloadRetryInterval +
                '}';
    }
}
