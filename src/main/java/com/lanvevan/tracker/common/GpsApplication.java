/*
 * Sets up process-wide state when the app starts and keeps it for screens, which reach it through
 * getInstance. onCreate deletes ZoomTables.data once, installs the crash handler, builds the
 * preference wrappers, the image loader and the storage folders, and starts activity tracking. Its
 * last step configures the shared OkGo client, whose agentinfo header is rebuilt from device data
 * and saved in preferences. A lifecycle callback keeps the list of live activities and the last
 * resumed one, which the finish and lookup methods walk. Account and customer selections are
 * cached in fields that are filled lazily from mShareDataUser and reset by the setters that clear
 * them.
 */
package com.lanvevan.tracker.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.lanvevan.tracker.dto.CustomerBriefDto;
import com.lanvevan.tracker.model.CustomAccountEntry;
import com.lanvevan.tracker.model.LanguageMetaEntry;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.CrashHandler;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LanguageUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class GpsApplication extends Application {

	/**
	 * 5 * 1000 = 5000 ms, used as the read, write and connect timeout of the shared client.
	 */
	private static final int HTTPTIMEOUT_MILLISECONDS = 5*1000;//Milliseconds
	public static int mHasRefreshMo = 0;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static GpsApplication mApplication;
	/**
	 * Set in onCreate to folders under the app's external files directory; the static getters
	 * below compute a path only while a field is still null.
	 */
	public static String tempDataPath, logFilePath, downloadFilePath;
	/**
	 * Filled by the lifecycle callback each time an activity is created; the activity leaves it
	 * when it is destroyed.
	 */
	private List<Activity> activities = null;
	/**
	 * Filled lazily by getAccInfo or getLoginAccountInfo from mShareDataUser; null means the next
	 * getter call reloads it.
	 */
	public CustomAccountEntry mAccountInfo = null;//非定制的只用到一个
	/**
	 * Built from mAccountInfo on the first getCustomAccInfo call and overwritten by
	 * setmCustomAccountInfo; setting it to null forces a rebuild.
	 */
	public CustomAccountEntry mCustomAccountInfo = null;
	/**
	 * Created by the first setChoosedCustomer or getChoosedCustomer call and then reused.
	 */
	private CustomerBriefDto choosedCustomer;
	public ShareDataUser mShareDataUser = null;
	public ShareData mShareData = null;
	/**
	 * Holds the most recently resumed activity; nothing in this class clears it.
	 */
	public static Activity mTopContext;
	public boolean needRefreshHome = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// One-time removal of the cached ZoomTables.data file
		try {
			// The "fixed" flag makes the deletion run once per install; any exception is swallowed
			// so that startup continues.
			SharedPreferences preferences = getSharedPreferences("google_bug_154855417", MODE_PRIVATE);
			if (!preferences.contains("fixed")) {
				File f = new File(this.getFilesDir(), "ZoomTables.data");
				// The result of delete is not checked, so the flag is written even when no file
				// was removed and the step is not retried.
				f.delete();
				preferences.edit().putBoolean("fixed", true).apply();
			}
		} catch (Exception ignored) {

		}

		// The list must exist before the lifecycle callback is registered and before any add or
		// finish method runs.
		activities = new ArrayList<Activity>();
		mApplication = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		MultiDex.install(this);
		// mShareData must exist before initializeHttpClient runs, because getHttpHeaderLocale
		// reads it.
		mShareDataUser = new ShareDataUser(this);
		mShareData = new ShareData(this);
		CommonUtils.getClientUniqueId(this);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
		String dirPath= getExternalFilesDir(null).getAbsolutePath();
		// Each path ends with a slash so that callers can append file names directly.
		tempDataPath=dirPath + "/INGLOBALGPS/temp/";
		CommonUtils.creatDirectoryByPath(tempDataPath);
		logFilePath =dirPath + "/INGLOBALGPS/log/";
		CommonUtils.creatDirectoryByPath(logFilePath);
		downloadFilePath=dirPath + "/INGLOBALGPS/files/";
		CommonUtils.creatDirectoryByPath(downloadFilePath);
		registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

		// Runs last because building the header reads mShareData and the client id set up above.
		initializeHttpClient();
	}

	public static GpsApplication getInstance() {
		return mApplication;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Description:结束根据Class名称
	 */
	public void FinishActivityByClass(Class<?> cls) {
		// Matches the exact class only, so subclasses are skipped; finish() removes nothing at
		// once, because onActivityDestroyed does that later, so the list is not changed while it
		// is being iterated.
		for (Activity activity : activities) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}
	/**
	 * Description:结束除该Class以外的Activity
	 */
	public void FinishActivityWithout(Class<?> cls) {
		for (Activity activity : activities) {
			// Finishes every tracked activity whose class is not exactly cls, including subclasses
			// of cls.
			if (activity.getClass() != cls) {
				activity.finish();
			}
		}
	}

	/**
	 * Description:判断是否有该Activity
	 */
	public Boolean hasActivity(Class<?> cls) {
		// Returns true at the first exact class match and false for an empty list.
		for (Activity activity : activities) {
			if (activity.getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
    /**
     * 初始化网络通信类
     */
	public void initializeHttpClient(){
		//构建要使用的HttpHeaders
        HttpHeaders headers = iniHttpHeader();
		//构建要使用的HttpParams
		HttpParams params = new HttpParams();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// BODY level logs full request and response bodies under the "OkGo" tag.
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
		//log打印级别，决定了log显示的详细程度
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
		//log颜色级别，决定了log在控制台显示的颜色
		loggingInterceptor.setColorLevel(Level.INFO);
		//添加拦截器
		builder.addInterceptor(loggingInterceptor);
		//全局的读取超时时间
		builder.readTimeout(HTTPTIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
		//全局的写入超时时间
		builder.writeTimeout(HTTPTIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
		//全局的连接超时时间
		builder.connectTimeout(HTTPTIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
		//使用数据库保持cookie
		builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

		//Set the https connection
		builder.hostnameVerifier(new SafeHostnameVerifier());

		// Every request gets the agentinfo and Referer headers, no caching and up to 3 retries;
		// the common params are empty.
		OkGo.getInstance()
				.init(this)
				.setOkHttpClient(builder.build())
				.setCacheMode(CacheMode.NO_CACHE)
				.setCacheTime(-1L)
				.setRetryCount(3)
				.addCommonHeaders(headers)  //设置全局公共头
				.addCommonParams(params);  //设置全局公共参数
	}



	/**
	 * Accepts a host only when its name contains one of Constants.Config.VALDATE_HOSTS as a
	 * substring, and then still requires the default verifier to pass; for example, an entry
	 * "a.example" lets "api.a.example" reach the default check, while a name matching no entry is
	 * rejected at once.
	 */
	private class SafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            for (String appUri : Constants.Config.VALDATE_HOSTS) {
                if (hostname.indexOf(appUri) >= 0) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            }
            return false;
        }
    }

	public HttpHeaders iniHttpHeader(){
		//构建要使用的HttpHeaders
        HttpHeaders headers = new HttpHeaders();
		// getHttpHeader is called twice here, and each call rebuilds and rewrites the stored
		// string.
		headers.put("agentinfo", ItStringUtil.safeToString(getHttpHeader()));
		headers.put("Referer", "portal.example");
		LogUtil.e("HTTP自定义头部:"+ItStringUtil.safeToString(getHttpHeader()));
		return headers;
	}

	/**
	 * 生成并返回agentinfo头部：
	 * APPNAME|AppVersion|AndroidVersion|Brand|Model|Width*Height|language_country|TimeZone|ChannelID|客户端唯一标识
	 */
	public String getHttpHeader(){
		ShareData shareData=new ShareData(this);
        // Saves a freshly built value first, so the string returned reflects the current device
        // state.
        saveHttpHeader();
        return shareData.getString(ShareDataKeys.NET_HTTP_HEAD,"");
	}

	/**
	 * Joins ten fields with "|"; the fields wrapped in safeToString fall back to "NULL", while the
	 * country, channel id and client id are used as they are.
	 */
	private void saveHttpHeader(){
		ShareData shareData=new ShareData(this);
		String appName= "INGLOBALGPS";
		String appVersion= ItStringUtil.safeToString(CommonUtils.getAppVersionName(this),"NULL");
		String androidVersion= ItStringUtil.safeToString(Build.VERSION.RELEASE,"NULL");
		String phoneBrand= ItStringUtil.safeToString(Build.BRAND,"NULL");
		String phoneModel= ItStringUtil.safeToString(Build.MODEL,"NULL");
		String screenSize= ItStringUtil.safeToString(DipUtil.getWindowWidth(this)+"*"+DipUtil.getWindowHeight(this),"NULL");
		LanguageMetaEntry localeMeta = getHttpHeaderLocale();
		// Gives language_country, for example "en_US".
		String locale= ItStringUtil.safeToString(localeMeta.getLanguage(),"NULL")+"_"+localeMeta.getCountry();
		String timeZone= ItStringUtil.safeToString(Integer.valueOf(DateUtil.getTimeZoneMinutes()),"NULL");
		String channelId=CommonUtils.getAppChannel(this);
		String clientId=CommonUtils.getClientUniqueId(this);
		shareData.setString(ShareDataKeys.NET_HTTP_HEAD,appName+"|"+appVersion+"|"+androidVersion+"|"+phoneBrand+"|"+phoneModel+"|"+screenSize
		+"|"+locale+"|"+timeZone+"|"+channelId+"|"+clientId);
	}

	/*
	 * @description:getHttpHeaderLocale
	 */
	private LanguageMetaEntry getHttpHeaderLocale(){
		// Uses the locale index stored under APP_LOCALE (default 0); a null result means no locale
		// was chosen in the settings, so the system locale is used instead.
		LanguageMetaEntry localeMeta = LanguageUtil.getCustomizedLocaleMeta(mShareData.getInt(ShareDataKeys.APP_LOCALE, 0));
		//在设定里面设定的语言
		if (localeMeta==null){
			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			language = ItStringUtil.safeToString(language,"NULL");
			// The code reports a system language of "nb" as "no".
			if ("nb".equalsIgnoreCase(language)) {
				language = "no"; //manually replace from "nb" to "no"
			}
			String country = locale.getCountry();
			localeMeta =new LanguageMetaEntry(language, country);
		}else{
			// A chosen locale that has no country takes the system country.
			if (TextUtils.isEmpty(localeMeta.getCountry())){
				//如果没有country，那么就选择当前系统country
				localeMeta.setCountry(getResources().getConfiguration().locale.getCountry());
			}
		}
		return localeMeta;
	}

	/**
	 * Normally returns the value set in onCreate; only when that is null does it pick the external
	 * storage root if mounted, otherwise the data directory, and cache the choice without creating
	 * the folder.
	 */
	public  static String getTempDataPath() {
		if (tempDataPath == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)){
				tempDataPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/INGLOBALGPS/temp/";
			}
			else {
				tempDataPath = Environment.getDataDirectory().getAbsolutePath()
						+ "/INGLOBALGPS/temp/";
			}
		}
		return tempDataPath;
	}
	/**
	 * Unlike getTempDataPath, this fallback does not check whether external storage is mounted.
	 */
	public  static String getLogFilePath() {
		if (logFilePath == null) {
			logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/INGLOBALGPS/log/";
		}
		return logFilePath;
	}
	/**
	 * Keeps activities in step with creation and destruction and records the resumed activity in
	 * mTopContext.
	 */
	class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			addActivity(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}


		@Override
		public void onActivityResumed(Activity activity) {
			Log.e("onActivityResumed--",   "" + activity.getLocalClassName());
			mTopContext = activity;
		}

	}


	/**
	 * Loads the stored type; AccountTypeAccs then loads the customer fields and AccountTypeDevice
	 * loads only the device id; any other type, such as -1 when nothing is stored, leaves only the
	 * type set.
	 */
	public void iniAccountInfo(){
		mAccountInfo=new CustomAccountEntry();
		mAccountInfo.setCustomertype(mShareDataUser.getInt("customertype", -1));

		if (mAccountInfo.getCustomertype() == Constants.ConfigUser.AccountTypeAccs) {
			mAccountInfo.setCustomertype(mShareDataUser.getInt("customertype",-1));
			mAccountInfo.setCustomerid(mShareDataUser.getLong("customerid", 0));
			mAccountInfo.setDevicename(mShareDataUser.getString("name", ""));
			mAccountInfo.setHaschild(mShareDataUser.getBoolean("hasChild", false));
		}
		else if(mAccountInfo.getCustomertype() == Constants.ConfigUser.AccountTypeDevice){
			mAccountInfo.setDeviceid(mShareDataUser.getLong("deviceid", -1));
		}


	}

	/**
	 * Changes the device id in memory only; mShareDataUser is not updated.
	 */
	public void setAccDeviceId(long id){
		if (mAccountInfo==null){
			iniAccountInfo();
		}
		mAccountInfo.setDeviceid(id);
	}

	public CustomAccountEntry getAccInfo(){
		if (mAccountInfo==null){
			iniAccountInfo();
		}
		return mAccountInfo;
	}


	/**
	 * @description:获取fragment里面的Custom xxx
	 */
	public CustomAccountEntry getCustomAccInfo(){
		if (mCustomAccountInfo==null){
			// This loads mAccountInfo only when it is not loaded yet, so an id set through
			// setAccDeviceId stays. The device id is not copied into the custom entry.
			getAccInfo();
			mCustomAccountInfo=new CustomAccountEntry();
			mCustomAccountInfo.setCustomerid(mAccountInfo.getCustomerid());
			mCustomAccountInfo.setDevicename(mAccountInfo.getDevicename());
			mCustomAccountInfo.setHaschild(mAccountInfo.getHaschild());
			mCustomAccountInfo.setCustomertype(mAccountInfo.getCustomertype());
		}
		return mCustomAccountInfo;
	}
	/**
	 * @description:登陆后默认变为登陆者
	 */
	public void setmCustomAccountInfo(long customId,boolean hasChild,String devicename){
		// Changes only these three fields, so the customer type stays as it was in an existing
		// entry.
		if (mCustomAccountInfo==null){
			mCustomAccountInfo=new CustomAccountEntry();
		}
		mCustomAccountInfo.setCustomerid(customId);
		mCustomAccountInfo.setHaschild(hasChild);
		mCustomAccountInfo.setDevicename(devicename);
	}
	
	/**
	 * @description:添加的时候需要重新加载device的数据
	 */
	public void setmCustomAccountInfoNull(){
		// The next getCustomAccInfo call rebuilds the entry from mAccountInfo.
		mCustomAccountInfo=null;
	}
	
	public void setmAccountInfoNull(){
		// getAccInfo and getLoginAccountInfo fill different fields, so whichever of them runs
		// first after this decides what gets reloaded.
		mAccountInfo=null;
	}

	public void setChoosedCustomer(long customerId, String customerName){
		// Updates the existing object in place, so code that holds the returned dto sees the new
		// values.
		if (choosedCustomer == null){
			choosedCustomer = new CustomerBriefDto(customerId, customerName);
		} else {
			choosedCustomer.setCustomerId(customerId);
			choosedCustomer.setCustomerName(customerName);
		}
	}
	public CustomerBriefDto getChoosedCustomer(){
		if (choosedCustomer == null){
			// Falls back to the logged-in customer, which is id 0 and an empty name when nothing
			// is stored.
			choosedCustomer = new CustomerBriefDto(mShareDataUser.getLong("customerid", 0), mShareDataUser.getString("name", ""));
		}
		return choosedCustomer;
	}

	/**
	 * @description:MainActivity、HomeFragment等界面加载customerType数据模块，用于获取customerType值，其值不会随着刷新tree list数据而改变
	 */
	public CustomAccountEntry getLoginAccountInfo(){
		// Unlike getAccInfo, this loads all four customer fields whatever the type, but it never
		// loads the device id.
		if (mAccountInfo==null){
			initialLoginAccountInfo();
		}
		return mAccountInfo;
	}


	public void initialLoginAccountInfo(){
		mAccountInfo=new CustomAccountEntry();
		mAccountInfo.setCustomertype(mShareDataUser.getInt("customertype", -1));
		mAccountInfo.setCustomerid(mShareDataUser.getLong("customerid", 0));
		mAccountInfo.setDevicename(mShareDataUser.getString("name", ""));
		mAccountInfo.setHaschild(mShareDataUser.getBoolean("hasChild", false));
	}

	public void setLoginAccountInfoNone(){
		// Resets memory and storage to the same defaults the loaders use for missing keys, so a
		// later reload yields the same empty entry.
		mAccountInfo=new CustomAccountEntry();
		mAccountInfo.setCustomertype(-1);
		mAccountInfo.setCustomerid(0);
		mAccountInfo.setDevicename("");
		mAccountInfo.setHaschild(false);
		mShareDataUser.setInt("customertype", -1);
		mShareDataUser.setLong("customerid", 0);
		mShareDataUser.setString("name", "");
		mShareDataUser.setBoolean("hasChild", false);
	}

	/**
	 * @description:返回LoginSubUser的Type
	 */
	public int getLoginUserRoleType(){
		// Reads the "type" key, which is separate from "customertype"; returns -1 when it is
		// absent.
		return mShareDataUser.getInt("type", -1);
	}

}
