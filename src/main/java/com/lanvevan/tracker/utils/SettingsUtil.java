/*
 * Typed getters and setters over ShareData hold the app's local preferences: refresh intervals,
 * display unit codes, engine idle minutes, the timezone offset, push token, geocoding keys,
 * update-check state, map options and demo-login values. Most accessors are bound to one fixed
 * key, and each one tolerates a null ShareData: setters then do nothing, and getters fall back to
 * a default. The two saveUserUnitSettings overloads copy server-side unit settings into these
 * keys. The force-update pair stores an AppUpdataEntry as Gson JSON, which VersionUtils reads back
 * when deciding whether to offer an update.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.model.AppUpdataEntry;
import com.lanvevan.tracker.model.CustomSettingsEntry;
import com.lanvevan.tracker.model.UserEntry;

import java.util.Random;

public class SettingsUtil {
    /**
     * Returned when ShareData is null or the key has never been written, the same as the other
     * defaults below.
     */
    private static final int DEFAULT_MONITOR_INTERVAL = 10;
    private static final int DEFAULT_TRACKING_INTERVAL = 10;
    /**
     * Unit code 1 is also the default for the pressure, volume, temperature and fuel-efficiency
     * units, not only for mileage.
     */
    private static final int DEFAULT_MILEAGE_UNIT = 1;
    /**
     * Offset in minutes: 8 * 60 = 480, which is eight hours. It uses the same unit as the minutes
     * parameter of setUserTimezone.
     */
    private static final int DEFAULT_TIMEZONE = 8 * 60;

    public static int getMonitorInterval(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MONITOR_INTERVAL;
        }
        return shareData.getInt("MonitorInterval",DEFAULT_MONITOR_INTERVAL);
    }

    public static void setMonitorInterval(ShareData shareData,int interval){
        if (shareData == null){
            return;
        }
        shareData.setInt("MonitorInterval",interval);
    }

    public static int getTrackingInterval(ShareData shareData){
        if (shareData == null){
            return DEFAULT_TRACKING_INTERVAL;
        }
        return shareData.getInt("TrackingInterval",DEFAULT_TRACKING_INTERVAL);
    }

    public static void setTrackingInterval(ShareData shareData,int interval){
        if (shareData == null){
            return;
        }
        shareData.setInt("TrackingInterval",interval);
    }

    /*
    * 里程单位
    * */
    public static int getMileageUnit(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MILEAGE_UNIT;
        }
        return shareData.getInt("MileageUnit", DEFAULT_MILEAGE_UNIT);
    }

    public static String getMileageUnitShow(Context cx, ShareData shareData){
        // The distance and speed display helpers both derive their text from the mileage code, so
        // the two units always change together.
        return CalculateUtil.getDistanceUnitDisplay(cx,getMileageUnit(shareData));
    }

    public static String getSpeedUnitShow(Context cx, ShareData shareData){
        return CalculateUtil.getSpeedUnitDisplay(cx,getMileageUnit(shareData));
    }

    public static void setMileageUnit(ShareData shareData,int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("MileageUnit", value);
    }

    /*
    * 压力单位
    * */
    public static int getPressureUnit(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MILEAGE_UNIT;
        }
        return shareData.getInt("PressureUnit", DEFAULT_MILEAGE_UNIT);
    }

    public static void setPressureUnit(ShareData shareData,int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("PressureUnit", value);
    }

    /*
    * 发动机怠速时间
    * */
    public static void setEngineIdle(ShareData shareData,int minute){
        if (shareData == null){
            return;
        }
        shareData.setInt("EngineIdle", minute);
    }

    /**
     * Unlike the unit getters, idle time defaults to 0 minutes.
     */
    public static int getEngineIdle(ShareData shareData){
        if (shareData == null){
            return 0;
        }
        return shareData.getInt("EngineIdle", 0);
    }

    /*
     * 容量单位
     * */
   public static int getVolumeUnit(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MILEAGE_UNIT;
        }
        return shareData.getInt("VolumeUnit", DEFAULT_MILEAGE_UNIT);
    }

    public static void setVolumeUnit(ShareData shareData,int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("VolumeUnit", value);
    }

    /*
     * 温度单位
     * */
    public static int getTemperatureUnit(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MILEAGE_UNIT;
        }
        return shareData.getInt("TemperatureUnit", DEFAULT_MILEAGE_UNIT);
    }

    public static void setTemperatureUnit(ShareData shareData, int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("TemperatureUnit", value);
    }

    /*
     * 燃油效率单位
     * */
   public static int getFuelEfficiencyUnit(ShareData shareData){
        if (shareData == null){
            return DEFAULT_MILEAGE_UNIT;
        }
        return shareData.getInt("FuelEfficiencyUnit", DEFAULT_MILEAGE_UNIT);
    }

    public static void setFuelEfficiencyUnit(ShareData shareData, int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("FuelEfficiencyUnit", value);
    }

    public static int getUserTimezone(ShareData shareData){
        if (shareData == null){
            return DEFAULT_TIMEZONE;
        }
        return shareData.getInt("USER_TIMEZONE", DEFAULT_TIMEZONE);
    }

    public static void setUserTimezone(ShareData shareData,int minutes){
        if (shareData == null){
            return;
        }
        shareData.setInt("USER_TIMEZONE", minutes);
    }

    /**
     * Copies unit codes from the logged-in user's settings. A code of 0 or below counts as unset
     * and leaves the stored value as it is. The expire-tip flag is written unconditionally, unlike
     * in the CustomSettingsEntry overload.
     */
    public static void saveUserUnitSettings(UserEntry userEntry,ShareData shareData){
        if (userEntry == null || shareData == null){
            return;
        }
        UserEntry.RecordBean.SettingsBean settings = userEntry.getRecord().getSettings();
        if (settings == null){
            return;
        }
        if (settings.getCapacity() > 0){
            SettingsUtil.setVolumeUnit(shareData,settings.getCapacity());
        }
        if (settings.getDistance() > 0){
            SettingsUtil.setMileageUnit(shareData,settings.getDistance());
        }
        if (settings.getTemperature() > 0){
            SettingsUtil.setTemperatureUnit(shareData,settings.getTemperature());
        }
        if (settings.getPressure() > 0){
            SettingsUtil.setPressureUnit(shareData,settings.getPressure());
        }
        // Uses >= so that an idle time of 0 can be saved; only negative values are skipped.
        if (settings.getAccidle() >= 0){
            SettingsUtil.setEngineIdle(shareData,settings.getAccidle());
        }
        setShowExpireTips(shareData,settings.isShowDeviceExpire());
    }
    /*
     * 保存自定义单位设置
     * */
    public static void saveUserUnitSettings(CustomSettingsEntry userEntry,ShareData shareData){
        if (userEntry == null || shareData == null){
            return;
        }
        if (userEntry.getRecord().getCapacity() > 0){
            SettingsUtil.setVolumeUnit(shareData,userEntry.getRecord().getCapacity());
        }
        if (userEntry.getRecord().getDistance() > 0){
            SettingsUtil.setMileageUnit(shareData,userEntry.getRecord().getDistance());
        }
        if (userEntry.getRecord().getTemperature() > 0){
            SettingsUtil.setTemperatureUnit(shareData,userEntry.getRecord().getTemperature());
        }
        if (userEntry.getRecord().getPressure() > 0){
            SettingsUtil.setPressureUnit(shareData,userEntry.getRecord().getPressure());
        }
        if (userEntry.getRecord().getAccidle() >= 0){
            SettingsUtil.setEngineIdle(shareData,userEntry.getRecord().getAccidle());
        }
    }

    public static String getFcmToken(ShareData shareData){
        if (shareData == null){
            return "";
        }
        return shareData.getString("FCM_TOKEN","");
    }
    /*
    * 最后检测app版本时间戳
    * */
    public static void setCheckAppVersionTime(ShareData shareData,long timestamp){
        if (shareData == null){
            return;
        }
        shareData.setLong("CheckAppVersionTime",timestamp);
    }

    public static long getCheckAppVersionTime(ShareData shareData){
        if (shareData == null){
            return 0;
        }
        // Returns 0 until the first call to setCheckAppVersionTime, so a caller that measures
        // elapsed time sees the last check as very old.
        return shareData.getLong("CheckAppVersionTime",0);
    }

    /*
     * 最后检查逆地理编码配置时间戳
     * */
    public static void setGeocodingConfigTime(ShareData shareData,long timestamp){
        if (shareData == null){
            return;
        }
        shareData.setLong("GeocodingConfigTime",timestamp);
    }

    public static long getGeocodingConfigTime(ShareData shareData){
        if (shareData == null){
            return 0;
        }
        return shareData.getLong("GeocodingConfigTime",0);
    }

    public static void setGeocodingArea(ShareData shareData,String area){
        // A null area is ignored, so the previous value stays; empty text is still written.
        if (shareData == null || area == null){
            return;
        }
        shareData.setString("GeocodingArea",area);
    }

    public static String getGeocodingArea(ShareData shareData){
        if (shareData == null){
            return "";
        }
        return shareData.getString("GeocodingArea","");
    }

    public static void setFcmToken(ShareData shareData,String fcmToken){
        if (shareData == null){
            return;
        }
        shareData.setString("FCM_TOKEN",fcmToken);
    }

    /**
     * Stores the raw key list as a single string; getGeocodingOneGoogleKey expects the keys
     * separated by commas.
     */
    public static void setGeocodingGoogleKeys(ShareData shareData,String key){
        if (shareData == null ||key == null){
            return;
        }
        shareData.setString("GeocodingGoogleKey",key);
    }

    public static String getGeocodingGoogleKeys(ShareData shareData){
        if (shareData == null){
            return "";
        }
        return shareData.getString("GeocodingGoogleKey","");
    }
    /*
     *  返回一个google key
     * */
    public static String getGeocodingOneGoogleKey(ShareData shareData){
        // Returns null, not empty text, when no keys are stored or ShareData is null. Otherwise it
        // picks one entry uniformly at random: with three entries, nextInt(3) yields index 0, 1 or
        // 2. Entries are not trimmed, so spaces around commas stay in the result. String.split
        // drops trailing empty parts, so "a,b," gives two entries.
        String keys = getGeocodingGoogleKeys(shareData);
        if (TextUtils.isEmpty(keys)){
            return null;
        }
        String[] arrKeys = keys.split(",");
        Random random = new Random();
        return arrKeys[random.nextInt(arrKeys.length)];
    }
    /*
    * 应用链接
    * */
    public static void setApplink(ShareData shareData,String link){
        if (shareData == null || link == null){
            return;
        }
        shareData.setString("AppLink",link);
    }

    public static String getApplink(ShareData shareData){
        if (shareData == null){
            return "";
        }
        return shareData.getString("AppLink","");
    }
    /*
    * 是否显示poi点
    * */
    public static boolean isShowPoi(ShareData shareData){
        if (shareData == null){
            return false;
        }
        return shareData.getBoolean("DisplayPoi",false);
    }

    public static void setPoiShowSettings(ShareData shareData,boolean show){
        if (shareData == null){
            return;
        }
        shareData.setBoolean("DisplayPoi",show);
    }
    /*
     * 是否显示地图标签
     * */
    public static boolean isShowLabelOnMap(ShareData shareData){
        if (shareData == null){
            return false;
        }
        return shareData.getBoolean("DisplayLabel",false);
    }

    public static void setShowLabelOnMap(ShareData shareData,boolean show){
        if (shareData == null){
            return;
        }
        shareData.setBoolean("DisplayLabel",show);
    }
    /*
     * 漂移过滤阈值
     * */
    public static int getDriftFilterThreshold(ShareData shareData){
        if (shareData == null){
            return 2;
        }
        return shareData.getInt("DriftFilterThreshold", 2);
    }

    public static void setDriftFilterThreshold(ShareData shareData,int value){
        if (shareData == null){
            return;
        }
        shareData.setInt("DriftFilterThreshold", value);
    }

    /*
     * 忽略版本号
     * */
    public static String getIgnoredNewVersion(ShareData shareData){
        if (shareData == null){
            return "";
        }
        return shareData.getString("IgnoredNewVersion", "");
    }

    public static void setIgnoredNewVersion(ShareData shareData,String version){
        if (shareData == null){
            return;
        }
        // Passing null also removes the cached force-update entry before the null is handed on to
        // setString. VersionUtils passes empty text instead, which clears the ignore without
        // touching that cache.
        if (version == null){
            shareData.clearInfo("ForceUpdateVersion");
        }
        shareData.setString("IgnoredNewVersion", version);
    }
    /*
     * 读取缓存的强制更新版本信息
     * */
    public static AppUpdataEntry getForceUpdateVersionInfo(ShareData shareData){
        if (shareData == null){
            return null;
        }
        String updateInfo = shareData.getString("ForceUpdateVersion", "");
        if (TextUtils.isEmpty(updateInfo)){
            return null;
        }
        // Uses lenient parsing with nulls serialized. The settings must match the builder in
        // setForceUpdateVersionInfo so that cached JSON reads back into the same shape.
        Gson gson = new GsonBuilder().setLenient().enableComplexMapKeySerialization().serializeNulls().create();
        return gson.fromJson(updateInfo,AppUpdataEntry.class);
    }
    /*
     * 缓存强制更新版本信息
     * */
    public static void setForceUpdateVersionInfo(ShareData shareData,AppUpdataEntry entry){
        if (shareData == null){
            return;
        }
        // For a null entry the key is cleared first, and the write that follows stores Gson's text
        // for null. getForceUpdateVersionInfo parses that text back to null.
        if (entry == null){
            shareData.clearInfo("ForceUpdateVersion");
        }
        Gson gson = new GsonBuilder().setLenient().enableComplexMapKeySerialization().serializeNulls().create();
        String infoString = gson.toJson(entry);
        Log.i("ForceUpdateVersionInfo","#####"+infoString);
        shareData.setString("ForceUpdateVersion", infoString);
    }
    /*
     * 地图类型
     * */
    public static int getChoseGoogleMapType(ShareData shareData){
        // Valid types are 1 to 4. The default is 4 when Constants.Config.isNordicGPSMap is set and
        // 1 otherwise, and a stored 0 or 5 is replaced by that default when read.
        int defaultType = Constants.Config.isNordicGPSMap ? 4 : 1;
        if (shareData == null){
            return defaultType;
        }
        int type = shareData.getInt("GoogleMapType", defaultType);
        if (type < 1 || type > 4){
            return defaultType;
        }
        return type;
    }

    public static void setChoseGoogleMapType(ShareData shareData,int type){
        if (shareData == null){
            return;
        }
        // There is no range check on write; out-of-range values are filtered when read.
        shareData.setInt("GoogleMapType", type);
    }
    /*
    * 客服电话信息
    * */
    public static String getSupportCall(ShareData shareData){
        if (shareData == null){
            return null;
        }
        // Returns null, not empty text, when nothing has been stored.
        return shareData.getString("SupportCall", null);
    }

    public static void setSupportCallInfo(ShareData shareData,String infoStr){
        if (shareData == null){
            return;
        }
        shareData.setString("SupportCall", infoStr);
    }
    /*
     * 是否选择同意服务条款
     * */
    public static boolean getCheckServiceTerms(ShareData shareData){
        if (shareData == null){
            return false;
        }
        // Stored as the int 1 or 0 rather than as a boolean; any stored value other than 1 reads
        // as not agreed.
        return shareData.getInt("CHECK__SERVICE_TERMS", 0) == 1;
    }

    public static void setCheckServiceTerms(ShareData shareData, boolean is){
        if (shareData == null){
            return;
        }
        shareData.setInt("CHECK__SERVICE_TERMS", is ? 1 : 0);
    }

    public static void setShowDemo(ShareData shareData,boolean show){
        if (shareData == null){
            return;
        }
        shareData.setBoolean("DemoShow", show);
    }
    public static boolean isShowDemo(ShareData shareData){
        if (shareData == null){
            return false;
        }
        return shareData.getBoolean("DemoShow", false);
    }
    public static void setShowFindpwd(ShareData shareData,boolean show){
        if (shareData == null){
            return;
        }
        shareData.setBoolean("FindPwdShow", show);
    }
    public static boolean isShowFindpwd(ShareData shareData){
        if (shareData == null){
            return false;
        }
        return shareData.getBoolean("FindPwdShow", false);
    }

    /*
    * 是否显示设备即将到期提醒字样
    * */
    public static void setShowExpireTips(ShareData shareData,boolean show){
        if (shareData == null){
            return;
        }
        shareData.setBoolean("ShowExpireTips", show);
    }
    public static boolean isShowExpireTips(ShareData shareData){
        if (shareData == null){
            return false;
        }
        return shareData.getBoolean("ShowExpireTips", false);
    }
    public static void setDemoAccount(ShareData shareData,String account){
        // A null account is ignored, so an earlier value stays.
        if (shareData == null ||account == null){
            return;
        }
        shareData.setString("DemoAccount",account);
    }
    public static String getDemoAccount(ShareData shareData){
        if (shareData == null){
            return null;
        }
        return shareData.getString("DemoAccount",null);
    }

    public static void setDemoPasswdMd5(ShareData shareData,String passwdMd5){
        // Stores the digest exactly as given; no hashing happens here.
        if (shareData == null ||passwdMd5 == null){
            return;
        }
        shareData.setString("DemoPasswordMd5",passwdMd5);
    }
    public static String getDemoPasswdMd5(ShareData shareData){
        if (shareData == null){
            return null;
        }
        return shareData.getString("DemoPasswordMd5",null);
    }
}
