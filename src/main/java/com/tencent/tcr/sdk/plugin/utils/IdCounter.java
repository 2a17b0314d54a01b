/*
 * A process-wide sequence starting at 10000; AtomicLong lets threads draw distinct values
 * concurrently.
 */
package com.tencent.tcr.sdk.plugin.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * @Description 序列化的id
 */
public abstract class IdCounter {
    public static final AtomicLong sequence = new AtomicLong(10000L);
}
