package com.zallevan.client.api;

/** Server environment the SDK talks to. */
public enum CloudAppEnv {
    /**
     * getValue gives the lower-case name, for example "pro_cluster" for PRO_CLUSTER.
     */
    LOCAL("local"), PRO("pro"), PRO_CLUSTER("pro_cluster");

    private final String value;

    CloudAppEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
