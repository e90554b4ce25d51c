/*
 * Wraps a device detail reply. Only the inner RecordBean is declared Serializable here, and that
 * is what lets it travel between screens as an Intent extra.
 */
package com.lanvevan.tracker.model;

import java.io.Serializable;

/**
 * Reply of devicedetailbyid; handed on to the device screens as the "entry" extra.
 */
public class DeviceEntry extends BaseEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    /**
     * Every field is a String or a primitive, which Java serialization handles with no further
     * Serializable types. An added field of a non-serializable object type would make writing the
     * record into an Intent fail at runtime.
     */
    public static class RecordBean implements Serializable {
        private String imei;
        private String devicename;
        private String devicetype;
        private String simcard;
        private int icontype;
        private long expiretime;
        private int lifelong;
        private boolean available;

        public String getImei() {
            return imei;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public String getSimcard() {
            return simcard;
        }

        public int getIcontype() {
            return icontype;
        }

        public long getExpiretime() {
            return expiretime;
        }

        public int getLifelong() {
            return lifelong;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
