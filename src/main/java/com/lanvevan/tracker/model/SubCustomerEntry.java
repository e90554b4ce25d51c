/*
 * Customer tree rows parsed from a reply. RecordBean is Serializable and mutable, so a screen can
 * receive a row, change its id, name or haschild, and pass it on.
 */
package com.lanvevan.tracker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of subCustomerList and searchcustomertree: customers of the tree. A RecordBean is also
 * handed between screens as the "bean" extra.
 */
public class SubCustomerEntry extends BaseEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean implements Serializable {
        /**
         * customerid is an int here but a long in CustomAccountEntry, so copying a value into that
         * class widens it silently, while copying the other way needs a cast.
         */
        private int customerid;
        private String name;
        private String account;
        /**
         * A primitive boolean, so a missing key reads as false; the boxed field in
         * CustomAccountEntry stays null instead.
         */
        private boolean haschild;
        private int customertype;

        public int getCustomerid() {
            return customerid;
        }

        public void setCustomerid(int customerid) {
            this.customerid = customerid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public boolean getHaschild() {
            return haschild;
        }

        public void setHaschild(boolean haschild) {
            this.haschild = haschild;
        }

        public int getCustomertype() {
            return customertype;
        }
    }
}
