package com.cylara.utils;

/**
 * String helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** A suffix of count random letters and digits. */
    public static String makeSuffix(int count) {
        final String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(count);
        // Draws from 36 characters. A count of 0 gives "", and a negative count throws at the
        // StringBuilder.
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(StreamSdkG.RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
