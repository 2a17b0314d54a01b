/*
 * Collects what one patch task produced: the PatchTaskParam it ran with, its DownloadTask, the zip
 * file path, the unzip directory path, and a Throwable. Every field starts as null and is filled
 * piecemeal through setters, so any getter may still return null when it is read.
 */
package com.sq.sdkhotfix.bean;

import com.sq.sdkhotfix.download.DownloadTask;

public class PatchTaskResult {
    /**
     * Because the field itself is named getPatchBean, its accessors come out as
     * getGetPatchBean/setGetPatchBean, and the JavaBeans property name is getPatchBean.
     */
    private PatchTaskParam getPatchBean;
    private DownloadTask downloadTask;
    private String zipFilePath;
    private String unZipDirPath;
    /**
     * Null only means that no Throwable has been set.
     */
    private Throwable finalException;

    public PatchTaskResult() {

    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public Throwable getFinalException() {
        return finalException;
    }

    public PatchTaskParam getGetPatchBean() {
        return getPatchBean;
    }

    public String getUnZipDirPath() {
        return unZipDirPath;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setFinalException(Throwable finalException) {
        this.finalException = finalException;
    }

    public void setGetPatchBean(PatchTaskParam getPatchBean) {
        this.getPatchBean = getPatchBean;
    }

    public void setUnZipDirPath(String unZipDirPath) {
        this.unZipDirPath = unZipDirPath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    @Override
    public String toString() {
        // Nests the toString output of the stored PatchTaskParam and DownloadTask, and the
        // Throwable's own toString. Fields that were never set print as null, and the two path
        // fields print as 'null' in quotes.
        return "PatchTaskResult{" +
                "getPatchBean=" + getPatchBean +
                ", downloadTask=" + downloadTask +
                ", zipFilePath='" + zipFilePath + '\'' +
                ", unZipDirPath='" + unZipDirPath + '\'' +
                ", finalException=" + finalException +
                '}';
    }
}
