package com.obvelia.medical.obvelia;

public class Pref {

    /** The preferences file that holds the signed-in user. */
    public static final String prefs = "obveliaUser";
}
