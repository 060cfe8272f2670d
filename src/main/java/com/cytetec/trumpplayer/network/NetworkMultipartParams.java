package com.cytetec.trumpplayer.network;

import java.util.LinkedHashMap;

/**
 * Text parts of a multipart request, in insertion order.
 */
public class NetworkMultipartParams extends LinkedHashMap<String, String> {
}
