/*
 * Models a device-and-position response as plain beans: an error code plus a record that carries a
 * server time, a has-child flag, a list of groups and a list of per-device entries. Each device
 * entry holds a position, several long-valued times, status codes, readings kept as strings and an
 * optional driver. All nested classes implement Serializable and only store and return values;
 * nothing here validates or converts them. Devices and groups both carry an int groupid.
 */
package com.lanvevan.tracker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response wrapper that extends BaseEntry; getRecord returns null until setRecord is
 * called, so check it before reaching into data or groups.
 */
public class CustomerDeviceAdnGpsEntry extends BaseEntry {

    private RecordBean record;
    /**
     * Stays 0 until setErrorcode is called; this class itself gives no value a meaning.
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
     * Serializable, as are GroupsBean, DataBean and DriverinfoBean, so a whole record can be
     * serialized as long as the List objects stored in data and groups are serializable too.
     */
    public static class RecordBean implements Serializable {

        private boolean haschild;
        private long servertime;
        /**
         * data and groups are null, not empty, until their setters run, so iterate them only after
         * a null check.
         */
        private List<DataBean> data;
        private List<GroupsBean> groups;

        public boolean isHaschild() {
            return haschild;
        }

        public void setHaschild(boolean haschild) {
            this.haschild = haschild;
        }

        public long getServertime() {
            return servertime;
        }

