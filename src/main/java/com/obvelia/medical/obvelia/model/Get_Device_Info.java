/*
 * Describes one device already using the account, for the login screen's device list, which prints
 * the name, maker, version and token update time. Every kept field is final and set once, in the
 * constructor.
 */
package com.obvelia.medical.obvelia.model;

public class Get_Device_Info {

    private final String tokenUpdatedAt;
    private final String deviceName;
    private final String deviceVersion;
    private final String deviceManufacture;

    public Get_Device_Info(String id, String tokenUpdatedAt, String deviceName, String deviceVersion, String deviceManufacture, String deviceImage) {
        this.tokenUpdatedAt = tokenUpdatedAt;
        this.deviceName = deviceName;
        this.deviceVersion = deviceVersion;
        this.deviceManufacture = deviceManufacture;
    }

    public String getTokenUpdatedAt() { return tokenUpdatedAt; }
    public String getDeviceName() { return deviceName; }
    public String getDeviceVersion() { return deviceVersion; }
    public String getDeviceManufacture() { return deviceManufacture; }
}
