/*
 * Wraps a single command record of the same type CmdHistoryEntry lists, so status replies and
 * history rows share one shape.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of sendcmd and cmdstatus: one sent command, shaped as a cmdhistory row.
 */
public class CmdStatusEntry {
    private CmdHistoryEntry.RecordBean record;

    public CmdHistoryEntry.RecordBean getRecord() {
        return record;
    }
}
