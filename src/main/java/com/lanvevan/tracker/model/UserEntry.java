/*
 * Login reply model: record holds identity fields for either kind of account, plus permission
 * flags and unit settings, all read-only after parsing.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of login: the account (customertype 2 customer, 9 device account) and its unit settings.
 */
public class UserEntry {
    /**
     * Null when the reply carries no record key, so check the result code and this value before
     * reading fields.
     */
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private int customertype;
        private String imei;
        private String devicename;
        /**
         * deviceid and customerid are long here, while search and tree rows use int, so values
         * taken from those rows widen without loss.
         */
        private long deviceid;
        private long customerid;
        private String name;
        private String phone;
        private String account;
        private String telephone;
        private String email;
        private String contact;
        /**
         * The permission flags are primitive booleans, so any flag missing from the reply reads as
         * false.
         */
        private boolean haschild;
        private boolean importdevice;
        private boolean moveimportpoint;
        private boolean modifyplatformtime;
        private boolean feedback;
        /**
         * type is separate from customertype, and both are raw ints read straight from the reply.
         */
        private int type;
        /**
         * Null when the reply has no settings object, so check it before reading any units.
         */
        private SettingsBean settings;

        public int getCustomertype() {
            return customertype;
        }

        public String getImei() {
            return imei;
        }

        public String getDevicename() {
            return devicename;
        }

        public long getDeviceid() {
            return deviceid;
        }

        public long getCustomerid() {
            return customerid;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccount() {
            return account;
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

        public boolean getHaschild() {
            return haschild;
        }

        public boolean isImportdevice() {
            return importdevice;
        }

        public boolean isMoveimportpoint() {
            return moveimportpoint;
        }

        public boolean isModifyplatformtime() {
            return modifyplatformtime;
        }

        public boolean isFeedback() {
            return feedback;
        }

        public int getType() {
            return type;
        }

        public SettingsBean getSettings() {
            return settings;
        }

        /**
         * Holds the same five unit fields as CustomSettingsEntry.RecordBean plus showDeviceExpire,
         * so login and settings replies share one shape for units.
         */
        public static class SettingsBean {
            private int capacity;
            private int distance;
            private int temperature;
            private int pressure;
            private int accidle;
            /**
             * Defaults to false when the reply omits it.
             */
            private boolean showDeviceExpire;

            public int getCapacity() {
                return capacity;
            }

            public int getDistance() {
                return distance;
            }

            public int getTemperature() {
                return temperature;
            }

            public int getPressure() {
                return pressure;
            }

            public int getAccidle() {
                return accidle;
            }

            public boolean isShowDeviceExpire() {
                return showDeviceExpire;
            }
        }
    }
}
