/*
 * Models a response for a single device: an error code and one record with that device's position,
 * times, status codes, switch settings, flags and optional driver. The record and its driver are
 * Serializable beans whose getters and setters store and return values unchanged. Four int status
 * fields start at -1 rather than 0, so for them an unset value differs from a received 0.
 */
package com.lanvevan.tracker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike CustomerDeviceAdnGpsEntry, this wrapper neither extends a base class nor implements
 * Serializable; only RecordBean and DriverinfoBean do.
 */
public class DeviceAndGpsoneEntry {

    /**
     * null until setRecord runs, so getRecord needs a null check.
     */
    private RecordBean record;
    /**
     * Defaults to 0 until setErrorcode is called.
     */
    private int errorcode;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Holds one device's fields; the block comment below gives one sample, and fields such as lat,
     * lng, imei, devicename, carnumber and the two picture URLs are present here but not in it.
     */
    public static class RecordBean implements Serializable {
        /**
         * fuel :
         * course : 358
         * accoffswitch : 1
         * overspeedswitch :
         * deviceid : 48
         * chargestatus : -1
         * lifelong : 2
         * gpstime : 1545666275
         * icontype : 1
         * battery :
         * expiretime : 1577485375
         * doorcloseswitch :
         * airconditionstatus : 0
         * acconswitch :
         * temperature :
         * block : false
         * distributortime : 0
         * acctime : 1544409785
         * groupid : -1
         * overspeed : -1
         * externalpower : -1.0
         * hasobddata : 0
         * optimistic : 0
         * dooropenswitch :
         * servertime : 1545687098
         * accstatus : 0
         * engineidlestatus : 1
         * onlinetime : 0
         * fuelpercentage : -100
         * systime : 1545666282
         * simcard :
         * speed : 0
         * hastirepressure : false
         * hearttime : 1545666287
         * driverinfo : {"id":"","name":""}
         * odometer : 0
         * hasrecord : 1
         * devicetype : MT01-II
         * defencestatus : -1
         * airconditiontime : 1545666285
         * plattime : 0
         * validate : false
         * engineidlestarttime : 1545666102
         * hastirealarm : false
         * doorstatus : 0
         * oilpowerstatus : -1
         * todaymileage : 0
         * status : off
         */

        private String fuel;
        private int course;
        /**
         * The switch fields accoffswitch, overspeedswitch, doorcloseswitch, acconswitch and
         * dooropenswitch are Strings; in the sample accoffswitch is 1 and the rest are empty, so
         * callers parse or test them as text.
         */
        private String accoffswitch;
        private String overspeedswitch;
        private int deviceid;
        /**
         * -1 until set, as are defencestatus, doorstatus and oilpowerstatus; the other ints start
         * at 0.
         */
        private int chargestatus = -1;
        private int lifelong;
        /**
         * lat and lng read 0.0 until set and are absent from the sample.
         */
        private double lat;
        private long gpstime;
        private int icontype;
        private String devicename;
        private String battery;
        /**
         * expiretime is a long stored as received; nothing here compares it with another time.
         */
        private long expiretime;
        private String doorcloseswitch;
        private int airconditionstatus;
        private String acconswitch;
        private String temperature;
        /**
         * block, hastirepressure, hastirealarm and validate are booleans that read false until
         * set.
         */
        private boolean block;
        private long distributortime;
        private double lng;
        private long acctime;
        /**
         * The sample shows -1 here, but unlike chargestatus this field starts at 0 when not set.
         */
        private int groupid;
        private int overspeed;
        /**
         * A double; the sample's -1.0 is kept as is.
         */
        private double externalpower;
        private int hasobddata;
        /**
         * optimistic is a long that starts at 0; nothing in this class reads it.
         */
        private long optimistic;
        private String dooropenswitch;
        /**
         * In CustomerDeviceAdnGpsEntry servertime sits on the record above the device list; here
         * it is a field of the single device record.
         */
        private long servertime;
        private int accstatus;
        private int engineidlestatus;
        private long onlinetime;
        /**
         * A String; the sample gives -100, so a numeric use needs parsing and a check for negative
         * values.
         */
        private String fuelpercentage;
        private long systime;
        /**
         * simcard is a String; the sample leaves it empty.
         */
        private String simcard;
        private int speed;
        /**
         * The explicit false equals Java's default for boolean, so removing the initializer
         * changes nothing.
         */
        private boolean hastirepressure = false;
        private String imei;
        private long hearttime;
        /**
         * null until setDriverinfo runs; read getName only after checking it.
         */
        private DriverinfoBean driverinfo;
        private long odometer;
        /**
         * hasrecord is an int rather than a boolean; the sample gives 1.
         */
        private int hasrecord;
        private String devicetype;
        /**
         * -1 unless set; the sample also shows -1, so an unset value and a received -1 look the
         * same here.
         */
        private int defencestatus = -1;
        private long airconditiontime;
        /**
         * plattime and distributortime are longs that start at 0; the sample gives 0 for both.
         */
        private long plattime;
        private boolean validate;
        /**
         * engineidlestarttime is a long and engineidlestatus an int, stored separately with no
         * link checked between them.
         */
        private long engineidlestarttime;
        private boolean hastirealarm = false;
        /**
         * Starts at -1 while the sample shows 0, so a value of 0 means the field was set.
         */
        private int doorstatus = -1;
        /**
         * carnumber, imei and devicename are Strings absent from the sample, so they read null
         * until set.
         */
        private String carnumber;
        private int oilpowerstatus = -1;
        private long todaymileage;
        private String status;
        /**
         * null until set; kept apart from the single temperature string.
         */
        private List<String> temperaturelist;//传感器数据

