/*
 * Central table of fixed values the app shares: server endpoints, numeric codes for reports,
 * cards, pages, icons and units, request codes, reload intervals and two fixed dates. Most fields
 * are compile-time constants, so javac copies their values into every class that reads them, and a
 * change here needs those classes rebuilt too. The rest are computed when their class is first
 * initialized: the two Date fields through DateUtil, and the endpoint strings through
 * String.format or concatenation with Config.RootUrl. Because Urls reads the non-constant
 * Config.RootUrl, first touching Urls initializes Config before any Urls field is set.
 */
package com.lanvevan.tracker.common;

import com.lanvevan.tracker.utils.DateUtil;

import java.util.Date;

/**
 * Holds only static members; the nested static classes group related codes, so callers write forms
 * such as Constants.Urls.urlLogout or Constants.ReportType.tripReport.
 */
public class Constants {
    public final static String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    public final static String PACKAGE_GOOGLEMAP = "com.google.android.apps.maps";
    public static final String GEOCODING_AREA_ALL = "all";

    /**
     * 3600000 ms is one hour, so this is 14,400,000 ms, or four hours; the L suffix on the second
     * operand makes the multiplication happen in long arithmetic.
     */
    public static final long CONFIG_RELOAD_INTERVAL = 4 * 3600000L;
    /**
     * One hour in milliseconds, the same unit as the config interval above but not the same unit
     * as SUPPORT_CALL_EXPIRE_SECONDS at the end.
     */
    public static final long CHECK_APP_VERSION_RELOAD_INTERVAL = 3600000L;

    /**
     * Both dates are built once, when Constants is first initialized, by passing these text
     * timestamps to DateUtil; whatever DateUtil returns for them stays fixed for the life of the
     * process.
     */
    public static final Date LIFELONG_TIME = DateUtil.getDateByStringTime("2099-12-31 12:00:00") ;
    public static final Date ONLINE_BASETIME = DateUtil.getDateByStringTime("2014-01-02 00:00:00") ;

    /**
     * An independent default from DeviceConfig.EfenceCircleRDefault, which holds 200; changing one
     * does not change the other.
     */
    public final static int GeoFenceDefaultRadius = 300;
    public final static int DTC_CONFIRMED = 1;
    public final static int DTC_UNCONFIRMED = 2;

    /**
     * Three distinct dialog outcome codes, -2, 0 and 1; only Done is positive, so a test such as
     * result > 0 matches Done alone.
     */
    public final static int DialogOperationClickSpace = -2;
    public final static int DialogOperationCancel = 0;
    public final static int DialogOperationDone = 1;
    public final static int SHOW_EXPIRE_TIPS_DAYS = 30;
    /**
     * -1 lies outside ReportType's range of 1 to 17, so it can never equal a real report type.
     */
    public final static int REPORT_TYPE_SEARCH_ALL = -1;

    /**
     * Report file format codes, 1 and 2.
     */
    public final static int ReportFile_EXCEL = 1;
    public final static int ReportFile_PDF = 2;

    public static class Config{
        /**
         * DEBUG and isNordicGPSMap are constant false, so javac drops any branch guarded only by
         * them from the referencing classes; flipping either needs those classes recompiled, not
         * just this one.
         */
        public static final boolean DEBUG = false;
        public static final String HTTP_HEADER = "FLEETAPP";
        public static final String STORE_FOLDER = "FLEETAPP";

        /**
         * Result code that marks a successful server reply; the NetCode values below all lie far
         * above it.
         */
        public static final int NET_SUCCESS_CODE = 0;
        public static final int PlaybackTimeRangeMaxDays = 31;
        public static final int PlayBackMinSpeed = 2;
        public static final int MaxLoginAccount = 3;

        /**
         * Geocoding names and map-type names share the values "GOOGLE" and "BAIDU", so a string
         * holding one matches both families; "MapBox" is mixed-case, and String.equals is
         * case-sensitive.
         */
        public static final String GEOCODING_GOOGLE = "GOOGLE";
        public static final String GEOCODING_BAIDU = "BAIDU";

        public static final String MAP_TYPE_GOOGLE = "GOOGLE";
        public static final String MAP_TYPE_BAIDU = "BAIDU";
        public static final String MAP_TYPE_MAPBOX = "MapBox";

        public static final boolean isNordicGPSMap = false;

