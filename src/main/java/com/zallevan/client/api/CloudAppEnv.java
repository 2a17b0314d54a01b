package com.zallevan.client.api;

/** Server environment the SDK talks to. */
public enum CloudAppEnv {
    LOCAL, PRO, PRO_CLUSTER
}
