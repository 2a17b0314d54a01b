/*
 * A plain holder for one chat entry. The image id and text have setters, but senderUid has only a
 * getter, so nothing in this class assigns it and it reads null.
 */
package com.sq.sdk.cloudgame.live.bean;

/**
 * One message of the live room's chat list.
 */
public class LiveImMsgBean {
    private int msgImageResId;
    private String message;
    private String senderUid;

    public int getMsgImageResId() {
        return msgImageResId;
    }

    public void setMsgImageResId(int msgImageResId) {
        this.msgImageResId = msgImageResId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderUid() {
        return senderUid;
    }
}
