/*
 * Lists the trace kinds; getValue gives each constant's lowercase string, e.g. API_REQ gives
 * "api_req".
 */
package com.zallevan.client.trace;

/** Kind of a reported trace. */
public enum TraceType {
    STREAMING("streaming"), API_REQ("api_req"), FIRE_SHIELD_COLLECT("fire_shield_collect"), FIRE_SHIELD_BEHAVIOR("fire_shield_behavior");

    private final String value;

    TraceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
