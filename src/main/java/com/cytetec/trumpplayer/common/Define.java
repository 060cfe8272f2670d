/*
 * Four result status strings, each a lowercase word, held as static constants.
 */
package com.cytetec.trumpplayer.common;

/**
 * 常量类
 *
 */
public class Define {
    public static final String SUCCESS = "success";
    public static final String EMPTY = "empty";
    public static final String EXIST = "exist";
    public static final String FAIL = "fail";
}
