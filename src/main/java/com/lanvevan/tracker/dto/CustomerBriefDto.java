/*
 * Carries a customer's id and name together as one mutable value, with plain getters and setters
 * that store whatever they are given without checks.
 */
package com.lanvevan.tracker.dto;

/**
 * Id and name of a customer chosen in a customer tree.
 */
public class CustomerBriefDto {
    private long customerId;
    private String customerName;

    public CustomerBriefDto(long customerId, String customerName) {
        this.customerId = customerId;
        this.customerName = customerName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
