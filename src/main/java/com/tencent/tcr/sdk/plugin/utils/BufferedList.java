/*
 * Holds a public, mutable raw ArrayList with an initial capacity of five.
 */
package com.tencent.tcr.sdk.plugin.utils;

import java.util.ArrayList;

public final class BufferedList {
    public final ArrayList items = new ArrayList(5);

}
