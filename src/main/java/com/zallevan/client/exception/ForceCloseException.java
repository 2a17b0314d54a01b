/*
 * Checked exception that carries an error code, a message, an origin code, origin data and extra
 * content. Every constructor delegates to the five-argument one, which logs all fields and calls
 * RetryHelper.getInstance().onTerminate(). Constructing the exception therefore ends retrying,
 * even if it is never thrown. The argument order puts originCode before originData, the reverse of
 * AcsPlayerException.
 */
package com.zallevan.client.exception;

import com.zallevan.client.player.RetryHelper;
import com.cylara.utils.Log;

public class ForceCloseException extends Exception {
    private int errCode = -1;
    private String errMsg;
    private String originCode;
    private String originData;
    private String expContent;

    public ForceCloseException(String errorMsg) {
        this(-1, errorMsg);
    }

    public ForceCloseException(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public ForceCloseException(int errCode, String errMsg, String originCode) {
        this(errCode, errMsg, originCode, "");
    }

    /**
     * Missing trailing arguments are filled with "", and a missing code with -1.
     */
    public ForceCloseException(int errCode, String errMsg, String originCode, String originData) {
        this(errCode, errMsg, originCode, originData, "");
    }

    public ForceCloseException(int errCode, String errMsg, String originCode, String originData, String expContent) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.originCode = originCode;
        this.originData = originData;
        this.expContent = expContent;

        Log.info("ForceCloseException","ForceCloseException code = " + errCode + " message = " + errMsg + " originCode = " + originCode +
                " originData = " + originData + " expContent = " + expContent);
        // Runs for every instance, so onTerminate is triggered at creation time, not when the
        // exception is caught.
        RetryHelper.getInstance().onTerminate();
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginData() {
        return originData;
    }

    public String getExpContent() {
        return expContent;
    }
}
