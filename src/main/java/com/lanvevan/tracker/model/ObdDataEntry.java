package com.lanvevan.tracker.model;

/**
 * A device's OBD data reply. Only its type is used so far (BaseFragment.setObdEntry).
 */
public class ObdDataEntry extends BaseEntry {
}
