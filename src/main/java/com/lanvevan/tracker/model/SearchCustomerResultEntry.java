/*
 * Read-only list of matching customers, each with an id and a name; record is null, not empty,
 * when the reply has no such key.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of search with type 1: the customers found.
 */
public class SearchCustomerResultEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
