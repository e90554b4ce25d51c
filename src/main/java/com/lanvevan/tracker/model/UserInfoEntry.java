/*
 * Read-only profile fields of one customer parsed from a reply; record is null when the reply
 * omits it.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of myprofile: a customer's profile (customertype 1 dealer, 2 end user, 3 virtual).
 */
public class UserInfoEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * Defaults to 0 when the key is absent, a value outside the three kinds listed above.
         */
        private int customertype;
        private String name;
        private String account;
        private String phone;
        private String telephone;
        private String email;
        private String contact;
        /**
         * This class gives timezone no unit, while TimezoneEntry counts offsets in minutes, so
         * confirm the units match before comparing the two.
         */
        private int timezone;

        public int getCustomertype() {
            return customertype;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public String getContact() {
            return contact;
        }

        public int getTimezone() {
            return timezone;
        }
    }
}
