/*
 * Read-only reply model for a single alarm: the device and alarm names, the fence name and extra
 * text, and the position, speed and times at which the alarm was raised.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of alarmDetail: one alarm with the position it was raised at.
 */
public class ArmDetailEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private String devicename;
        private int alarmtype;
        private String alarmname;
        private String fencename;
        private String extra;
        private double lat;
        private double lng;
        private int speed;
        /**
         * gpstime and receivetime are separate longs, so the time the position was fixed and the
         * time it arrived can differ.
         */
        private long gpstime;
        private long receivetime;

        public String getDevicename() {
            return devicename;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public String getAlarmname() {
            return alarmname;
        }

        public String getFencename() {
            return fencename;
        }

        public String getExtra() {
            return extra;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getSpeed() {
            return speed;
        }

        public long getGpstime() {
            return gpstime;
        }

        public long getReceivetime() {
            return receivetime;
        }
    }
}
