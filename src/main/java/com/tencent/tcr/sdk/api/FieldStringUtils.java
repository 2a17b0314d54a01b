/*
 * Appends two strings to the caller's StringBuilder and returns its whole contents, not just the
 * appended part.
 */
package com.tencent.tcr.sdk.api;

/**
 * StringBuilder tail helpers: append the two parts and give the text.
 */
public final class FieldStringUtils {
    private FieldStringUtils() {
    }

    /**
     * The builder keeps the text, so reusing it accumulates: a builder holding "a", given "b" and
     * "c", returns "abc".
     */
    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    public static String appendField(StringBuilder sb, String value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendToString(StringBuilder sb, String value, String tail) {
        return sb.append(value).append(tail).toString();
    }
}