        /**
         * A constant string; every endpoint built with String.format below derives from it, so
         * changing it moves all of them together.
         */
        public static final String HOST = "app2.tracker.example";
        /**
         * Not final, so the array reference and its entries can be replaced at runtime.
         * HOST.substring(5) drops HOST's first five characters, the four-character first label and
         * its dot, leaving the parent domain.
         */
        public static String[] VALDATE_HOSTS = new String[]{
                "tracker.example",
                HOST.substring(5),
                "google.com",
                "baidu.com",
                "statkart.no",
                "development.com",
                "itrack.example",
        };

        /**
         * Ends with "?" so Urls can append "method=<name>" directly; for example urlUserLogin
         * becomes the App2Service path with the query method=login. These three strings are
         * formatted once, at Config initialization.
         */
        public static final String RootUrl = String.format("https://%s/App2Service?", HOST);
        public static final String REPORTDOWNLOAD_URL= String.format("https://%s/download/report/file?", HOST);
        /**
         * Already carries its method=config query, unlike RootUrl, so nothing else is appended to
         * it here.
         */
        public static final String urlConfiguration= String.format("https://%s/App2Service?method=config", HOST);

    }

    public static class Urls {
        /**
         * Each entry here is RootUrl followed by one method value; the text after method= goes out
         * exactly as written, so its spelling and case, such as saveOverspeedAlarmInfo next to
         * editdevice, are part of the request.
         */
        public static final String urlUserLogin = Config.RootUrl + "method=login";
        public static final String urlCheckAppVersion = Config.RootUrl + "method=latestversion";
        public static final String urlCustomerDeviceAndGpsone = Config.RootUrl + "method=customerDeviceAndGpsone";
        public static final String urlMonitor = Config.RootUrl + "method=monitor";
        public static final String urlDeviceAndGpsone = Config.RootUrl + "method=deviceAndGpsone";
        public static final String urlDeviceTrack = Config.RootUrl + "method=track";
        public static final String urlModifypwd = Config.RootUrl + "method=modifypwd";
        /**
         * Password retrieval uses its own /api paths on HOST instead of App2Service, each ending
         * in "?" so query parameters can follow directly.
         */
        public static final String urlFindPwdSend = String.format("https://%s/api/retrieve/code/send?", Config.HOST);
        public static final String urlFindPwdSet = String.format("https://%s/api/retrieve/password/set?", Config.HOST);
        public static final String urlPlayBack = Config.RootUrl + "method=playback";
        public static final String urlMyProviderInfo = Config.RootUrl + "method=myProviderInfo";
        public static final String urlSaveOverspeedAlarmInfo = Config.RootUrl + "method=saveOverspeedAlarmInfo";
        public static final String urlEditOverspeedSwitch = Config.RootUrl + "method=editOverspeedSwitch";
        public static final String urlEditOverspeedValue = Config.RootUrl + "method=editOverspeedValue";
        /**
         * The field name and the method value differ here; what is sent is the method value
         * editAccSwitch, not anything derived from the field name.
         */
        public static final String urlSaveAccAlarmInfo = Config.RootUrl + "method=editAccSwitch";
        public static final String urlEditdevice = Config.RootUrl + "method=editdevice";
        public static final String urlUploadDeviceImage = Config.RootUrl + "method=uploadVehiclePicture";
        public static final String urlCmdlist = Config.RootUrl + "method=cmdlist";
        public static final String urlSendcmd = Config.RootUrl + "method=sendcmd";
        public static final String urlCmdStatus = Config.RootUrl + "method=cmdstatus";
        public static final String urlGetsos = Config.RootUrl + "method=getsos";
        public static final String urlSetsos = Config.RootUrl + "method=setsos";
        public static final String urlEfencelist = Config.RootUrl + "method=efencelist";
        public static final String urlewefence = Config.RootUrl + "method=newefence";
        public static final String urlEditefence = Config.RootUrl + "method=editefence";
        public static final String urlSwitchefence = Config.RootUrl + "method=switchefence";
        public static final String urlDeleteefence = Config.RootUrl + "method=deleteefence";
        public static final String urlMyprofile = Config.RootUrl + "method=myprofile";
        public static final String urlEditMyprofile = Config.RootUrl + "method=editprofile";
        public static final String urlEditPratrait = Config.RootUrl + "method=editPortrait";
        public static final String urlAlarmList = Config.RootUrl + "method=alarmList";
        public static final String urlClearallalarm = Config.RootUrl + "method=clearallalarm";
        public static final String urlAlarmsettings = Config.RootUrl + "method=alarmsettings";
        public static final String urlSaveAlarmSettings = Config.RootUrl + "method=saveAlarmSettings";
        public static final String urlAlarmdetail = Config.RootUrl + "method=alarmDetail";
        public static final String urlUnreadAlarmNumber = Config.RootUrl + "method=unreadAlarmNumber";
        public static final String urlSubCustomer = Config.RootUrl + "method=subCustomerList";
        public static final String urlSubCustomer2 = Config.RootUrl + "method=subCustomerList2";

