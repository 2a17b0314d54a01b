package com.nortetec.base.uplog;

import com.baidu.armvm.log.SWLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Error log of the play SDK. Each record carries the code, message, control type and the session
 * info of LogBean; it is written to the SDK log and appended to the file under the directory set
 * by the host. No upload address is given to this SDK, so the records stay on the device.
 */
public class StatisticsHelper {
    private static final String TAG = "StatisticsHelper";
    private static final String FILE_NAME = "play_sdk_err.log";
    private static String sFilePath;
    private static String sEvaDataLogPath;

    public static void setFilePath(String filePath) {
        sFilePath = filePath;
    }

    public static String getFilePath() {
        return sFilePath;
    }

    public static void setEvaDataLogPath(String path) {
        sEvaDataLogPath = path;
    }

    public static void upErrLog(int errCode) {
        upErrLog(errCode, null, 0);
    }

    public static void upErrLog(int errCode, String message) {
        upErrLog(errCode, message, 0);
    }

    public static synchronized void upErrLog(int errCode, String message, int controlType) {
        String record = "errCode=" + errCode + ", msg=" + message + ", controlType=" + controlType
            + ", " + UploadUtils.describe() + ", info=" + LogBean.toJson()
            + (sEvaDataLogPath == null ? "" : ", evaData=" + sEvaDataLogPath);
        SWLog.writeError(TAG, record);
        if (sFilePath == null || sFilePath.isEmpty()) {
            return;
        }
        File dir = new File(sFilePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true)) {
            writer.write(System.currentTimeMillis() + " " + record + "\n");
        } catch (IOException e) {
            SWLog.logException(TAG, e);
        }
    }

    public static void upLogH265Info() {
        SWLog.writeInfo(TAG, "h265 decode supported: " + com.nortetec.base.check265.CheckH265.getH265SupportInfo());
    }
}