        /**
         * Picture URLs as plain Strings, null until set.
         */
        private String vehiclepicture;
        private String thumbnailurl;

        /**
         * The accessors that follow only return or assign their field, with no conversion or range
         * check.
         */
        public long getTodaymileage() {
            return todaymileage;
        }

        public void setTodaymileage(long todaymileage) {
            this.todaymileage = todaymileage;
        }

        public DriverinfoBean getDriverinfo() {
            return driverinfo;
        }

        public void setDriverinfo(DriverinfoBean driverinfo) {
            this.driverinfo = driverinfo;
        }

        public List<String> getTemperaturelist() {
            return temperaturelist;
        }

        public void setTemperaturelist(List<String> temperaturelist) {
            this.temperaturelist = temperaturelist;
        }

        public long getOdometer() {
            return odometer;
        }

        public void setOdometer(long odometer) {
            this.odometer = odometer;
        }

        /**
         * Returns 0 when setOptimistic was never called.
         */
        public long getOptimistic() {
            return optimistic;
        }

        public void setOptimistic(long optimistic) {
            this.optimistic = optimistic;
        }

        public int getEngineidlestatus() {
            return engineidlestatus;
        }

        public void setEngineidlestatus(int engineidlestatus) {
            this.engineidlestatus = engineidlestatus;
        }

        public long getEngineidlestarttime() {
            return engineidlestarttime;
        }

        public void setEngineidlestarttime(long engineidlestarttime) {
            this.engineidlestarttime = engineidlestarttime;
        }

        public String getBattery() {
            return battery;
        }

        public void setBattery(String battery) {
            this.battery = battery;
        }

        public String getAccoffswitch() {
            return accoffswitch;
        }

        public void setAccoffswitch(String accoffswitch) {
            this.accoffswitch = accoffswitch;
        }

        /**
         * Returns -1 when no charge status was set.
         */
        public int getChargestatus() {
            return chargestatus;
        }

        public void setChargestatus(int chargestatus) {
            this.chargestatus = chargestatus;
        }

        public int getLifelong() {
            return lifelong;
        }

        public void setLifelong(int lifelong) {
            this.lifelong = lifelong;
        }

        public String getAcconswitch() {
            return acconswitch;
        }

        public void setAcconswitch(String acconswitch) {
            this.acconswitch = acconswitch;
        }

        public String getFuel() {
            return fuel;
        }

        public void setFuel(String fuel) {
            this.fuel = fuel;
        }

        public long getOnlinetime() {
            return onlinetime;
        }

        public void setOnlinetime(long onlinetime) {
            this.onlinetime = onlinetime;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }


        public String getFuelpercentage() {
            // Returns the raw String, such as -100 in the sample, without parsing.
            return fuelpercentage;
        }

        public void setFuelpercentage(String fuelpercentage) {
            this.fuelpercentage = fuelpercentage;
        }


        public long getHearttime() {
            return hearttime;
        }

