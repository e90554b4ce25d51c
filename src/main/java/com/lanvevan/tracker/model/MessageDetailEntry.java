/*
 * Read-only holder for one parsed message. record is null when the reply omits it, and createtime
 * stays 0 if its key is missing.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of messageDetail: one message of the account.
 */
public class MessageDetailEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private String title;
        private String content;
        private long createtime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
