/*
 * Read-only model of card operation rows parsed from a reply. Every field has only a getter, and
 * record is null when the reply omits it.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of pointhistory: the card operations of the account, newest first. pointhistorydetail
 * answers one RecordBean with its IMEIs (PointHistoryDetailEntry).
 */
public class PointHistoryEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private int id;
        private int cardtype;
        private int operation;
        /**
         * count is a double, so fractional card amounts survive parsing.
         */
        private double count;
        private long time;
        private String name;
        /**
         * Null whenever the row has no imeis key, so check it before iterating.
         */
        private List<String> imeis;

        public int getId() {
            return id;
        }

        public int getCardtype() {
            return cardtype;
        }

        public int getOperation() {
            return operation;
        }

        public double getCount() {
            return count;
        }

        public long getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public List<String> getImeis() {
            return imeis;
        }
    }
}
