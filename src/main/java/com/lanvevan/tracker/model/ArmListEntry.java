/*
 * Read-only reply model for a page of alarms. Each record carries ids, device and alarm names,
 * type, receive time and read state, all through getters.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of alarmList: one page of alarms, newest first.
 */
public class ArmListEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private long alarmid;
        private long customerid;
        private String devicename;
        /**
         * alarmtype is the number ArmListAdapter passes to both the icon lookup and the alarm name
         * lookup.
         */
        private int alarmtype;
        private String alarmname;
        private long receivetime;
        // 0 unread, 1 read
        private int readstatus;

        public long getAlarmid() {
            return alarmid;
        }

        public long getCustomerid() {
            return customerid;
        }

        public String getDevicename() {
            return devicename;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public String getAlarmname() {
            return alarmname;
        }

        public long getReceivetime() {
            return receivetime;
        }

        public int getReadstatus() {
            return readstatus;
        }
    }
}
