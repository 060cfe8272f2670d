package com.cytetec.trumpplayer.network;

import java.util.LinkedHashMap;

/**
 * Form or query parameters of a request, in insertion order.
 */
public class NetworkHttpParam extends LinkedHashMap<String, String> {
}
