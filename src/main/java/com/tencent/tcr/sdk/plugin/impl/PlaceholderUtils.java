/*
 * Declares no fields or methods; the class body is empty.
 */
package com.tencent.tcr.sdk.plugin.impl;

public final class PlaceholderUtils
{
}
