/*
 * Read-only summary for one customer: four integer counts of devices and customers, and four card
 * balances kept as doubles.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of summaryinfo: device and customer counts and card balances of one customer.
 */
public class SummaryInfoEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * Counts default to 0 when a key is absent, so a missing field looks the same as zero
         * devices or customers.
         */
        private int totaldevicecount;
        private int stockcount;
        private int expiredcount;
        private int customercount;
        /**
         * Balances are doubles, so fractional amounts are kept. A missing key gives 0.0, which
         * cannot be told apart from an empty balance.
         */
        private double importpoint;
        private double zsimportpoint;
        private double yearrechargepoint;
        private double zsrechargepoint;

        public int getTotaldevicecount() {
            return totaldevicecount;
        }

        public int getStockcount() {
            return stockcount;
        }

        public int getExpiredcount() {
            return expiredcount;
        }

        public int getCustomercount() {
            return customercount;
        }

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
