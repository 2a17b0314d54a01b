/*
 * Builds two static lookup tables from typed characters to integer key codes once, when the class
 * loads. An unshifted table and a shifted table are filled pair by pair through KeyCodeMapper.
 * Each shifted symbol reuses the code of the key it shares, so ')' and '0' both map to 48. keyMap
 * merges both tables, and shiftKeyMap keeps only the shifted characters, so one lookup gives a
 * character's code and the other shows whether it is a shifted one.
 */
package com.tencent.tcr.sdk.hide;

import java.util.HashMap;

public abstract class KeyCodeTable {

    /**
     * Every listed character, unshifted and shifted, mapped to its key code.
     */
    public static final HashMap<Object, Object> keyMap = new HashMap<>();
    /**
     * Holds only the shifted characters, each with the same code as its unshifted key.
     */
    public static final HashMap<Object, Object> shiftKeyMap = new HashMap<>();

    static {
        // Temporary tables; only their contents, copied into the public maps, outlive this block.
        HashMap<Object, Object> lowerMap = new HashMap<>();
        HashMap<Object, Object> upperMap = new HashMap<>();

        //数字
        KeyCodeMapper.putKeyPair(48, lowerMap, "0", 49, "1");
        KeyCodeMapper.putKeyPair(50, lowerMap, "2", 51, "3");
        KeyCodeMapper.putKeyPair(52, lowerMap, "4", 53, "5");
        KeyCodeMapper.putKeyPair(54, lowerMap, "6", 55, "7");
        KeyCodeMapper.putKeyPair(56, lowerMap, "8", 57, "9");

        //字母
        KeyCodeMapper.putKeyPair(65, lowerMap, "a", 66, "b");
        KeyCodeMapper.putKeyPair(67, lowerMap, "c", 68, "d");
        KeyCodeMapper.putKeyPair(69, lowerMap, "e", 70, "f");
        KeyCodeMapper.putKeyPair(71, lowerMap, "g", 72, "h");
        KeyCodeMapper.putKeyPair(73, lowerMap, "i", 74, "j");
        KeyCodeMapper.putKeyPair(75, lowerMap, "k", 76, "l");
        KeyCodeMapper.putKeyPair(77, lowerMap, "m", 78, "n");
        KeyCodeMapper.putKeyPair(79, lowerMap, "o", 80, "p");
        KeyCodeMapper.putKeyPair(81, lowerMap, "q", 82, "r");
        KeyCodeMapper.putKeyPair(83, lowerMap, "s", 84, "t");
        KeyCodeMapper.putKeyPair(85, lowerMap, "u", 86, "v");
        KeyCodeMapper.putKeyPair(87, lowerMap, "w", 88, "x");
        KeyCodeMapper.putKeyPair(89, lowerMap, "y", 90, "z");

        //标点 字母在上面
        KeyCodeMapper.putKeyPair(187, lowerMap, "=", 188, ",");
        KeyCodeMapper.putKeyPair(189, lowerMap, "-", 190, ".");
        KeyCodeMapper.putKeyPair(191, lowerMap, "/", 192, "`");
        KeyCodeMapper.putKeyPair(219, lowerMap, "[", 220, "\\");
        KeyCodeMapper.putKeyPair(221, lowerMap, "]", 222, "'");


        //数字
        KeyCodeMapper.putKeyPair(48, upperMap, ")", 49, "!");
        // Shifted symbols on the digit row take the digit's code: '@' shares 50 with '2'.
        KeyCodeMapper.putKeyPair(50, upperMap, "@", 51, "#");
        KeyCodeMapper.putKeyPair(52, upperMap, "$", 53, "%");
        KeyCodeMapper.putKeyPair(54, upperMap, "^", 55, "&");
        KeyCodeMapper.putKeyPair(56, upperMap, "*", 57, "(");

        //字母
        KeyCodeMapper.putKeyPair(65, upperMap, "A", 66, "B");
        KeyCodeMapper.putKeyPair(67, upperMap, "C", 68, "D");
        KeyCodeMapper.putKeyPair(69, upperMap, "E", 70, "F");
        KeyCodeMapper.putKeyPair(71, upperMap, "G", 72, "H");
        KeyCodeMapper.putKeyPair(73, upperMap, "I", 74, "J");
        KeyCodeMapper.putKeyPair(75, upperMap, "K", 76, "L");
        KeyCodeMapper.putKeyPair(77, upperMap, "M", 78, "N");
        KeyCodeMapper.putKeyPair(79, upperMap, "O", 80, "P");
        KeyCodeMapper.putKeyPair(81, upperMap, "Q", 82, "R");
        KeyCodeMapper.putKeyPair(83, upperMap, "S", 84, "T");
        KeyCodeMapper.putKeyPair(85, upperMap, "U", 86, "V");
        KeyCodeMapper.putKeyPair(87, upperMap, "W", 88, "X");
        KeyCodeMapper.putKeyPair(89, upperMap, "Y", 90, "Z");

        //标点 字母在上面
        KeyCodeMapper.putKeyPair(187, upperMap, "+", 188, "<");
        // Shifted punctuation also takes its unshifted key's code: '_' shares 189 with '-'.
        KeyCodeMapper.putKeyPair(189, upperMap, "_", 190, ">");
        KeyCodeMapper.putKeyPair(191, upperMap, "?", 192, "~");
        KeyCodeMapper.putKeyPair(219, upperMap, "{", 220, "|");
        KeyCodeMapper.putKeyPair(221, upperMap, "}", 222, "\"");


        // The two tables have no character in common, so the merge adds entries rather than
        // overwriting them and gives 92 in all.
        keyMap.putAll(lowerMap);
        keyMap.putAll(upperMap);

        shiftKeyMap.putAll(upperMap);
    }


}
