/*
 * Reply model for alarm notification settings. Unlike the other reply models its record has
 * setters, so a screen can change the values in place. The nested AlarmsBean holds one int per
 * alarm kind, has setters only, and is the one part here that implements Serializable.
 */
package com.lanvevan.tracker.model;

import java.io.Serializable;

/**
 * Reply of alarmsettings: the account's alarm notification settings.
 */
public class ArmSettingEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * notifyswitch, vibrate and warnallday are ints rather than booleans, so any value the
         * server sends is kept as it is.
         */
        private int notifyswitch;
        private int vibrate;
        private int warnallday;
        /**
         * begintime and endtime are plain strings; no format is checked or parsed here.
         */
        private String begintime;
        private String endtime;
        // one digit per alert type of alertmeta, "1" on
        private String alarmsettings;
        /**
         * alarms sits beside the alarmsettings digit string, and nothing here keeps the two in
         * step, so a change to one does not touch the other.
         */
        private AlarmsBean alarms;

        public int getNotifyswitch() {
            return notifyswitch;
        }

        public void setNotifyswitch(int notifyswitch) {
            this.notifyswitch = notifyswitch;
        }

        public int getVibrate() {
            return vibrate;
        }

        public void setVibrate(int vibrate) {
            this.vibrate = vibrate;
        }

        public int getWarnallday() {
            return warnallday;
        }

        public void setWarnallday(int warnallday) {
            this.warnallday = warnallday;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAlarmsettings() {
            return alarmsettings;
        }

        public void setAlarmsettings(String alarmsettings) {
            this.alarmsettings = alarmsettings;
        }

        public AlarmsBean getAlarms() {
            return alarms;
        }

        /**
         * Serializable lets these flags travel on their own in an Intent or Bundle, without the
         * enclosing record, which does not implement it.
         */
        public static class AlarmsBean implements Serializable {
            private int geofencein;
            private int geofenceout;
            private int lowbattery;
            private int moving;
            private int overspeed;
            private int powerdisconnect;
            private int sos;
            private int vibration;

            public void setGeofencein(int geofencein) {
                this.geofencein = geofencein;
            }

            public void setGeofenceout(int geofenceout) {
                this.geofenceout = geofenceout;
            }

            public void setLowbattery(int lowbattery) {
                this.lowbattery = lowbattery;
            }

            public void setMoving(int moving) {
                this.moving = moving;
            }

            public void setOverspeed(int overspeed) {
                this.overspeed = overspeed;
            }

            public void setPowerdisconnect(int powerdisconnect) {
                this.powerdisconnect = powerdisconnect;
            }

            public void setSos(int sos) {
                this.sos = sos;
            }

            public void setVibration(int vibration) {
                this.vibration = vibration;
            }
        }
    }
}
