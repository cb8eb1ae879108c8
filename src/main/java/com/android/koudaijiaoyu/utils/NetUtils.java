/*
 * Holds one shared constant: the base HTTP server address.
 */
package com.android.koudaijiaoyu.utils;

public class NetUtils {
    public static final String HOST = "http://server.example/";
}
