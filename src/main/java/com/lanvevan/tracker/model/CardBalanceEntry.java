/*
 * Read-only reply model for one customer's four card balance figures, each a double read through a
 * getter.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of cardbalance: the card balances of one customer.
 */
public class CardBalanceEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * The zs fields are kept apart from importpoint and yearrechargepoint, and nothing here
         * combines them into a total.
         */
        private double importpoint;
        private double zsimportpoint;
        private double yearrechargepoint;
        private double zsrechargepoint;

        public double getImportpoint() {
            return importpoint;
        }

        public double getZsimportpoint() {
            return zsimportpoint;
        }

        public double getYearrechargepoint() {
            return yearrechargepoint;
        }

        public double getZsrechargepoint() {
            return zsrechargepoint;
        }
    }
}
