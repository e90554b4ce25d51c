/*
 * Reply wrapper whose record holds five integer unit choices. The fields have no setters, so
 * values reach them only by reflection, as a JSON parser does when it matches keys to field names.
 */
package com.lanvevan.tracker.model;

/**
 * The account's unit settings, as SettingsUtil.saveUserUnitSettings reads them.
 */
public class CustomSettingsEntry {
    /**
     * Null when the reply has no record key, so check it before reading the units.
     */
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private int capacity;
        private int distance;
        private int temperature;
        private int pressure;
        private int accidle;

        public int getCapacity() {
            return capacity;
        }

        public int getDistance() {
            return distance;
        }

        public int getTemperature() {
            return temperature;
        }

        public int getPressure() {
            return pressure;
        }

        public int getAccidle() {
            return accidle;
        }
    }
}