        /**
         * Absolute third-party geocoding endpoints that do not use HOST; each already carries
         * parameters and ends without "?" or "&", unlike the RootUrl-based entries.
         */
        public final static String urlBaiduAddress = "http://api.map.baidu.com/geocoder/v2/?output=json&pois=1";
        public final static String urlGoogleAddress = "https://maps.google.com/maps/api/geocode/json?language=en&sensor=true";

        /**
         * Geocode endpoint on HOST, ending in "?" like RootUrl, so its parameters can be appended
         * directly.
         */
        public final static String urlProtrackAddress = String.format("https://%s/api/geocode?", Config.HOST);

        /**
         * A separate method value, cmdlist2, alongside urlCmdlist's cmdlist; the two are distinct
         * requests.
         */
        public static final String urlCmdlist2 = Config.RootUrl + "method=cmdlist2";
        public static final String urlCmdhistory = Config.RootUrl + "method=cmdhistory";
        public static final String urlTirePressure = Config.RootUrl + "method=tirepressuredetail";
        public static final String urlSearch = Config.RootUrl + "method=search";
        public static final String urlShareList = Config.RootUrl + "method=sharelinkhistory";
        public static final String urlNewShareLink = Config.RootUrl + "method=buildsharelink";
        public static final String urlUpdateShareLinkStatus = Config.RootUrl + "method=updatesharelinkstatus";
        public static final String urlDeleteAlarm = Config.RootUrl + "method=deletealarm";
        public static final String urlEditTimezone = Config.RootUrl + "method=edittimezone";

        public static final String urlGetCustomerSettings = Config.RootUrl + "method=getCustomerSettings";
        public static final String urlSaveCustomerSettings = Config.RootUrl + "method=setCustomerSettings";
        public final static String urlQuicklySetGeoFence = Config.RootUrl + "method=quicklyNewGeofence";

        public static final String urlGetObdData = Config.RootUrl + "method=getObdDataOne";

        //客户树相关
        public static final String urlSearchCustomerTree = Config.RootUrl + "method=searchcustomertree";

        //兴趣点相关
        public static final String urlPoiList = Config.RootUrl + "method=poiList";
        /**
         * The add, edit and delete entries follow the poiList entry above; all four share RootUrl
         * and differ only in the method value.
         */
        public static final String urlPoiAdd = Config.RootUrl + "method=addPoi";
        public static final String urlPoiEdit = Config.RootUrl + "method=editPoi";
        public static final String urlPoiDelete= Config.RootUrl + "method=deletePoi";

        //站内信
        public static final String urlMessageUnreadCount= Config.RootUrl + "method=unreadMessageCount";
        /**
         * The message entries all share RootUrl and differ only in the method value.
         */
        public static final String urlMessageList= Config.RootUrl + "method=messageList";
        public static final String urlMessageDelete= Config.RootUrl + "method=deleteMessage";
        public static final String urlMessageRead= Config.RootUrl + "method=readMessage";
        public static final String urlMessageDetail= Config.RootUrl + "method=messageDetail";

        public static final String urlSaveDoorAlertSettings= Config.RootUrl + "method=editDoorAlertSwitch";

        //卡片管理
        public static final String urlPointHistory= Config.RootUrl + "method=pointhistory";
        public static final String urlPointHistoryDetail= Config.RootUrl + "method=pointhistorydetail";
        /**
         * The move-point entries are separate method values, one per card kind plus pointMoveAll
         * for every kind.
         */
        public static final String urlMoveRechargePoint= Config.RootUrl + "method=moverechargepoint";
        public static final String urlMoveImportPoint= Config.RootUrl + "method=moveimportpoint";
        public static final String urlMovePointAllType= Config.RootUrl + "method=pointMoveAll";
        public static final String urlSummaryInfo= Config.RootUrl + "method=summaryinfo";

