package com.cytetec.trumpplayer.utils;

public class NumberUtil {

    /**
     * The text as an int; -1 when it is not a whole number.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
