/*
 * Read-only list of matching devices, each with an id, IMEI and name. Here id is an int, while
 * CustomAccountEntry and UserEntry keep device ids as long.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of search with type 2: the devices found.
 */
public class SearchDeviceResultEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private int id;
        private String imei;
        private String name;

        public int getId() {
            return id;
        }

        public String getImei() {
            return imei;
        }

        public String getName() {
            return name;
        }
    }
}
