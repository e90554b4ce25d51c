package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of relationshipByDeviceId and relationshipByCustomerId: the customers of a chain, from the
 * top down.
 */
public class DeviceParentListEntry {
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
