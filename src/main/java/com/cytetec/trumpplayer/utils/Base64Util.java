/*
 * Reads a whole file with Okio and returns it as one Base64 line; a read failure is logged and
 * becomes an empty string.
 */
package com.cytetec.trumpplayer.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class Base64Util {

    /**
     * The file's bytes as Base64 text; "" when it can't be read.
     */
    public static String imageToBase64(String path) {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            // NO_WRAP keeps the output on a single line with no line breaks.
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("Base64Util", "imageToBase64 " + e);
            return "";
        }
    }
}