        public void setHearttime(long hearttime) {
            this.hearttime = hearttime;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        /**
         * Boolean getters use the is prefix, so the bean property names are hastirealarm, block,
         * validate and hastirepressure.
         */
        public boolean isHastirealarm() {
            return hastirealarm;
        }

        public void setHastirealarm(boolean hastirealarm) {
            this.hastirealarm = hastirealarm;
        }

        public int getCourse() {
            return course;
        }

        public void setCourse(int course) {
            this.course = course;
        }

        public boolean isBlock() {
            return block;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }

        public long getAcctime() {
            return acctime;
        }

        public void setAcctime(long acctime) {
            this.acctime = acctime;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        /**
         * Returns -1 unless setOilpowerstatus was called; the sample shows -1 as well.
         */
        public int getOilpowerstatus() {
            return oilpowerstatus;
        }

        public void setOilpowerstatus(int oilpowerstatus) {
            this.oilpowerstatus = oilpowerstatus;
        }

        public boolean isValidate() {
            return validate;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public String getSimcard() {
            return simcard;
        }

        public void setSimcard(String simcard) {
            this.simcard = simcard;
        }

        public long getDistributortime() {
            return distributortime;
        }

        public void setDistributortime(long distributortime) {
            this.distributortime = distributortime;
        }

        public int getIcontype() {
            return icontype;
        }

        public void setIcontype(int icontype) {
            this.icontype = icontype;
        }

        public long getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(long expiretime) {
            this.expiretime = expiretime;
        }

        public String getDoorcloseswitch() {
            return doorcloseswitch;
        }

        public void setDoorcloseswitch(String doorcloseswitch) {
            this.doorcloseswitch = doorcloseswitch;
        }

        public int getAirconditionstatus() {
            return airconditionstatus;
        }

        public void setAirconditionstatus(int airconditionstatus) {
            this.airconditionstatus = airconditionstatus;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        /**
         * Returns 0 when unset, even though the sample uses -1 for this field.
         */
        public int getGroupid() {
            return groupid;
        }

        public void setGroupid(int groupid) {
            this.groupid = groupid;
        }

        /**
         * Returns the stored double; the sample value reads back as -1.0.
         */
        public double getExternalpower() {
            return externalpower;
        }

        public void setExternalpower(double externalpower) {
            this.externalpower = externalpower;
        }

        public int getHasobddata() {
            return hasobddata;
        }

        public void setHasobddata(int hasobddata) {
            this.hasobddata = hasobddata;
        }

        public long getServertime() {
            return servertime;
        }

        public void setServertime(long servertime) {
            this.servertime = servertime;
        }

        public int getAccstatus() {
            return accstatus;
        }

        public void setAccstatus(int accstatus) {
            this.accstatus = accstatus;
        }

        public long getSystime() {
            return systime;
        }

        public void setSystime(long systime) {
            this.systime = systime;
        }

        public int getDeviceid() {
            return deviceid;
        }

        /**
         * deviceid is an int, as in the list entries of CustomerDeviceAdnGpsEntry.
         */
        public void setDeviceid(int deviceid) {
            this.deviceid = deviceid;
        }

        public String getOverspeedswitch() {
            return overspeedswitch;
        }

        public void setOverspeedswitch(String overspeedswitch) {
            this.overspeedswitch = overspeedswitch;
        }

        public int getOverspeed() {
            return overspeed;
        }

        public void setOverspeed(int overspeed) {
            this.overspeed = overspeed;
        }

        public boolean isHastirepressure() {
            return hastirepressure;
        }

        public void setHastirepressure(boolean hastirepressure) {
            this.hastirepressure = hastirepressure;
        }

        /**
         * Returns -1 until setDoorstatus runs.
         */
        public int getDoorstatus() {
            return doorstatus;
        }

        public void setDoorstatus(int doorstatus) {
            this.doorstatus = doorstatus;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
        }

        public String getDooropenswitch() {
            return dooropenswitch;
        }

        public void setDooropenswitch(String dooropenswitch) {
            this.dooropenswitch = dooropenswitch;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        /**
         * Returns the stored int; the sample value is 1.
         */
        public int getHasrecord() {
            return hasrecord;
        }

        public void setHasrecord(int hasrecord) {
            this.hasrecord = hasrecord;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public long getAirconditiontime() {
            return airconditiontime;
        }

        public void setAirconditiontime(long airconditiontime) {
            this.airconditiontime = airconditiontime;
        }

        public long getGpstime() {
            return gpstime;
        }

        public void setGpstime(long gpstime) {
            this.gpstime = gpstime;
        }

        /**
         * Returns -1 whether the field was never set or was set to -1, as in the sample.
         */
        public int getDefencestatus() {
            return defencestatus;
        }

        public void setDefencestatus(int defencestatus) {
            this.defencestatus = defencestatus;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is a free String; the sample gives off, and no set of allowed values is enforced.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public long getPlattime() {
            return plattime;
        }

        public void setPlattime(long plattime) {
            this.plattime = plattime;
        }

        /**
         * Returns null when no thumbnail URL was set.
         */
        public String getThumbnailurl() {
            return thumbnailurl;
        }

        public void setThumbnailurl(String thumbnailurl) {
            this.thumbnailurl = thumbnailurl;
        }

        /**
         * Returns null when no picture was set.
         */
        public String getVehiclepicture() {
            return vehiclepicture;
        }

        public void setVehiclepicture(String vehiclepicture) {
            this.vehiclepicture = vehiclepicture;
        }

        /**
         * Same shape as the driver class nested in CustomerDeviceAdnGpsEntry but a separate type,
         * so one cannot be assigned to the other.
         */
        public static class DriverinfoBean implements Serializable {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }


    }
}
