/*
 * Read-only reply model for a list of sent commands. Each record carries the id, name, parameter,
 * send time, status and answer that CmdHistoryAdapter draws; CmdStatusEntry reuses the same record
 * type.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of cmdhistory: a device's sent commands, newest first. status: 0 waiting, 1 sent,
 * 2 answered (response holds the device's answer).
 */
public class CmdHistoryEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private long cmdid;
        private String cmdname;
        private String params;
        private long sendtime;
        /**
         * CmdHistoryAdapter.statusText maps 0 to 2 to texts and shows any other value as unknown.
         */
        private int status;
        private String response;

        public long getCmdid() {
            return cmdid;
        }

        public String getCmdname() {
            return cmdname;
        }

        public String getParams() {
            return params;
        }

        public long getSendtime() {
            return sendtime;
        }

        public int getStatus() {
            return status;
        }

        public String getResponse() {
            return response;
        }
    }
}
