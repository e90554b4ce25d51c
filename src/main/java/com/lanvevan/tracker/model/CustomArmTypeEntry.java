/*
 * A row is built only through the constructor, and status is the one field that can change
 * afterwards, so a list can switch an entry on or off in place.
 */
package com.lanvevan.tracker.model;

/**
 * One row of the alert type list: the type's name and whether it is on (status 1).
 */
public class CustomArmTypeEntry {
    private int id;
    private int status;
    private String value;

    public CustomArmTypeEntry(int id, int status, String value) {
        this.id = id;
        this.status = status;
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }
}
