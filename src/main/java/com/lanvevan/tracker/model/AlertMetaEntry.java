/*
 * Read-only reply model: a list of alert types, each an id and a display value, exposed only
 * through getters.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of alertmeta: the alert types in the order of the settings string.
 */
public class AlertMetaEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
