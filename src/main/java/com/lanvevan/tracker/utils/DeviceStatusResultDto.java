/*
 * Plain holder filled field by field; only externalPower is private and set from text.
 */
package com.lanvevan.tracker.utils;

/**
 * Fields read from a device status string by DeviceUtil.analyzerStatus.
 */
public class DeviceStatusResultDto {
    public boolean isLocated;
    public int battery;
    public int gsm;
    public int chargeStatus;
    public int relayStatus;
    public int defenceStatus;
    public int accStatus;
    private double externalPower;

    public void setExternalPower(String externalPower) {
        // Throws NumberFormatException for text that is not a number and NullPointerException for
        // null.
        this.externalPower = Double.parseDouble(externalPower);
    }
}
