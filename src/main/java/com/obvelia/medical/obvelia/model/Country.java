/*
 * A country offered at sign-up: its name and dial code form the list entry, and its id selects the
 * courses to load.
 */
package com.obvelia.medical.obvelia.model;

public class Country {

    private final int id;
    private final String name;
    private final String dialCode;

    public Country(int id, String name, String dialCode) {
        this.id = id;
        this.name = name;
        this.dialCode = dialCode;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDialCode() { return dialCode; }
}
