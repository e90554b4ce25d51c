/*
 * Read-only reply model for app configuration: the geocoding area and key, flags for the
 * password-recovery and demo links, the demo account with its password digest, and an app link.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of config: geocoding area and keys, the demo account and which login links show.
 */
public class ConfigurationEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        private String area;
        private String googlegeocodingkey;
        private boolean showFindpwd;
        private boolean showdemo;
        private String demoaccount;
        /**
         * demopwdmd5 is already a digest, in the same MD5 form in which ShareDataUser stores saved
         * passwords.
         */
        private String demopwdmd5;
        private String applink;

        public String getArea() {
            return area;
        }

        public String getGooglegeocodingkey() {
            return googlegeocodingkey;
        }

        public boolean isShowFindpwd() {
            return showFindpwd;
        }

        public boolean isShowdemo() {
            return showdemo;
        }

        public String getDemoaccount() {
            return demoaccount;
        }

        public String getDemopwdmd5() {
            return demopwdmd5;
        }

        public String getApplink() {
            return applink;
        }
    }
}
