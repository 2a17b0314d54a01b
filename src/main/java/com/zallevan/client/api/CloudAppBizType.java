package com.zallevan.client.api;

/** Kind of launch. */
public enum CloudAppBizType {
    NORMAL
}