        //新建用户
        public static final String urlNewCustomer= Config.RootUrl + "method=newcustomer";

        //设备导入
        public static final String urlDeviceTypes= Config.RootUrl + "method=devicetypes";
        public static final String urlImportDevice= Config.RootUrl + "method=importdevice";

        //设备续费
        public static final String urlResetDevicePasswd= Config.RootUrl + "method=resetdevicepasswd";
        public static final String urlResetCustomerPasswd= Config.RootUrl + "method=resetcustomerpasswd";
        public static final String urlRecharge= Config.RootUrl + "method=recharge";

        //设备转移
        public static final String urlMoveDevice= Config.RootUrl + "method=movedevice";
        public static final String urlSellDevice= Config.RootUrl + "method=selldevice";
        public static final String urlMoveCustomer= Config.RootUrl + "method=movecustomer";
        public static final String urlBatchMoveDevices= Config.RootUrl + "method=batchmovedevices";
        public static final String urlBatchSellDevices= Config.RootUrl + "method=batchselldevices";
        /**
         * The field name and the method value are spelled differently; only the method value
         * deletevirtualcustomerdevice is sent.
         */
        public static final String urlDeleteVitrualAccountDevices= Config.RootUrl + "method=deletevirtualcustomerdevice";

        //二次分销
        public static final String urlSearchDeviceByImei= Config.RootUrl + "method=searchdevicebyimei";
        public static final String urlDeviceDetailByImei= Config.RootUrl + "method=devicedetailbyimei";
        public static final String urlDeviceDetailById= Config.RootUrl + "method=devicedetailbyid";
        public static final String urlCreateDeviceCustomer= Config.RootUrl + "method=createDeviceAccount";
        public static final String urlCardBalance= Config.RootUrl + "method=cardbalance";
        public static final String urlBatchRechargeDevices= Config.RootUrl + "method=batchrechargedevice";
        public static final String urlChangeLifelongImei= Config.RootUrl + "method=changelifelongimei";
        public static final String urlSetPassword= Config.RootUrl + "method=setPassword";
        public static final String urlDealerEditDevice= Config.RootUrl + "method=editdevicebydealer";
        public static final String urlDeleteCustomer= Config.RootUrl + "method=deletecustomer";


        public static final String urlAlertMeta= Config.RootUrl + "method=alertmeta";
        /**
         * Both relationship lookups use the same method prefix, one keyed by device id and one by
         * customer id.
         */
        public static final String urlDeviceCustomerList= Config.RootUrl + "method=relationshipByDeviceId";
        public static final String urlMembershipByCustomerId= Config.RootUrl + "method=relationshipByCustomerId";
        public static final String urlFeedback= Config.RootUrl + "method=feedback";
        public static final String urlSupportCall= Config.RootUrl + "method=supportcallList";
        public static final String urlEditFuelSwitch= Config.RootUrl + "method=editFuelSwitch";
        public static final String urlEditAccIdleSwitch= Config.RootUrl + "method=editAccIdleSwitch";
        public static final String urlEditParkingSwitch= Config.RootUrl + "method=editParkingSwitch";
        public static final String urlEditOfflineSwitch= Config.RootUrl + "method=editOfflineSwitch";
        public static final String urlEditIllegaldrivingSwitch= Config.RootUrl + "method=editIllegaldrivingSwitch";
        public static final String urlGetDeviceAlertSettings = Config.RootUrl + "method=getDeviceAlertSettings";
        public static final String urlLogout = Config.RootUrl + "method=logout";
        public static final String urlRefreshFcmToken = Config.RootUrl + "method=refreshFcmToken";
    }

    public static class H5Urls{

    }

    public static class NetCode {
        /**
         * Login-state codes are offsets from 9999, giving 10002, 10003 and 10015; with
         * Config.NET_SUCCESS_CODE at 0, none of them can be read as success.
         */
        public static final int LOGIN_TIMEOUT = 9999 + 3;
        public static final int NOT_LOGIN_YET = 9999 + 4;
        public static final int PWD_CHANAGED = 9999 + 16;
    }

    public static class ConfigUser {
        /**
         * Account type codes 2 and 9; the values are not consecutive.
         */
        public static final int AccountTypeAccs = 2;
        public static final int AccountTypeDevice = 9;
    }

