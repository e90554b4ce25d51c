/*
 * Plain mutable point record: each field is set separately by whoever splits the playback string,
 * and nothing here checks ranges or units.
 */
package com.lanvevan.tracker.model;

/**
 * One playback point parsed from PlayBackEntry's record; hangxiang is the course in degrees.
 */
public class CustomPlayBackEntry {
    private double lng;
    private double lat;
    private long time;
    private int hangxiang;
    /**
     * speed is a double, so a fractional speed from the record is kept, while hangxiang is an int
     * and holds whole values only.
     */
    private double speed;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getHangxiang() {
        return hangxiang;
    }

    public void setHangxiang(int hangxiang) {
        this.hangxiang = hangxiang;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
