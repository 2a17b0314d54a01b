package com.zallevan.client.trace;

/** Kind of a reported trace. */
public enum TraceType {
    STREAMING, API_REQ, FIRE_SHIELD_COLLECT, FIRE_SHIELD_BEHAVIOR
}
