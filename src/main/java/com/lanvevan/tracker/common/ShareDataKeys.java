/*
 * Names the keys under which settings and session values are kept in preferences. Each constant is
 * only a key; the type of its value depends on the getter and setter that callers use. In the
 * application class, NET_HTTP_HEAD holds the saved agentinfo string and APP_LOCALE holds the int
 * used to choose the header locale.
 */
package com.lanvevan.tracker.common;

public class ShareDataKeys {
    public static final String UID = "uid";// uid for app 登录、注册、注销uid发生变化；
    public static final String RemPw = "RemPw";// Remember Password
    public static final String Pw = "Pw";
    public static final String IsLOGIN = "isLogin";
    public static final String IsFirstIn = "isFirstLogin";// isFirst
    public static final String APP_MAP = "AppMap";
    /**
     * Read with getInt and a default of 0; LanguageUtil maps the value to a locale entry, and a
     * null result falls back to the system locale.
     */
    public static final String APP_LOCALE="AppLocale";
    public static final String APP_LINK = "AppLink";
    public static final String CHECK_SERVICE_TERMS = "CHECK__SERVICE_TERMS";
    public static final String Android6FirstTime = "Android6Firsttime";
    public static final String TIMEZONE = "USER_TIMEZONE";
    public static final String DisplayLabelOnMap = "DisplayLabel";//0-noDisplay 1-Display
    public static final String GoogleMapType = "GoogleMapType";//0-Road Map 1-Satellite Map
    //用于存储：请求的时间间隔，存储在SharedData.
    public static final String INTERVAL_TRACKING = "TrackingInterval";//用于请求参数，查看timestamp是否有新数据
    public static final String INTERVAL_MONITOR = "MonitorInterval";//用于请求参数，参数为timestamp的时间点，根据该时间点请求所有device的信息

    /**
     * Rewritten on every getHttpHeader call with ten pipe-separated fields and read back with ""
     * as the default.
     */
    public static final String NET_HTTP_HEAD = "HttpHead";
    public static final String GEOCODING_AREA = "GeocodingArea";//标示某个区域对应的数值
    public static final String GEOCODING_CONFIG_TIME = "GeocodingConfigTime";
    public static final String GEOCODING_APIKEY_GOOGLE = "GeocodingGoogleKey";

    /**
     * Reading a key always needs the exact same string, so renaming a value here makes entries
     * stored earlier under the old name unreachable.
     */
    public static final String ForceUpdateVersion = "ForceUpdateVersion";
    public static final String IgnoredNewVersion = "IgnoredNewVersion";
    public static final String VersionCode = "VersionCode";
    public static final String Check_APP_VERSION_TIME = "CheckAppVersionTime";

    public static final String FUEL_EFFICIENCY_UNIT = "FuelEfficiencyUnit";
    public static final String DisplayPoi = "DisplayPoi";
    public static final String MILEAGE_UNIT = "MileageUnit";
    public static final String VOLUME_UNIT = "VolumeUnit";
    public static final String TEMPERATURE_UNIT = "TemperatureUnit";
    public static final String PRESSURE_UNIT = "PressureUnit";
    public static final String SupportCall = "SupportCall";

    public static final String DEMO_SHOW="DemoShow";
    public static final String DEMO_ACCOUNT="DemoAccount";
    public static final String DEMO_PASSWORDMD5="DemoPasswordMd5";
    public static final String FINDPWD_SHOW = "FindPwdShow";

    public static final String ENGINE_IDLE = "EngineIdle";// EngineIdle
    //是否显示过期提示：1-显示；0-不显示
    public static final String SHOW_EXPIRE_TIPS = "ShowExpireTips";

    public static final String DriftFilterThreshold = "DriftFilterThreshold";
    
    public static final String FCM_TOKEN = "FCM_TOKEN";
}