        public void setServertime(long servertime) {
            this.servertime = servertime;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Stores the given list itself, so later changes made to that list show through getData.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        /**
         * One group: an int id, a name and an isOpen flag.
         */
        public static class GroupsBean implements Serializable {

            private int groupid;
            private String groupname;
            /**
             * Starts true, so every group reads as open until setOpen(false) is called on it.
             */
            private boolean isOpen = true;

            /**
             * getName and setName read and write groupname, so bean-style property access sees
             * name while field-based access sees groupname.
             */
            public String getName() {
                return groupname;
            }

            public void setName(String groupname) {
                this.groupname = groupname;
            }

            public int getGroupid() {
                return groupid;
            }

            public void setGroupid(int groupid) {
                this.groupid = groupid;
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }
        }

        /**
         * One device entry; the block comment below lists one sample set of values, and fields
         * missing from it, such as lat, lng, imei, devicename and carnumber, still exist here.
         */
        public static class DataBean implements Serializable {
            /**
             * overspeed : -1
             * course : 50
             * deviceid : 24
             * gpstime : 1537786925
             * doorstatus : 0
             * icontype : 1
             * groupid : 4
             * battery :
             * devicetype : MT01-II
             * acctime : 1537786914
             * systime : 1537786925
             * hearttime : 1537786936
             * temperature :
             * chargestatus : 0
             * speed : 0
             * status : off
             * externalpower : -999999
             * todaymileage : 0
             * driverinfo : {"id":"","name":""}
             * odometer : 14977314
             * fuelpercentage : -1
             * defencestatus : -1
             * airconditiontime : 0
             * validate : true
             */

            private int overspeed;
            private int course;
            private int deviceid;
            private long gpstime;
            /**
             * -1 unless setDoorstatus is called, so an entry that never receives a door value
             * reads -1 and stays distinct from the sample's 0.
             */
            private int doorstatus = -1;
            private String devicename;
            private int icontype;
            private int groupid;
            /**
             * lat and lng are doubles that read 0.0 when not set; they are absent from the sample
             * list above.
             */
            private double lat;
            private double lng;
            /**
             * Kept as a String, as are temperature and fuelpercentage, so callers must parse it
             * before doing arithmetic.
             */
            private String battery;
            private String devicetype;
            private long acctime;
            private long systime;
            /**
             * imei is a String that is not in the sample list, so it reads null until set.
             */
            private String imei;
            private long hearttime;
            private String temperature;
            /**
             * Defaults to -1, like doorstatus, defencestatus and oilpowerstatus; the other int
             * fields default to 0.
             */
            private int chargestatus = -1;
            private int speed;
            private String status;
            /**
             * A double, so the sample's -999999 is stored and returned as -999999.0.
             */
            private double externalpower;
            private long todaymileage;
            /**
             * null until setDriverinfo runs; check it before calling getName or getId.
             */
            private DriverinfoBean driverinfo;
            private long odometer;
            /**
             * A String although the sample value is -1, so a numeric comparison needs parsing
             * first.
             */
            private String fuelpercentage;
            private int defencestatus = -1;
            private long airconditiontime;
            /**
             * Defaults to false; the sample sets it true.
             */
            private boolean validate;
            private String fuel;
            /**
             * engineidlestatus, airconditionstatus, accstatus and hasobddata are ints that read 0
             * when not set.
             */
            private int engineidlestatus;
            private long engineidlestarttime;
            /**
             * expiretime and onlinetime are longs that read 0 until set.
             */
            private long expiretime;
            private long onlinetime;
            private int airconditionstatus;
            private int accstatus;
            private int hasobddata;
            private String carnumber;
            /**
             * A list of strings, null until set, kept apart from the single temperature string.
             */
            private List<String> temperaturelist;
            private int oilpowerstatus = -1;

            /**
             * vehiclepicture and thumbnailurl are plain Strings, null until set; this class does
             * not load or check them.
             */
            private String vehiclepicture;
            private String thumbnailurl;
            /**
             * The accessors below only read or write their field; none converts units or checks
             * ranges.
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

            public long getExpiretime() {
                return expiretime;
            }

            public void setExpiretime(long expiretime) {
                this.expiretime = expiretime;
            }

            public long getOnlinetime() {
                return onlinetime;
            }

            public void setOnlinetime(long onlinetime) {
                this.onlinetime = onlinetime;
            }

            public String getFuelpercentage() {
                return fuelpercentage;
            }

            public void setFuelpercentage(String fuelpercentage) {
                this.fuelpercentage = fuelpercentage;
            }

            public int getAirconditionstatus() {
                return airconditionstatus;
            }

            public void setAirconditionstatus(int airconditionstatus) {
                this.airconditionstatus = airconditionstatus;
            }

            public long getAirconditiontime() {
                return airconditiontime;
            }

            public void setAirconditiontime(long airconditiontime) {
                this.airconditiontime = airconditiontime;
            }

            public String getFuel() {
                return fuel;
            }

            public void setFuel(String fuel) {
                this.fuel = fuel;
            }

            public int getAccstatus() {
                return accstatus;
            }

            public void setAccstatus(int accstatus) {
                this.accstatus = accstatus;
            }

            public int getHasobddata() {
                return hasobddata;
            }

            public void setHasobddata(int hasobddata) {
                this.hasobddata = hasobddata;
            }

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public int getChargestatus() {
                return chargestatus;
            }

            public void setChargestatus(int chargestatus) {
                this.chargestatus = chargestatus;
            }

            public int getOilpowerstatus() {
                return oilpowerstatus;
            }

            public void setOilpowerstatus(int oilpowerstatus) {
                this.oilpowerstatus = oilpowerstatus;
            }

            public int getDefencestatus() {
                return defencestatus;
            }

            public void setDefencestatus(int defencestatus) {
                this.defencestatus = defencestatus;
            }

            /**
             * Returns the stored double unchanged, including negative values such as -999999.0
             * from the sample.
             */
            public double getExternalpower() {
                return externalpower;
            }

            public void setExternalpower(double externalpower) {
                this.externalpower = externalpower;
            }



            public String getImei() {
                return imei;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            /**
             * Returns -1 when setDoorstatus was never called, because of the field initializer.
             */
            public int getDoorstatus() {
                return doorstatus;
            }

            public void setDoorstatus(int doorstatus) {
                this.doorstatus = doorstatus;
            }

            public String getBattery() {
                return battery;
            }

            public void setBattery(String battery) {
                this.battery = battery;
            }

            public long getAcctime() {
                return acctime;
            }

            public void setAcctime(long acctime) {
                this.acctime = acctime;
            }

            public long getSystime() {
                return systime;
            }

            public void setSystime(long systime) {
                this.systime = systime;
            }

            public String getCarnumber() {
                return carnumber;
            }

            public void setCarnumber(String carnumber) {
                this.carnumber = carnumber;
            }

            public long getHearttime() {
                return hearttime;
            }

            public void setHearttime(long hearttime) {
                this.hearttime = hearttime;
            }

            public int getSpeed() {
                return speed;
            }

            public void setSpeed(int speed) {
                this.speed = speed;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            /**
             * This boolean getter uses the is prefix, so the bean property is validate.
             */
            public boolean isValidate() {
                return validate;
            }

            public void setValidate(boolean validate) {
                this.validate = validate;
            }

            public int getDeviceid() {
                return deviceid;
            }

            public void setDeviceid(int deviceid) {
                this.deviceid = deviceid;
            }

            public int getCourse() {
                return course;
            }

            public void setCourse(int course) {
                this.course = course;
            }

            public long getGpstime() {
                return gpstime;
            }

            public void setGpstime(long gpstime) {
                this.gpstime = gpstime;
            }

            public int getOverspeed() {
                return overspeed;
            }

            public void setOverspeed(int overspeed) {
                this.overspeed = overspeed;
            }

            public String getDevicename() {
                return devicename;
            }

            public void setDevicename(String devicename) {
                this.devicename = devicename;
            }

            public String getDevicetype() {
                return devicetype;
            }

            public void setDevicetype(String devicetype) {
                this.devicetype = devicetype;
            }

            /**
             * groupid here has the same int type as GroupsBean.groupid.
             */
            public int getGroupid() {
                return groupid;
            }

            public void setGroupid(int groupid) {
                this.groupid = groupid;
            }

            /**
             * Returns 0.0 when setLat was never called, which cannot be told apart from a real
             * zero latitude.
             */
            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public int getIcontype() {
                return icontype;
            }

            public void setIcontype(int icontype) {
                this.icontype = icontype;
            }

            public String getThumbnailurl() {
                return thumbnailurl;
            }

            public void setThumbnailurl(String thumbnailurl) {
                this.thumbnailurl = thumbnailurl;
            }

            public String getVehiclepicture() {
                return vehiclepicture;
            }

            public void setVehiclepicture(String vehiclepicture) {
                this.vehiclepicture = vehiclepicture;
            }
            /**
             * Nested driver record with a string id and name, both null until set.
             */
            public static class DriverinfoBean implements Serializable{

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
}
