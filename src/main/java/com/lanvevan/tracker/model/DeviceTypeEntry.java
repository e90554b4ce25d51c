/*
 * Holds the type names as a plain list of strings; record is null, not empty, when the reply lacks
 * it.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of devicetypes: the device type names a device can be imported as.
 */
public class DeviceTypeEntry {
    private List<String> record;

    public List<String> getRecord() {
        return record;
    }
}
