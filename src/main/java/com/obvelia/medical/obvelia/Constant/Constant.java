/*
 * Mutable static values that any screen can read or overwrite. Their values live only as long as
 * the process.
 */
package com.obvelia.medical.obvelia.Constant;

public class Constant {

    public static String appName = "obvelia";
    public static int updatePhoneNumber = 0;
    public static String videoID = "";
    public static int paperIs = 0;
}
