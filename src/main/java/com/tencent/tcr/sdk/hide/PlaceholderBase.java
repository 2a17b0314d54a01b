/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.tencent.tcr.sdk.hide;

public abstract class PlaceholderBase {
}
