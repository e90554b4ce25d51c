/*
 * Read-only reply model holding one version record: the version code and name, the force flag, the
 * download address and the lines that describe the update.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of latestversion; also kept in the settings as the pending forced update.
 */
public class AppUpdataEntry {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {
        /**
         * The version is carried both as an int and as text; only the int can be compared
         * numerically.
         */
        private int versioncode;
        private String version;
        private int forceupdate;
        private String downloadurl;
        private List<String> updateshow;

        public int getVersioncode() {
            return versioncode;
        }

        public String getVersion() {
            return version;
        }

        public int getForceupdate() {
            return forceupdate;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public List<String> getUpdateshow() {
            return updateshow;
        }
    }
}
