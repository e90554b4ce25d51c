package com.lanvevan.tracker.model;

/**
 * Reply of relationshipByDeviceId and relationshipByCustomerId: the customers of a chain, from the
 * top down, in the same rows as SubCustomerListEntry.
 */
public class DeviceParentListEntry extends SubCustomerListEntry {
}