    public static class DeviceConfig {
        /**
         * A fixed count of 99 kept under this name.
         */
        public final static int ArmUnreadCount = 99;
        /**
         * Two separators, ";" and ","; neither is a regex metacharacter, so both work unchanged
         * when passed to String.split.
         */
        public static final String SplitStrM = ";";
        public static final String SplitStr = ",";
        /**
         * Fence shape codes 2 and 3; a circle radius defaults to 200 and has a maximum of 5000.
         */
        public static final int EfenceTypeCircle = 2;
        public static final int EfenceTypeDbx = 3;
        public static final int EfenceCircleRDefault = 200;
        public static final int EfenceCircleRMax = 5000;
    }

    public static class PoiType{
        /**
         * Point-of-interest types run from 1 to 12 with no gaps.
         */
        public final static int Default = 1;
        public final static int Home = 2;
        public final static int Company = 3;
        public final static int Oil = 4;
        public final static int Fix = 5;
        public final static int Parking= 6;
        public final static int Restarea = 7;
        public final static int Flag1 = 8;
        public final static int Flag2 = 9;
        public final static int Warning = 10;
        public final static int Danger= 11;
        public final static int Safety= 12;
    }

    public static class IconType{
        /**
         * Icon codes are not contiguous: 11 to 13, 20 to 30, then 33 to 38, so looping over a
         * numeric range or assuming every value in between is valid would pick up 31 and 32, which
         * have no name here.
         */
        public final static int IconTypePersion = 11;
        public final static int IconTypeDefault = 12;
        public final static int IconTypePet = 13;

        public static final int IconTypeArrow = 20;
        public static final int IconTypeCzc = 21;
        public static final int IconTypeCar = 22;

        public static final int IconTypeMoto = 23;
        public static final int IconTypeSmallHc = 24;
        public static final int IconTypeBigHc = 25;

        public static final int IconTypeDb = 26;
        public static final int IconTypeJbc = 27;
        public static final int IconTypeChache = 28;

        public static final int IconTypeShengjiangji = 29;
        public static final int IconTypeWajueji = 30;
        public static final int IconTypeShip = 33;

        public static final int IconTypeSuv = 34;
        public static final int IconTypePika = 35;
        public static final int IconTypeMianbaoche = 36;

        public static final int IconTypeVan = 37;
        public static final int IconTypeTuoche = 38;

    }

    public static class MileageUnit{
        /**
         * Each unit class numbers its choices from 1 on its own, so the int 2 means MILE here but
         * BAR in PressureUnit; a value is only meaningful together with its class.
         */
        public final static int KM = 1;
        public final static int MILE = 2;
    }

    public static class FuelEfficiencyUnit{
        public final static int L100km = 1;
        public final static int MileUsGal = 2;
        public final static int MileUkGal = 3;
    }

    public static class PressureUnit{
        public final static int PSI = 1;
        public final static int BAR = 2;
        public final static int KPA = 3;
    }

    public static class VolumeUnit{
        public final static int L = 1;
        public final static int US_GAL = 2;
        public final static int UK_GAL = 3;
    }

    public static class TemperatureUnit{
        public final static int C = 1;
        public final static int F = 2;
    }

    public static class SearchType{
        /**
         * Search target codes, 1 for customers and 2 for devices.
         */
        public final static int Customer= 1;
        public final static int Device = 2;
    }

    public static class CustomerType{
        /**
         * Customer kinds 1 to 3.
         */
        public final static int Dealer = 1;
        public final static int EndUser = 2;
        public final static int Virtual = 3;
    }

    public static class PermissionRequestCode{
        /**
         * Permission request codes 1 to 4; RequestCode below derives three of its values from the
         * first three of these.
         */
        public final static int CALL_PHONE = 1;
        public final static int LOCATION = 2;
        public final static int STORAGE = 3;
        public final static int CAMERA = 4;
    }

    public static class PushMessageType{
        /**
         * Push payload kinds, 1 for alarms and 2 for messages.
         */
        public final static int ALARM= 1;
        public final static int MESSAGE = 2;
    }

    public static class ReportTaskRunType{
        /**
         * Report task run kinds, 1 for scheduled and 2 for a single run.
         */
        public final static int Schedule= 1;
        public final static int Single = 2;
    }

