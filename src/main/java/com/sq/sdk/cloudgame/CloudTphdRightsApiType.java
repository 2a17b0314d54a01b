package com.sq.sdk.cloudgame;

/**
 * Operations on the rights of a shared (tphd) room.
 */
public enum CloudTphdRightsApiType {
    /**
     * These constants' ordinals follow this order, so reordering changes any ordinal in use.
     */
    RIGHTS_ADD,
    RIGHTS_APPLY,
    RIGHTS_AUDIT,
    RIGHTS_GRANT,
    RIGHTS_CANCEL,
    RIGHTS_ROOM_CLOSE,
    RIGHTS_VISITOR_EXIT,
    RIGHTS_ROOM_REFRESH
}
