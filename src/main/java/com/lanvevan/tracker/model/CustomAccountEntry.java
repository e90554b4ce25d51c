/*
 * Plain mutable holder whose five fields are set and read through accessors with no checks, so one
 * instance can be pointed at a different account simply by overwriting its fields.
 */
package com.lanvevan.tracker.model;

/**
 * The account in memory: the logged-in one, or the customer picked for the monitor and list pages.
 * devicename holds the customer's name for a customer account.
 */
public class CustomAccountEntry {
    private int customertype;
    private long customerid;
    private long deviceid;
    private String devicename;
    /**
     * A boxed Boolean stays null until it is set, and unboxing an unset value into a primitive
     * boolean throws NullPointerException.
     */
    private Boolean haschild;

    public int getCustomertype() {
        return customertype;
    }

    public void setCustomertype(int customertype) {
        this.customertype = customertype;
    }

    public long getCustomerid() {
        return customerid;
    }

    public void setCustomerid(long customerid) {
        this.customerid = customerid;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public Boolean getHaschild() {
        return haschild;
    }

    public void setHaschild(Boolean haschild) {
        this.haschild = haschild;
    }
}
