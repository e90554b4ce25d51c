/*
 * Keeps the whole point list as one unparsed string; splitting it into points is left to callers.
 */
package com.lanvevan.tracker.model;

/**
 * Reply of playback: the points of a time range in one string, "lng,lat,time,speed,course;...".
 */
public class PlayBackEntry {
    private String record;

    public String getRecord() {
        return record;
    }
}
