/*
 * Holds one shared static string, empty until some code assigns it.
 */
package com.obvelia.medical.obvelia.util;

public class Config {

    public static String YOUTUBE_VIDEO_CODE = "";
}