    public static class RequestCode {
        /**
         * ReportType is 100; AlertType, Devices and DriveBehavior add 100 to CALL_PHONE, LOCATION
         * and STORAGE, giving 101, 102 and 103, and DeviceDetail is the literal 104. Changing a
         * permission code shifts these three and could make one equal another.
         */
        public final static int ReportType = 100;
        public final static int AlertType = PermissionRequestCode.CALL_PHONE + 100;
        public final static int Devices = PermissionRequestCode.LOCATION +100;
        public final static int DriveBehavior = PermissionRequestCode.STORAGE +100;
        public final static int DeviceDetail = 104;

        /**
         * 900 sits well apart from the 100 to 104 block above.
         */
        public final static int PushNotification = 900;
    }

    public static class ReportType {
        /**
         * Each type is the previous one plus one, from runOverview at 1 through alarmDetail at 17;
         * inserting an entry mid-chain renumbers every later type, which changes the values sent
         * or compared elsewhere.
         */
        public final static int runOverview = 1;
        public final static int mileageReport = runOverview+1;
        public final static int stayStat = mileageReport+1;
        public final static int accOverview = stayStat+1;
        public final static int accReport = accOverview+1;
        public final static int accIdleReport = accReport+1;
        public final static int tripReport = accIdleReport+1;
        public final static int overspeedTimeReport = tripReport+1;
        public final static int dtcReport = overspeedTimeReport+1;
        public final static int tripFuelOverview = dtcReport+1;
        public final static int tripFuelDetail = tripFuelOverview+1;
        public final static int drivingOverview = tripFuelDetail+1;
        public final static int drivingReport = drivingOverview+1;
        public final static int drivingDetails = drivingReport+1;
        public final static int alarmTotal = drivingDetails+1;
        public final static int alarmReport = alarmTotal+1;
        public final static int alarmDetail = alarmReport+1;

    }

    public static class CardType {
        /**
         * Chained from 1: importNormal 1, rechargeOneYear 2, rechargeLifelong 3, importLifelong 4.
         */
        public static final int importNormal = 1;
        public static final int rechargeOneYear = importNormal + 1;
        public static final int rechargeLifelong = rechargeOneYear + 1;
        public static final int importLifelong = rechargeLifelong + 1;
    }

    public static class CardOperation {
        /**
         * Card operation codes 1 to 6, written as literals rather than chained.
         */
        public final static int Create = 1;
        public final static int TransferOut = 2;
        public final static int Use = 3;
        public final static int TransferIn = 4;
        public final static int ReturnIn = 5;
        public final static int ReturnOut = 6;
    }

    public static class PageCode {

        /**
         * Page codes chained from 1 up to Business at 10; the same numbers appear in ReportType
         * and CardType, so a page code should only be compared with other page codes.
         */
        public static final int ImportDevices = 1;
        public static final int DeviceTypes = ImportDevices + 1;
        public static final int DeviceDetail = DeviceTypes + 1;
        public static final int DeviceIcons = DeviceDetail + 1;
        public static final int CustomerDetail = DeviceIcons + 1;
        public static final int TimezoneSelect = CustomerDetail + 1;
        public static final int AddCustomer = TimezoneSelect +1;
        public static final int SubCustomerList = AddCustomer + 1;
        public static final int MoveImportCard = SubCustomerList + 1;
        public static final int Business = MoveImportCard + 1;
    }

    public static class GoogleMapType {
        /**
         * Map styles chained from 1, so NorskTopokart is 4.
         */
        public final static int STREET = 1;
        public final static int HYBRID = STREET+1;
        public final static int TERRAIN = HYBRID+1;
        public final static int NorskTopokart = TERRAIN+1;
    }

    public static class EngineIdle{
        /**
         * Engine idle state as 0 for off and 1 for on, the only zero-based pair among the code
         * sets here.
         */
        public final static int OFF = 0;
        public final static int ON = 1;
    }

    public static class SupportCallType {
        /**
         * Contact kinds chained from 1 up to OTHER_CONTACT_INFO at 4.
         */
        public static final int PHONE = 1;
        public static final int SMS =  PHONE + 1;
        public static final int EMAIL = SMS + 1;
        public static final int OTHER_CONTACT_INFO = EMAIL + 1;
    }

    /**
     * 2 * 3600 gives 7200, stored as a long; it counts seconds, not milliseconds like the reload
     * intervals above, so comparing it with a millisecond clock needs a factor of 1000.
     */
    public final static long SUPPORT_CALL_EXPIRE_SECONDS = 2 * 3600; //expire after 2 hours
}
