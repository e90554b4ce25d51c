/*
 * Reuses PointHistoryEntry.RecordBean for its single record, so a detail reply has the same shape
 * as a history row.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of pointhistorydetail: one card operation with the IMEIs it was used for.
 */
public class PointHistoryDetailEntry {
    private PointHistoryEntry.RecordBean record;

    public PointHistoryEntry.RecordBean getRecord() {
        return record;
    }
}
