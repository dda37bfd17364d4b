/*
 * Small string helpers: blank tests that treat null as blank, a seconds formatter and a hex
 * encoder.
 */
package com.garrenia.xuanwheel.utils;

public class StringUtils {

    /**
     * True for null, empty or only white space.
     */
    public static boolean isBlanck(String str) {
        // trim removes characters up to and including space, so tabs and newlines alone count as
        // blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when there are no strings or any of them is blank.
     */
    public static boolean isBlanck(String[] strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (String str : strs) {
            if (isBlanck(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
     */
    public static String formateTime(int seconds) {
        // Hours are not wrapped, so 90000 gives 25:00:00.
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Two lower-case hex digits per byte, no separators.
     */
    public static String bytesToHexString2(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes the value 0 to 255, so the byte -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
