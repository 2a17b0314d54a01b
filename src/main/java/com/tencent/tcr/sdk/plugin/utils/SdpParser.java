/*
 * Finds the H264 profile-level-id in SDP text. extractH264ProfileLevelId keeps only lines inside
 * m=video sections and takes payload types from the first m=video line. It then collects the
 * payload types that a=rtpmap maps to H264 and asks findProfileLevelId for each one in m-line
 * order, falling back to any H264 payload type. Each failed step returns null.
 */
package com.tencent.tcr.sdk.plugin.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SdpParser {
    /**
     * 从原始 Session Description 文本中提取 H264 pt 的 profile-level-id。
     *
     * @param remoteDescription 原始 Session Description 文本
     * @return profile-level-id，找不到时返回 null
     */
    public static String extractH264ProfileLevelId(String remoteDescription) {
        if (remoteDescription == null || remoteDescription.isEmpty()) {
            return null;
        }

        // Splits on LF or CRLF, and trim removes stray whitespace. Lines before the first m= line
        // are dropped because inVideoSection starts false.
        String[] rawLines = remoteDescription.split("\\r?\\n");
        ArrayList<String> lines = new ArrayList<>();
        boolean inVideoSection = false;
        for (String l : rawLines) {
            l = l.trim();
            if (l.startsWith("m=")) {
                // Every m= line resets the flag, so audio and data sections are excluded while
                // every video section is kept.
                inVideoSection = l.toLowerCase(Locale.US).startsWith("m=video");
            }
            if (inVideoSection && !l.isEmpty()) {
                lines.add(l);
            }
        }
        if (lines.isEmpty()) {
            return null;
        }

        Iterator<String> iterator = lines.iterator();
        ArrayList<String> mVideoPts = new ArrayList<>();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            String next = iterator.next();
            if (next.toLowerCase(Locale.US).startsWith("m=video")) {
                String[] parts = next.split("\\s+");
                // Fields from index 3 on are payload types; 'm=video 9 UDP/TLS/RTP/SAVPF 96 98'
                // gives [96, 98]. Only the first m=video line is read.
                mVideoPts.addAll(Arrays.asList(parts).subList(3, parts.length));
                break;
            }
        }
        if (mVideoPts.isEmpty()) {
            return null;
        }

        HashSet<String> h264Pts = new HashSet<>();
        // Case-insensitive and anchored, so 'a=rtpmap:96 h264/90000' matches, but anything other
        // than whitespace after the clock rate does not.
        Pattern h264Pattern = Pattern.compile("(?i)^a=rtpmap:(\\d+)\\s+H264/90000\\s*$");
        for (String line : lines) {
            Matcher matcher = h264Pattern.matcher(line);
            if (matcher.find()) {
                h264Pts.add(matcher.group(1));
            }
        }
        if (h264Pts.isEmpty()) {
            return null;
        }

        for (String pt : mVideoPts) {
            if (!h264Pts.contains(pt)) {
                continue;
            }
            String profileLevelId = findProfileLevelId(lines, pt);
            if (profileLevelId != null) {
                return profileLevelId;
            }
        }

        // Covers H264 payload types missing from the first m=video line. HashSet order is
        // unspecified, so when there are several candidates the pick is not fixed.
        for (String pt : h264Pts) {
            String profileLevelId = findProfileLevelId(lines, pt);
            if (profileLevelId != null) {
                return profileLevelId;
            }
        }

        return null;
    }

    public static String findProfileLevelId(ArrayList<String> lines, String pt) {
        // Pattern.quote keeps the payload type literal inside the regex.
        String escapedPt = Pattern.quote(pt);
        Pattern fmtpPattern = Pattern.compile("(?i)^a=fmtp:" + escapedPt + "\\s+(.+)$");
        for (String line : lines) {
            Matcher matcher = fmtpPattern.matcher(line);
            if (!matcher.find()) {
                continue;
            }
            String fmtpParams = matcher.group(1);
            // Requires exactly six hex digits bounded by the start, ';' or the end.
            // 'packetization-mode=1;profile-level-id=42e01f' gives '42e01f', while a seven-digit
            // value fails.
            Pattern plPattern = Pattern.compile("(?i)(?:^|;\\s*)profile-level-id\\s*=\\s*([0-9a-f]{6})(?:\\s*(?:;|$))");
            Matcher plMatcher = plPattern.matcher(fmtpParams);
            if (plMatcher.find()) {
                return plMatcher.group(1).toLowerCase(Locale.US);
            }
            // Only the first fmtp line for this payload type is examined; if it lacks the
            // parameter, the result is null.
            break;
        }
        return null;
    }
}
