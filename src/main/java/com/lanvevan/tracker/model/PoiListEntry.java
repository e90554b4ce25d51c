/*
 * Read-only list of named points, each with coordinates and an icon number; record is null, not
 * empty, when the reply omits it.
 */
package com.lanvevan.tracker.model;

import java.util.List;

/**
 * Reply of poiList: the account's points of interest.
 */
public class PoiListEntry extends BaseEntry {
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public static class RecordBean {
        private String poiname;
        /**
         * Here lat comes before lng, the reverse of the lng-first order used in the playback
         * string.
         */
        private double lat;
        private double lng;
        private int icon;

        public String getPoiname() {
            return poiname;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getIcon() {
            return icon;
        }
    }
}
