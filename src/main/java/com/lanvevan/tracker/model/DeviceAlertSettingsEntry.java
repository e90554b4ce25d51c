/*
 * Mirrors the alert-settings reply: record holds one int switch per alarm kind, plus a threshold
 * for the kinds that have one. Most fields have setters so a screen can edit the parsed record in
 * place. speeding, accidle and parking have only getters, so those switches can be read but not
 * changed through this class.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of getDeviceAlertSettings: one device's alarm switches (1 on) and thresholds.
 * speedingvalue is km/h, accidlevalue and parkingvalue are minutes.
 */
public class DeviceAlertSettingsEntry {
    /**
     * Null if the reply lacks a record, so check it before calling any of its getters.
     */
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * Primitive int switches default to 0 when the reply omits the key, so a missing switch
         * reads the same as one that is off.
         */
        private int speeding;
        /**
         * speedingvalue is a String while the other thresholds are ints, so it is passed through
         * exactly as the server wrote it, and any number parsing is left to the caller.
         */
        private String speedingvalue;
        private int accon;
        private int accoff;
        private int dooropen;
        private int doorclose;
        private int oilsteal;
        private int refuel;
        private int accidle;
        /**
         * accidlevalue and parkingvalue also fall back to 0 when the key is absent, which cannot
         * be told apart from a threshold of zero minutes.
         */
        private int accidlevalue;
        private int parking;
        private int parkingvalue;
        private int offline;
        private int restricteddriving;
        /**
         * Kept as an opaque string; its format comes from the server and is not parsed or checked
         * here.
         */
        private String restricteddrivingtime;

        public int getSpeeding() {
            return speeding;
        }

        public String getSpeedingvalue() {
            return speedingvalue;
        }

        public void setSpeedingvalue(String speedingvalue) {
            this.speedingvalue = speedingvalue;
        }

        public int getAccon() {
            return accon;
        }

        public void setAccon(int accon) {
            this.accon = accon;
        }

        public int getAccoff() {
            return accoff;
        }

        public void setAccoff(int accoff) {
            this.accoff = accoff;
        }

        public int getDooropen() {
            return dooropen;
        }

        public void setDooropen(int dooropen) {
            this.dooropen = dooropen;
        }

        public int getDoorclose() {
            return doorclose;
        }

        public void setDoorclose(int doorclose) {
            this.doorclose = doorclose;
        }

        public int getOilsteal() {
            return oilsteal;
        }

        public void setOilsteal(int oilsteal) {
            this.oilsteal = oilsteal;
        }

        public int getRefuel() {
            return refuel;
        }

        public void setRefuel(int refuel) {
            this.refuel = refuel;
        }

        public int getAccidle() {
            return accidle;
        }

        public int getAccidlevalue() {
            return accidlevalue;
        }

        public void setAccidlevalue(int accidlevalue) {
            this.accidlevalue = accidlevalue;
        }

        public int getParking() {
            return parking;
        }

        public int getParkingvalue() {
            return parkingvalue;
        }

        public void setParkingvalue(int parkingvalue) {
            this.parkingvalue = parkingvalue;
        }

        public int getOffline() {
            return offline;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public int getRestricteddriving() {
            return restricteddriving;
        }

        public void setRestricteddriving(int restricteddriving) {
            this.restricteddriving = restricteddriving;
        }

        public String getRestricteddrivingtime() {
            return restricteddrivingtime;
        }

        public void setRestricteddrivingtime(String restricteddrivingtime) {
            this.restricteddrivingtime = restricteddrivingtime;
        }
    }
}
