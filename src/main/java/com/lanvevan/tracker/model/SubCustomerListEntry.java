/*
 * Flat, read-only list of customer rows. Unlike SubCustomerEntry.RecordBean, these rows carry no
 * haschild and are not Serializable, so they cannot be put into an Intent as they are.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of subCustomerList2: every customer below the one asked for, as a flat list.
 */
public class SubCustomerListEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private int customerid;
        private String name;
        private String account;
        private int customertype;

        public int getCustomerid() {
            return customerid;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public int getCustomertype() {
            return customertype;
        }
    }
}
