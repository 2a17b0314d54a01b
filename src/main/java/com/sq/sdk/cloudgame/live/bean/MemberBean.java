package com.sq.sdk.cloudgame.live.bean;

/**
 * A member of a shared-device room, as the room info lists it ({"id", "uid", "token", "admin",
 * "nickname"}). An empty member stands for a free seat.
 */
public class MemberBean {
    private int id;
    private String uid;
    private String token;
    private boolean admin;
    private String nickname;
    private boolean empty;
    /**
     * Transient, so serialization such as Gson skips it; it is only local view state and never
     * comes from the room info.
     */
    private transient boolean newAdd;

    public int getId() {
        return id;
    }

    /** The member's user id, by which room updates are matched. */
    public int getUserID() {
        // Returns the same value as getId.
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * True marks a free seat rather than a person.
     */
    public boolean isEmpty() {
        return empty;
    }

    public boolean isNewAdd() {
        return newAdd;
    }

    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
    }
}
