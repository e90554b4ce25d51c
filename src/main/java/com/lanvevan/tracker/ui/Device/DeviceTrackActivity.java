/*
 * Shows one tracked device live on a Google map: a marker whose info window lists the device's
 * status, a line trail between successive positions, the reverse-geocoded address, optional POI
 * markers and a notice when service is about to expire. onCreate reads the device id and a
 * starting position from the intent and asks for the map. onMapReady then sends the device-info
 * request and the POI request and reads the phone's last known location. Every HTTP reply comes
 * back through onResponse, which branches on the request URL. The device-info reply fills
 * mDeviceEntry and starts RefreshCountDownTimer, whose ticks call queryTrackData; each track reply
 * moves the marker and adds one segment to the trail, with lastLoadTime, the timer and the
 * lastPoint/nowPoint pair as the shared state of that cycle.
 */
package com.lanvevan.tracker.ui.Device;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ImageOptions;
import com.lanvevan.tracker.model.DeviceAndGpsoneEntry;
import com.lanvevan.tracker.model.PoiListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.common.ImageShowActivity;
import com.lanvevan.tracker.utils.AddressCache;
import com.lanvevan.tracker.utils.CalculateUtil;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;
import com.lanvevan.tracker.utils.PermissionUtil;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 实时点跟踪界面
 */

public class DeviceTrackActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {
    private static final String TAG = "DeviceTrackActivity";

    /**
     * Comes from the "deviceid" extra and is sent as the deviceid parameter of both the
     * device-info and the track requests; it stays 0 when the activity is started without extras.
     */
    private int deviceId = 0;
    private String deviceName;
    /**
     * Starting camera position from the "lat"/"lng" extras; onMapReady uses it only when both
     * values are non-zero.
     */
    private Double latFromExtra = 0.0;
    private Double lngFromExtra = 0.0;

    //标题栏左边返回按钮
    public View mTabsBackView;
    //标题
    public View mTabsTitleTv;
    //标题栏右边的查询按钮
    public View mTabsRightView;
    //标题栏右边的视频按钮
    public View mTabsRightView1;
    //标题栏右边的文字按钮
    public View mTabsRightTextView;

    /**
     * Countdown label that RefreshCountDownTimer writes the seconds left before the next refresh
     * into.
     */
    private TextView tvRefreshTimer;

    /**
     * Owned by startTimer, which cancels any previous instance before replacing it; onDestroy
     * cancels the current one.
     */
    private CountDownTimer timer; //用于刷新数据的

    /**
     * Parsed from the device-info reply and never replaced by track replies, so its lat/lng stay
     * the first loaded position; the overspeed limit, icon type and vehicle picture are read from
     * it.
     */
    public DeviceAndGpsoneEntry mDeviceEntry = null;

    /**
     * Last phone location from the fused provider; updateMarker uses it to add the
     * distance-to-device line.
     */
    private Location mLocation = null;

    /**
     * Created in onMapReady, so every method that dereferences it (locationSelf,
     * stopLocationUpdates, onLocationChanged) has to run after the map is ready.
     */
    FusedLocationProviderClient providerClient = null;

    private GoogleMap mGoogleMap = null;

    /**
     * Set by the locate button and read only in onLocationChanged, which moves the camera once and
     * clears it.
     */
    private boolean mMoveLocation = false; //定位的时候是否移动MAP

    /**
     * The single device marker; updateMarker creates it on its first run and afterwards only
     * changes its icon, rotation, position and title.
     */
    private Marker mMarker = null; //点标注

    /**
     * Markers built by showPoi from poiList, kept so they can be hidden, shown again or removed
     * and rebuilt.
     */
    private List<Marker> poiMarkerList = null; //POI标注

    /**
     * null means the POI list has not been loaded yet; an empty list means the server returned no
     * POIs.
     */
    private List<PoiListEntry.RecordBean> poiList = null; //POI数据

    /**
     * Stays null unless the tiled map layer is configured and its provider exists; it is passed to
     * MapUtil when the map type changes.
     */
    private TileOverlay tileOverlay; //多层地图的layer


    /**
     * Built in onCreate; every location it receives becomes mLocation and moves the camera there.
     */
    private LocationCallback locationCallback;

    /**
     * Refresh period in seconds from settings; startTimer multiplies it by 1000.
     */
    private int trackInterval; //刷新时间

    /**
     * The previous sample; addLine draws from it to the newest sample, and it then moves forward
     * to that sample.
     */
    private DeviceAndGpsoneEntry lastPoint; //上一个采样点

    /**
     * Newest sample from a track reply, or the device-info reply before any track reply arrives;
     * updateMarker renders it.
     */
    private DeviceAndGpsoneEntry nowPoint; //当前且近的一个采样点

    /**
     * Three states: 0 means no refresh has been stamped yet, -1 means refreshing is stopped
     * (queryTrackData returns at once), and any other value is the time in milliseconds of the
     * last refresh this task started.
     */
    private long lastLoadTime = 0; //上一次刷新获得车辆最新状态的时间,以免重复刷新

    //距上次刷新超过10s才重新查询车辆数据; lastLoadTime为-1时停止刷新
    private Runnable refreshTask = new Runnable() {
        // Throttles refreshes to at most one per 10 s. For example, with a stamp at time T, a run
        // at T+9000 ms does nothing and a run at T+11000 ms stamps the new time and queries.
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (lastLoadTime == -1) {
                return;
            }
            // Stamping before the query, not when the reply arrives, means a slow or failed reply
            // still counts as a refresh for the 10 s window.
            if (lastLoadTime == 0 || currentTime - lastLoadTime > 10000) {
                lastLoadTime = currentTime;
                queryTrackData();
            }
        }
    };

    /**
     * "lat,lng" key of the last position whose address was looked up; handleAddress clears it when
     * the geocoding provider switches.
     */
    private String lastAddressLatLng = ""; //最后一个获取地址的图标坐标

    /**
     * Holds whatever showAddress last received, including an empty string.
     */
    private String address = null; //地址

    private LinearLayout llyExpireTips; //服务到期的提示

    private LinearLayout llyDeviceImage; //车辆图片

    /**
     * URL of the vehicle picture; it stays null until updateDeviceImage has run, and the header
     * click reads it.
     */
    private String uriDeviceImage;

    private TextView tvExpireTips;

    /**
     * Only logged in the shown code; handleAddress switches it to "BAIDU" when a Google reply
     * yields no address, and back to "GOOGLE" after every 10 replies handled as Baidu.
     */
    private String geoCodingProvider = "GOOGLE"; //采用百度API还是谷歌API;百度每解析10次切换回谷歌API

    /**
     * Counts replies handled as Baidu since the last switch; reset to 0 at each switch.
     */
    private int baiduGeoCount = 0; //百度解析的次数

    private DeviceAndGpsoneEntry.RecordBean deviceEntryFormExtra;

    /**
     * Map type code passed to MapUtil; it is replaced by whatever choseGoogleMapType returns each
     * time the satellite button is pressed.
     */
    private int googleMapType = 1;  //当前地图模式

    /**
     * Read once in onCreate; when false, showExpireInfo always hides the expiry banner.
     */
    private boolean showExpireTips = false; //是否显示服务到期的提示

    /**
     * Only reads the extras and sets up objects; the network work waits for onMapReady, which
     * getMapAsync triggers once the map exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so deviceName and the start coordinates are
        // already set for any setup the base class runs during that call.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceId = extras.getInt("deviceid");
            deviceName = extras.getString("devicename");
            lngFromExtra = extras.getDouble("lng");
            latFromExtra = extras.getDouble("lat");
        }
        super.onCreate(savedInstanceState);
        // findFragmentById only finds map_track once setContentView has inflated the layout, which
        // is why the lookup follows super.onCreate.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_track);
        mapFragment.getMapAsync(this);

        trackInterval = SettingsUtil.getTrackingInterval(mShareData); //用于刷新车辆数据的时间
        showExpireTips = SettingsUtil.isShowExpireTips(mShareData); //是否显示服务到期天数的通知

        // When a result carries several locations they are handled in order, so the camera ends on
        // the last one and mLocation holds it.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    mLocation = location;
                    updateToNewLocation(mLocation);
                }
            }
        };

    }

    @Override
    protected void iniData() {
        super.iniData();

    }

    /**
     * Inflates the layout and wires the buttons; each button goes to onClick, which ignores
     * presses until the map is ready.
     */
    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_track);

        TextView name = findViewById(R.id.tabs_title);
        name.setText(deviceName);

        mTabsRightView = findViewById(R.id.tabs_right);
        // Makes the title bar's right button visible; a press on it reaches onTitleRightListener,
        // which forces an immediate refresh.
        mTabsRightView.setVisibility(View.VISIBLE); //显示刷新按钮

        mTabsBackView = findViewById(R.id.tabs_back);
        setOnClickByView(mTabsBackView);

        tvRefreshTimer = findViewById(R.id.tv_refreshtimer);

        setOnClickByView(findViewById(R.id.map_jiaotong_iv));
        setOnClickByView(findViewById(R.id.map_location_iv));
        setOnClickByView(findViewById(R.id.map_weixing_iv));
        setOnClickByView(findViewById(R.id.map_zoom_down_iv));
        setOnClickByView(findViewById(R.id.map_zoom_up_iv));
        setOnClickByView(findViewById(R.id.iv_command));
        setOnClickByView(findViewById(R.id.iv_navigation));
        setOnClickByView(findViewById(R.id.map_streetview_iv));
        setOnClickByView(findViewById(R.id.map_quick_geofence_iv));
        setOnClickByView(findViewById(R.id.iv_poi));
        setOnClickByView(findViewById(R.id.iv_header));


        mTabsTitleTv = findViewById(R.id.tabs_title);
        llyExpireTips = findViewById(R.id.lly_expiretips);
        llyDeviceImage = findViewById(R.id.lly_header);
        tvExpireTips = findViewById(R.id.tv_expiretips);

    }

    /**
     * Registers this activity as the click handler, so every wired view is dispatched by id in
     * onClick.
     */
    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The POI button's selected state mirrors the stored setting each time the screen comes
        // back, since the setting can change while the screen is away.
        findViewById(R.id.iv_poi).setSelected(SettingsUtil.isShowPoi(mShareData)); //更新显示poi的状态
        // Before the map is ready onMapReady sends the first POI request, since the reply adds
        // markers on mGoogleMap.
        if (mGoogleMap != null) {
            showPoi(true, true);
        }
    }

    /**
     * Stops the refresh cycle by putting lastLoadTime into its stopped state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only a positive stamp is turned into -1; a value still at 0 is left alone, so
        // queryTrackData keeps working. Nothing in onResume sets -1 back, so once it is set,
        // queryTrackData stays off for this instance.
        if (lastLoadTime > 0) {
            lastLoadTime = -1;  //这个标示停止刷新
        }
    }

    /**
     * Routes the title bar's back action to the normal back navigation.
     */
    @Override
    public void onTitleLeftListener(View v) {
        this.onBackPressed();
    }


    /**
     * Looks up the title bar views and, when the back view exists, makes it finish the activity.
     */
    public void iniTitleViews() {
        mTabsBackView = findViewById(R.id.tabs_back);
        mTabsTitleTv = findViewById(R.id.tabs_title);
        mTabsRightView = findViewById(R.id.tabs_right);
        mTabsRightView1 = findViewById(R.id.tabs_right1);
        mTabsRightTextView = findViewById(R.id.tabs_right_tv);

        if (mTabsBackView != null) {
            mTabsBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * 初始化GOOGLE地图
     */
    private void iniGZUi() {
        // Runs for each device-info reply and animates to the device's position at zoom level 15,
        // replacing the camera position that onMapReady may have set from the extras.
        LatLng disLatLng = new LatLng(mDeviceEntry.getRecord().getLat(), mDeviceEntry.getRecord().getLng());
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(disLatLng, 15));
    }

    /**
     * Builds the multi-line info text for nowPoint, then creates or updates the one device marker
     * with that text, the icon chosen for the status, and the rotation. It does nothing until both
     * nowPoint and mDeviceEntry are set, so a track reply that arrived before the device-info
     * reply would not move the marker.
     */
    private void updateMarker() {
        if (nowPoint == null || mDeviceEntry == null) {
            return;
        }

        // Server time of the sample; each "(duration)" below is this time minus the time the state
        // began.
        long curServerTime = nowPoint.getRecord().getServertime();

        LatLng latLng = new LatLng(nowPoint.getRecord().getLat(), nowPoint.getRecord().getLng());

        // Starts the address lookup for this position on every marker update; a position already
        // in AddressCache is shown without a request.
        loadDataAddress(latLng.latitude, latLng.longitude);

        StringBuffer stringBuffer = new StringBuffer();
        // The status code feeds three things: the status text, whether durations are appended
        // (they are left out when the device is offline), and which marker icon is used.
        int status = DeviceUtil.getStatus(nowPoint.getRecord().getSystime(), nowPoint.getRecord().getHearttime(), curServerTime,
                nowPoint.getRecord().getSpeed(), mDeviceEntry.getRecord().getOverspeed(), nowPoint.getRecord().isValidate(), nowPoint.getRecord().getEngineidlestatus());

        String statusTxt = DeviceUtil.getStatusInfoTxt(status, nowPoint, DeviceTrackActivity.this);

        LogUtil.e(status + "----" + statusTxt);

        // These two cases replace whatever text DeviceUtil produced: an invalid record reads as
        // expired, and a speed of -9 reads as unactivated.
        if (!nowPoint.getRecord().isValidate()) {
            statusTxt = getStrByResId(R.string.expired);
        } else if (nowPoint.getRecord().getSpeed() == -9) {
            statusTxt = getStrByResId(R.string.unactivated);
        }


        stringBuffer.append(getString(R.string.status) + ":" + statusTxt);

        stringBuffer.append("\n");

        // Shows the heartbeat time, not the GPS time; safeToString is applied to the formatted
        // result.
        stringBuffer.append(getString(R.string.time) + ":" + (ItStringUtil.safeToString(DateUtil.getStringTimeByLong(nowPoint.getRecord().getHearttime()))));


        //显示司机信息：司机名字和ID
        if (nowPoint.getRecord().getDriverinfo() != null && !TextUtils.isEmpty(nowPoint.getRecord().getDriverinfo().getId()) &&
                !TextUtils.isEmpty(nowPoint.getRecord().getDriverinfo().getName())) {
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.driverName) + ":" + nowPoint.getRecord().getDriverinfo().getName());
            stringBuffer.append("\nID:" + nowPoint.getRecord().getDriverinfo().getId());
        }

        // The engine line appears only when accstatus is 1 or 0; any other value leaves the line
        // out.
        if (nowPoint.getRecord().getAccstatus() == 1) {
            stringBuffer.append("\n");
            stringBuffer.append(getString(R.string.engine) + ":");
            stringBuffer.append(getStrByResId(R.string.on));

            // The duration since the ignition state changed is added only when acctime is positive
            // and the device is not offline, e.g. "(2h 5m)" when the gap is that long.
            stringBuffer.append(nowPoint.getRecord().getAcctime() > 0 && status != DeviceUtil.MOVE_STATUS_OFFLINE ?
                    ("(" + DateUtil.getTimeDescription(curServerTime - nowPoint.getRecord().getAcctime(), DeviceTrackActivity.this) + ")") : "");
        } else if (nowPoint.getRecord().getAccstatus() == 0) {
            stringBuffer.append("\n");
            stringBuffer.append(getString(R.string.engine) + ":" + getString(R.string.off));
            // The outer and inner tests both check the offline status; either way the duration
            // appears only under the same rule as the "on" case.
            stringBuffer.append(status != DeviceUtil.MOVE_STATUS_OFFLINE ? (nowPoint.getRecord().getAcctime() > 0 && status != DeviceUtil.MOVE_STATUS_OFFLINE ?
                    ("(" + DateUtil.getTimeDescription(curServerTime - nowPoint.getRecord().getAcctime(), DeviceTrackActivity.this) + ")") : "") : "");
        }

        if (!TextUtils.isEmpty(nowPoint.getRecord().getBattery())) {
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.battery) + ":" + nowPoint.getRecord().getBattery());
        }

        //空调
        if (nowPoint.getRecord().getAirconditionstatus() != -1) {
            // An air-conditioning status of -1 means the device does not report it, so the line is
            // skipped; 1 reads as on and any other value as off.
            stringBuffer.append("\n");
            if (nowPoint.getRecord().getAirconditionstatus() == 1) {
                stringBuffer.append(getString(R.string.airConditioner) + ":" + getStrByResId(R.string.on));
            } else {
                stringBuffer.append(getString(R.string.airConditioner) + ":" + getStrByResId(R.string.off));
            }
            stringBuffer.append(nowPoint.getRecord().getAirconditiontime() > 0 && status != DeviceUtil.MOVE_STATUS_OFFLINE ?
                    ("(" + DateUtil.getTimeDescription(curServerTime - nowPoint.getRecord().getAirconditiontime(), DeviceTrackActivity.this) + ")") : "");
        }

        //显示油量
        if (!TextUtils.isEmpty(nowPoint.getRecord().getFuel())) {
            // Fuel can come as a ready-made percentage string or as a plain number that is
            // converted to the user's volume unit.
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.fuel) + ":");

            // A "%" anywhere after the first character makes the value print as it is; anything
            // else goes through Double.parseDouble, so it has to be numeric.
            if (nowPoint.getRecord().getFuel().indexOf("%") > 0) {
                stringBuffer.append(nowPoint.getRecord().getFuel());
            } else {
                stringBuffer.append(CalculateUtil.getVolumeDisplay(DeviceTrackActivity.this, Double.parseDouble(nowPoint.getRecord().getFuel())));
                if (!TextUtils.isEmpty(nowPoint.getRecord().getFuelpercentage())) {
                    stringBuffer.append("(");
                    stringBuffer.append(nowPoint.getRecord().getFuelpercentage());
                    stringBuffer.append(")");
                }
            }
        } else if (!TextUtils.isEmpty(nowPoint.getRecord().getFuelpercentage())) {
            // This branch runs only when no fuel value exists; a percentage without a "%" after
            // its first character leaves just the label on the line.
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.fuel) + ":");

            if (nowPoint.getRecord().getFuelpercentage().indexOf("%") > 0) {
                stringBuffer.append(nowPoint.getRecord().getFuelpercentage());
            }
        }


        // Each flag below adds ", " plus its text, and substring(2) later removes the first
        // separator. For example, armed plus door closed builds ", Arming, Door closed" and shows
        // "Arming, Door closed".
        StringBuilder status2StringBuilder = new StringBuilder();
        boolean status2Display = false;
        // In each of these fields -1 means the device does not report it.
        if (nowPoint.getRecord().getDefencestatus() != -1) {
            status2StringBuilder.append(", ");
            if (nowPoint.getRecord().getDefencestatus() == 1) {
                status2StringBuilder.append(getString(R.string.arming));
            } else {
                status2StringBuilder.append(getString(R.string.disarming));
            }
            status2Display = true;
        }
        if (nowPoint.getRecord().getDoorstatus() != -1) {
            status2StringBuilder.append(", ");
            if (nowPoint.getRecord().getDoorstatus() == 1) {
                status2StringBuilder.append(getString(R.string.doorOpen));
            } else {
                status2StringBuilder.append(getString(R.string.doorClosed));
            }
            status2Display = true;
        }
        // The oil/power cut state is mentioned only when it reads 0 (engine disabled); 1 adds
        // nothing.
        if (nowPoint.getRecord().getOilpowerstatus() != -1) {
            if (nowPoint.getRecord().getOilpowerstatus() == 0) {
                status2StringBuilder.append(", ");
                status2StringBuilder.append(getString(R.string.engineDisabled));
                status2Display = true;
            }
        }

        if (nowPoint.getRecord().getChargestatus() != -1) {
            status2StringBuilder.append(", ");
            if (nowPoint.getRecord().getChargestatus() == 1) {
                status2StringBuilder.append(getString(R.string.charging));
            } else {
                status2StringBuilder.append(getString(R.string.notCharging));
            }
            status2Display = true;
        }

        // The flag guards substring(2), which needs at least one ", " to remove.
        if (status2Display) {
            stringBuffer.append("\n");
            stringBuffer.append(status2StringBuilder.substring(2));
        }


        // A negative value means no external power reading; zero still prints as "0.0V".
        if (nowPoint.getRecord().getExternalpower() >= 0) {
            stringBuffer.append("\n");
            // Rounded to one decimal in the default locale, e.g. 12.46 prints as "12.5V".
            stringBuffer.append(getString(R.string.exVoltage) + ":" + String.format("%.1fV", nowPoint.getRecord().getExternalpower()));
        }

        //显示温度
        if (nowPoint.getRecord().getTemperaturelist() != null && nowPoint.getRecord().getTemperaturelist().size() > 0) {
            // Every listed temperature string is parsed with Double.parseDouble and converted to
            // the user's unit; the values are joined with commas and no space.
            stringBuffer.append("\n");
            StringBuilder temBuilder = new StringBuilder();
            for (int i = 0; i < nowPoint.getRecord().getTemperaturelist().size(); i++) {
                temBuilder.append(CalculateUtil.getTemperatureUnitDisplay(DeviceTrackActivity.this, Double.parseDouble(nowPoint.getRecord().getTemperaturelist().get(i))));
                if (i != nowPoint.getRecord().getTemperaturelist().size() - 1) {
                    temBuilder.append(",");
                }
            }
            stringBuffer.append(getStrByResId(R.string.temperature) + ":" + temBuilder.toString());
        }

        // The odometer line needs a value above zero, while today's mileage below shows even at
        // zero; both are divided by 1000 before getMileageDisplay formats them.
        if (nowPoint.getRecord().getOdometer() > 0) {
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.mileage) + ":" + CalculateUtil.getMileageDisplay(DeviceTrackActivity.this, nowPoint.getRecord().getOdometer() / 1000));
        }

        if (nowPoint.getRecord().getTodaymileage() >= 0) {
            stringBuffer.append("\n");
            stringBuffer.append(getStrByResId(R.string.todaymileage) + ":" + CalculateUtil.getMileageDisplay(DeviceTrackActivity.this, nowPoint.getRecord().getTodaymileage() / 1000));
        }


        //距离
        if (mLocation != null) {
            // Distance from the phone to the device, shown only after a phone location has been
            // received.
            stringBuffer.append("\n");
            stringBuffer.append(getString(R.string.distance) + ":" + ItStringUtil.formatDistance(CommonUtils.getDistance(mLocation.getLatitude(), mLocation.getLongitude(), latLng.latitude, latLng.longitude)) + "km");
        }

        // The marker is created once; the info window is opened at that moment and stays tied to
        // the same Marker object on later updates.
        if (mMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            // Anchoring the info window at the icon centre keeps it in place whether the icon
            // below is a centred rotating arrow or a bottom-anchored pin.
            markerOptions.infoWindowAnchor(0.5f, 0.5f);
            markerOptions.position(latLng);
            markerOptions.title(stringBuffer.toString());
            mMarker = mGoogleMap.addMarker(markerOptions);
            mMarker.showInfoWindow();    //显示窗口
        }

        // The icon depends on the status code, the device's icon type, the ignition state and the
        // engine-idle state.
        int drawableResId = MarkerIconUtil.getMarkerImgId(status, mDeviceEntry.getRecord().getIcontype(), nowPoint.getRecord().getAccstatus(), nowPoint.getRecord().getEngineidlestatus());
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(drawableResId));

        //旋转和角度
        if (!MarkerIconUtil.deviceIconNeedRotateOnMap(mDeviceEntry.getRecord().getIcontype(), drawableResId)) {
            // Icons that must not rotate are drawn upright with the anchor at the bottom centre,
            // so the tip marks the position.
            mMarker.setRotation(0);
            mMarker.setAnchor(0.5f, 1f);
        } else {
            // Rotating icons turn by the reported course and are centred on the position, so the
            // rotation does not shift them.
            mMarker.setRotation(nowPoint.getRecord().getCourse());
            mMarker.setAnchor(0.5f, 0.5f);
        }

        // Position and title are set on every call, including the first, where they repeat the
        // options.
        mMarker.setPosition(latLng);
        mMarker.setTitle(stringBuffer.toString());
        // An open info window is a rendered snapshot, so showInfoWindow is called again to redraw
        // it with the new title; a window the user has closed stays closed.
        if (mMarker.isInfoWindowShown()) {
            mMarker.showInfoWindow();
        }

        //marker不在可见范围内时,将地图移到marker处
        LatLngBounds latLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        // The camera moves only when the marker has left the visible region, so a user's own
        // panning and zoom survive refreshes that stay on screen.
        if (!latLngBounds.contains(latLng)) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }

    }

    /**
     * 更新车辆图片
     */
    private void updateDeviceImage() {
        // Shows the vehicle picture from the device-info record, or hides the header when there is
        // no sample yet or the picture URL is empty.
        if (nowPoint == null) {
            hideDeviceImage();
            return;
        } else {
            uriDeviceImage = ItStringUtil.safeToString(mDeviceEntry.getRecord().getVehiclepicture());
            if (uriDeviceImage.isEmpty()) {
                hideDeviceImage();
                return;
            }
        }

        // ImageLoader fetches the picture asynchronously; the header is made visible at once,
        // before the image has arrived.
        ImageView imageView = (ImageView) findViewById(R.id.iv_header);
        ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(uriDeviceImage), imageView, ImageOptions.getHeaderOptions(10));
        showDeviceImage();

    }

    /**
     * 显示头像
     */
    private void showDeviceImage() {
        // Only INVISIBLE is switched to VISIBLE; a header set to GONE elsewhere would stay hidden.
        if (llyDeviceImage.getVisibility() == View.INVISIBLE) {
            llyDeviceImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏图片
     */
    private void hideDeviceImage() {
        llyDeviceImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches every wired button by view id.
     */
    @Override
    public void onClick(View v) {
        // Every button, including back, does nothing until onMapReady has stored the map.
        if (mGoogleMap == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tabs_back: { //finishActivity
                finish();
            }
            break;
            case R.id.map_zoom_down_iv: {  //放大缩小
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
            break;
            case R.id.map_zoom_up_iv: {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
            break;
            case R.id.map_jiaotong_iv: {
                // The button's selected state is flipped on its own, apart from the map's traffic
                // state; the two stay in step only while both start out off.
                v.setSelected(!v.isSelected());
                mGoogleMap.setTrafficEnabled(!mGoogleMap.isTrafficEnabled());
            }
            break;
            case R.id.map_weixing_iv: {  // 卫星模式
                v.setSelected(!v.isSelected());
                // MapUtil chooses the next map type from the current one and returns it; the
                // result has to be stored for the next press.
                googleMapType = MapUtil.choseGoogleMapType(mShareData, googleMapType, mGoogleMap, tileOverlay);
            }
            break;
            case R.id.map_location_iv: {
                // Asks the next onLocationChanged to move the camera to the phone; startLocation
                // itself may also move it through locationSelf(true).
                mMoveLocation = true;
                startLocation();
            }
            break;
            case R.id.iv_navigation: {
                toNavigation();
            }
            break;
            case R.id.iv_command: {
                toCommandPage();
            }
            break;
            case R.id.map_streetview_iv: {
                toStreetViewPage();
            }
            break;
            case R.id.map_quick_geofence_iv: {
                quicklySetGeoFence();
            }
            break;
            case R.id.iv_poi: {
                // Saves the new state, then showPoi(false, false) either shows or hides the
                // existing markers, loads the list if it has never been loaded, or builds the
                // markers if none exist yet.
                v.setSelected(!v.isSelected());
                SettingsUtil.setPoiShowSettings(mShareData, v.isSelected());
                showPoi(false, false);
            }
            break;
            case R.id.iv_header: {
                // Opens the picture full screen through ImageShowActivity, passing its URL as the
                // "path" extra.
                if (!uriDeviceImage.isEmpty()) {
                    Intent intent = new Intent(this, ImageShowActivity.class);
                    intent.putExtra("path", uriDeviceImage);
                    startActivity(intent);
                }
            }
            break;
        }
    }


    /**
     * 点击了刷新按钮
     */
    public void onTitleRightListener(View v) {
        // Forces a refresh now: any track request still pending under the "queryTrackData" tag is
        // cancelled so replies cannot pile up, a new one is sent, and the countdown restarts from
        // the full interval.
        mProssDialog.show();
        mOkgoUtil.cancleByTag("queryTrackData");
        queryTrackData();

        //restart timer
        startTimer();
    }

    /**
     * 启动google导航
     */
    private void toNavigation() {
        // When Google Maps is missing, the user gets a toast and its store page instead.
        if (!CommonUtils.checkGoogleMapExist(this)) {
            showAppGoogleMapsInMarket();
        } else {
            // Navigates to mDeviceEntry's position, which is the first loaded position, not the
            // latest track sample.
            if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
                String posStr = mDeviceEntry.getRecord().getLat() + "," + mDeviceEntry.getRecord().getLng();
                Uri navigation = Uri.parse("google.navigation:q=" + posStr);
                Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
                navigationIntent.setPackage("com.google.android.apps.maps");
                startActivity(navigationIntent);
            }
        }
    }


    /**
     * 快捷设置围栏
     */
    private void quicklySetGeoFence() {
        // Asks for confirmation before creating a geofence around the device; without a loaded
        // device record no dialog appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
            // The id sent comes from the server record rather than the activity's deviceId field,
            // which this local shadows.
            final long deviceId = mDeviceEntry.getRecord().getDeviceid();
            String deviceName = mDeviceEntry.getRecord().getDevicename();

            builder.setMessage(String.format(getStrByResId(R.string.quickNewFenceTipsAndroid), deviceName));
            builder.setTitle(getStrByResId(R.string.confirm));

            builder.setPositiveButton(getStrByResId(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    queryQuickSetGeoFence(deviceId);
                }
            });
            builder.setNegativeButton(getStrByResId(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    /**
     * Sends the quick-geofence request with the default radius and the local time-zone offset in
     * minutes; onResponse answers success with a toast.
     */
    private void queryQuickSetGeoFence(long deviceId) {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", deviceId + ""); //查询某一个设备号，设备和文件夹2选1
        params.put("radius", Constants.GeoFenceDefaultRadius + "");
        params.put("tzOffset", "" + DateUtil.getTimeZoneMinutes());
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlQuicklySetGeoFence, params);
        mOkgoUtil.loadData(this, packageParams);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Entry point of the locate button, which always ends in locationSelf or in a permission
        // request.
        LogUtil.e("地图应用开始定位.....");
        // When neither location permission is granted, locationSelf is called directly; it checks
        // again and, failing that, falls back to askForLocationPermission. When either permission
        // is granted, askForLocationPermission runs and calls locationSelf once its own check
        // passes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationSelf(true);
        } else {
            askForLocationPermission();
        }
    }

    /**
     * Either locates at once or starts the system permission request, whose result arrives in
     * onRequestPermissionsResult.
     */
    public void askForLocationPermission() {
        String permissions[] = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (PermissionUtil.checkPermission(this, permissions)) {
            locationSelf(true);
        } else {
            //否则要请求这个权限
            PermissionUtil.askPermissions(this, Constants.PermissionRequestCode.LOCATION, permissions);
        }
    }

    /**
     * 定位的权限要求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.PermissionRequestCode.LOCATION: {
                // Only the first result is checked, i.e. the fine-location grant; if it is granted
                // and coarse is denied, locating still proceeds.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationSelf(true);
                }
            }
            break;
        }
    }


    /**
     * 定位自己
     */
    public void locationSelf(Boolean updateCamera) {
        // Turns on the map's blue location dot and reads the last known location. updateCamera
        // false, as from onMapReady, stores mLocation for the distance line without moving away
        // from the device.
        if (PermissionUtil.checkLocationPermission(DeviceTrackActivity.this)) {
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(true);
            }
            // providerClient is created in onMapReady; the callers shown here reach this line only
            // after that. The listener is bound to this activity, so it is not called after the
            // activity stops.
            providerClient.getLastLocation().addOnSuccessListener(this, location -> {
                        if (location != null) {
                            mLocation = location;
                            if (updateCamera) {
                                updateToNewLocation(mLocation);
                            }
                        } else {
                            Log.d(TAG, "location fail");
                        }
                    }
            );
        } else {
            askForLocationPermission();
        }
    }

    /**
     * Detaches locationCallback from the provider client.
     */
    private void stopLocationUpdates() {
        providerClient.removeLocationUpdates(locationCallback);
    }

    /**
     * 添加一段路线
     */
    private void addLine(DeviceAndGpsoneEntry point1, DeviceAndGpsoneEntry point2) {
        // Adds one polyline from point1 to point2; a point that is null or has no record is left
        // out, so the line may hold fewer than two vertices.
        PolylineOptions rectOptions = new PolylineOptions();
        if (point1 != null) {
            if (point1.getRecord() != null) {
                rectOptions.add(new LatLng(point1.getRecord().getLat(), point1.getRecord().getLng()));
            }
        }
        if (point2 != null) {
            if (point2.getRecord() != null) {
                rectOptions.add(new LatLng(point2.getRecord().getLat(), point2.getRecord().getLng()));

                //当前车辆的公里数超过这个速度时，将当前这条线算作过速度的线路，在地图上绘制成为红色
                if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
                    // A segment is red when the speed at its end point is above the device's
                    // overspeed limit and green otherwise; it is also green while the device
                    // record is unknown.
                    if (point2.getRecord().getSpeed() > mDeviceEntry.getRecord().getOverspeed()) {
                        rectOptions.color(getResources().getColor(R.color.red));
                    } else {
                        rectOptions.color(getResources().getColor(R.color.green));
                    }
                } else {
                    rectOptions.color(getResources().getColor(R.color.green));
                }
            }
        }
        // Width in screen pixels; each call adds a new polyline, so the trail keeps growing for
        // the life of the screen.
        rectOptions.width(6);
        mGoogleMap.addPolyline(rectOptions);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 查询车辆数据
     */
    private void queryTrackData() {
        // The stopped state set by onPause or onDestroy blocks all further track requests.
        if (lastLoadTime == -1) {
            return;
        }
        Log.i(TAG, "#####################QueryTrackData#####################");
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", deviceId + "");
        params.put("maptype", "GOOGLE");
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlDeviceTrack, params);
        // The "queryTrackData" tag lets onTitleRightListener cancel a pending request before
        // sending a new one.
        mOkgoUtil.loadData(this, "queryTrackData", packageParams);
    }

    /**
     * Looks up the address for a position: a non-empty AddressCache entry is shown at once,
     * otherwise a request to urlProtrackAddress is sent and its reply goes through handleAddress
     * as a Baidu reply.
     */
    private void loadDataAddress(double latitude, double longitude) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The key is the two doubles joined by a comma, e.g. "22.5431,114.0579"; handleAddress
        // later splits this exact string back into numbers.
        String latlng = latitude + "," + longitude;

        String addressStr = AddressCache.get(latlng);
        if (!TextUtils.isEmpty(addressStr)) {
            Log.i(TAG, String.format("CacheHit:%s,%s", latitude, longitude));
            showAddress(addressStr);
            lastAddressLatLng = latlng;
            return;
        }

        map.put("latlng", latlng);

        HttpPackageParams params = new HttpPackageParams(Constants.Urls.urlProtrackAddress, map);
        // Whatever geoCodingProvider says, the request goes to the same URL; the provider value is
        // only logged.
        mOkgoUtil.loadData(this, params);
        Log.i(TAG, "Address provider:" + geoCodingProvider);
        // Recorded on both the cache and the network path.
        lastAddressLatLng = latlng;
    }

    /**
     * One-shot handler: it saves the location, moves the camera only if the locate button asked
     * for it, and then detaches locationCallback.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("地图应用进入定位回调.....");
        if (location != null) {
            mLocation = location;
            if (mMoveLocation) {
                updateToNewLocation(mLocation); //更改地图位置
                mMoveLocation = false;
            }
            // Runs for every non-null location, whether or not the camera moved.
            providerClient.removeLocationUpdates(locationCallback);
        } else {
            LogUtil.e("地图应用定位失败.....");
        }
    }

    /**
     * Keeps the current zoom and only recentres on the given location.
     */
    private void updateToNewLocation(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }


    /**
     * Runs once the map exists; everything that draws on mGoogleMap starts from here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The blue dot is enabled only with permission, since setMyLocationEnabled requires a
        // location permission.
        if (PermissionUtil.checkLocationPermission(this)) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Created before locationSelf at the end of this method, which reads from it.
        providerClient = LocationServices.getFusedLocationProviderClient(this);

        // Gestures for rotation, the compass and the built-in locate button are off; the layout's
        // own buttons are used instead.
        UiSettings uiSettings = mGoogleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);

        // Draws every marker's info window, device and POI alike, as the view_marker layout
        // holding the full title, so the multi-line status text is shown whole.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning the whole window here means getInfoContents is never consulted, so its
                // null has no effect.
                View poiView = LayoutInflater.from(DeviceTrackActivity.this).inflate(R.layout.view_marker, null);
                ((TextView) poiView.findViewById(R.id.marker_content)).setText(marker.getTitle());
                return poiView;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                return null;
            }
        });


        // The optional tile layer is added hidden above the base map; MapUtil.showMap decides
        // below whether it becomes visible.
        if (Constants.Config.isNordicGPSMap) { //如果是多层地图,则加载
            TileProvider tileProvider = MapUtil.getNorskTopokartTileProvider(); //获取存放多层地图的TIL的瓦片
            if (tileProvider != null) { //加载多层地图的瓦片
                tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(tileProvider)
                        .zIndex(1));
                tileOverlay.setVisible(false);
            }
        }

        //初始地图模式
        googleMapType = SettingsUtil.getChoseGoogleMapType(mShareData);//获取用户选择的地图
        // Restores the map type the user chose last time and applies it before anything else is
        // drawn.
        MapUtil.showMap(googleMapType, mGoogleMap, tileOverlay);

        // Both coordinates must be non-zero, so a start point exactly on the equator or the prime
        // meridian, e.g. lat 0 and lng 10, is ignored.
        if (latFromExtra != 0 && lngFromExtra != 0) {
            LatLng latLng = new LatLng(latFromExtra, lngFromExtra);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        }

        // The device and POI requests are sent only once the map exists, because their response
        // handlers move the camera and add markers on mGoogleMap.
        queryDeviceIniInfo(); //find car loc
        // Forces a fresh POI load; if the POI setting is off, any existing markers are hidden and
        // nothing is requested.
        showPoi(true, true);
        // Fetches the phone's location for the distance line without moving the camera off the
        // device.
        locationSelf(false); //map reset loc
    }

    /**
     * Single handler for every request of this screen, chosen by the request URL; the progress
     * dialog is hidden for all of them.
     */
    @Override
    public void onResponse(String jsonString, Call call, Response response, HttpPackageParams params) {
        super.onResponse(jsonString, call, response, params);
        hideProssDialog();
        // A non-success code from any of these requests becomes an error toast, and no state
        // changes.
        if (HttpUtils.getResultByJson(jsonString) == Constants.Config.NET_SUCCESS_CODE) {
            if (params.getUrl().equals(Constants.Urls.urlDeviceAndGpsone)) {
                mDeviceEntry = mGson.fromJson(jsonString, DeviceAndGpsoneEntry.class);
                // The first reply seeds both samples, so the first track reply draws its segment
                // from this position.
                lastPoint = mDeviceEntry;  //最初位置
                nowPoint = mDeviceEntry; //当前位置
                iniGZUi();
                updateMarker();
                updateDeviceImage();
                startTimer();
                showExpireInfo(mDeviceEntry);
            } else if (params.getUrl().equals(Constants.Urls.urlDeviceTrack)) {
                // Each track reply overwrites both custom keys, so a crash report carries the
                // values of the latest reply.
                String customerId = "" + GpsApplication.getInstance().getLoginAccountInfo().getCustomerid();
                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                instance.setCustomKey("key_customerid", customerId);
                // Every track response's size, not its position, is attached to crash reports
                // together with the customer id.
                instance.setCustomKey("key_handleConfiguration", "" + jsonString.length());
                instance.log("track reply, " + jsonString.length() + " chars");
                // Every track reply replaces nowPoint; lastPoint still holds the previous sample
                // until the segment is drawn.
                nowPoint = mGson.fromJson(jsonString, DeviceAndGpsoneEntry.class);
                updateMarker();
                // addLine runs even when updateMarker returned early, so a segment is drawn
                // whenever both samples exist.
                addLine(lastPoint, nowPoint);
                // Moves the window forward one sample, so consecutive segments share end points.
                lastPoint = nowPoint;
            } else if (params.getUrl().equals("https://maps.google.com/maps/api/geocode/json?language=en&sensor=true")) {
                handleAddress("GOOGLE", jsonString, params);
            } else if (params.getUrl().equals(Constants.Urls.urlProtrackAddress)) {
                handleAddress("BAIDU", jsonString, params);
            } else if (params.getUrl().equals("http://api.map.baidu.com/geocoder/v2/?output=json&pois=1")) {
                handleAddress("BAIDU", jsonString, params);
            } else if (params.getUrl().equals(Constants.Urls.urlQuicklySetGeoFence)) {
                // The quick-geofence reply only produces a success toast.
                showShortToast(getString(R.string.success));
            } else if (params.getUrl().equals(Constants.Urls.urlPoiList)) {
                PoiListEntry entry = mGson.fromJson(jsonString, PoiListEntry.class);
                if (entry != null && entry.getRecord() != null) {
                    poiList = entry.getRecord();
                    // A reply with no list is kept as an empty list, so showPoi shows the "no POI"
                    // hint instead of requesting again.
                    if (poiList == null) {
                        poiList = new ArrayList<>();
                    }
                    // rebuild true replaces any markers drawn from an older list.
                    showPoi(false, true);
                }
            }
        } else {
            // The error code is mapped to a localized message.
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(jsonString), this));
        }
    }

    /**
     * 显示车辆过期信息
     */
    private void showExpireInfo(DeviceAndGpsoneEntry mDeviceEntry) {

        // Shows the days left before service expires, only when that number is between 1 and 30
        // and the tips setting is on; otherwise the banner is gone.
        if (!showExpireTips) {
            llyExpireTips.setVisibility(View.GONE);
            return;
        }

        //显示服务到期的信息
        if (mDeviceEntry.getRecord().getOnlinetime() < Constants.ONLINE_BASETIME.getTime()) {   //如果是默认的在线时间, 隐藏服务到期提示
            // An online time before the base time counts as the default value and hides the tip.
            llyExpireTips.setVisibility(View.GONE);
            return;
        }

        // Milliseconds of service left, measured against the server's clock and not the phone's.
        long expireRemain = mDeviceEntry.getRecord().getExpiretime() - mDeviceEntry.getRecord().getServertime();

        if (expireRemain < 0) { //已经过期了?
            llyExpireTips.setVisibility(View.GONE);
            return;
        }

        // Rounds up to whole days: 36 h (129600000 ms) gives 1.5, shown as 2; exactly 0 ms gives 0
        // and is hidden below.
        int day = (int) Math.ceil(expireRemain / 86400000.0); //剩余天数

        // Both edges are inclusive: 1 and 30 days show, 0 and 31 do not.
        if (day <= 0 || day > 30) { //小于0或者大于30则不显示
            llyExpireTips.setVisibility(View.GONE);
            return;
        } else {
            // The {day} placeholder in the localized string is replaced by the count.
            String tips = getStrByResId(R.string.deviceExpireDay).replace("{day}", "" + day);
            tvExpireTips.setText(tips);
            llyExpireTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取车辆配置信息
     */
    private void queryDeviceIniInfo() {
        // The device-info reply returns the full record whose handling in onResponse starts the
        // whole refresh cycle.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", ItStringUtil.safeToString(deviceId));  //查询的设备ID
        // Coordinates are requested for Google's map; the POI request instead takes its map type
        // from the stored "AppMap" value.
        params.put("maptype", "GOOGLE");
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlDeviceAndGpsone, params);
        mOkgoUtil.loadData(this, packageParams);
    }

    /**
     * Opens Google Maps street view at mDeviceEntry's position, or the store page when Maps is
     * missing.
     */
    private void toStreetViewPage() {

        if (!CommonUtils.checkGoogleMapExist(this)) {
            showAppGoogleMapsInMarket();
        } else {
            if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
                String posStr = mDeviceEntry.getRecord().getLat() + "," + mDeviceEntry.getRecord().getLng();
                // The cbll parameter is the lat,lng string of the first loaded position.
                Uri streetViewStr = Uri.parse("google.streetview:cbll=" + posStr);
                Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, streetViewStr);
                streetViewIntent.setPackage("com.google.android.apps.maps");
                startActivity(streetViewIntent);
            }
        }
    }

    /**
     * Opens the command screen for this device with its id and name as extras.
     */
    private void toCommandPage() {
        if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
            long deviceId = mDeviceEntry.getRecord().getDeviceid();
            String deviceName = mDeviceEntry.getRecord().getDevicename();

            // The record only holds the id and name; the intent carries the two values, not the
            // record.
            DeviceAndGpsoneEntry.RecordBean record = new DeviceAndGpsoneEntry.RecordBean();
            // The long id is narrowed to int to match the setter and the "deviceid" extra.
            record.setDeviceid((int) deviceId);
            record.setDevicename(deviceName);

            Intent intent = new Intent(this, DeviceCmdActivity.class);
            intent.putExtra("deviceid", record.getDeviceid());
            intent.putExtra("devicename", record.getDevicename());
            startActivity(intent);
        }
    }


    /**
     * Parses a reverse-geocoding reply, caches a non-empty address under the request's "latlng"
     * key, moves the provider state on, and shows the result.
     */
    private void handleAddress(String provider, String content, HttpPackageParams params) {
        String addressStr = "";
        // Baidu replies are counted; every 10th one switches geoCodingProvider to "GOOGLE" and
        // clears the last looked-up position.
        if (provider.equals("BAIDU")) {
            addressStr = CommonUtils.parseProtrackAddress(content);
            String latlng = params.getParams().get("latlng");
            if (!TextUtils.isEmpty(addressStr)) {
                AddressCache.put(latlng, addressStr);
            }
            baiduGeoCount++;
            // With the counter reset at each switch, the switch happens on replies 10, 20, and so
            // on after the last switch to Baidu.
            if (baiduGeoCount % 10 == 0) {
                geoCodingProvider = "GOOGLE";
                lastAddressLatLng = "";
                Log.i(TAG, "Change to Google GeoCoding");
                baiduGeoCount = 0;
            }
        } else {
            // An empty Google result switches to Baidu and looks up the same position again
            // through loadDataAddress.
            addressStr = CommonUtils.parseGoogleAddress(content);
            if (TextUtils.isEmpty(addressStr)) {
                geoCodingProvider = "BAIDU";
                baiduGeoCount = 0;
                lastAddressLatLng = "";
                Log.i(TAG, "Change to Baidu GeoCoding");

                String latlng = params.getParams().get("latlng");

                // Splits the cache key back into numbers, e.g. "22.5431,114.0579" gives 22.5431
                // and 114.0579.
                String[] strings = latlng.split(",");

                double latitude = Double.parseDouble(strings[0]);
                double longitude = Double.parseDouble(strings[1]);

                // The cache check inside loadDataAddress runs first, so a position resolved
                // meanwhile is shown without a new request.
                loadDataAddress(latitude, longitude);
            } else {
                AddressCache.put(params.getParams().get("latlng"), addressStr);
            }
        }

        // An empty result still goes to showAddress, which leaves the text already on screen in
        // place.
        showAddress(addressStr);
    }

    /**
     * Stores the address and, only when it is non-empty, puts it into tv_address and makes that
     * view visible.
     */
    private void showAddress(String addressStr) {
        address = addressStr;
        // An empty address clears the field but keeps the previous text on screen.
        if (TextUtils.isEmpty(addressStr)) return;

        TextView tv = findViewById(R.id.tv_address);
        tv.setText(addressStr);
        findViewById(R.id.tv_address).setVisibility(View.VISIBLE);
    }

    /**
     * reload 是否需要重新从服务载入POI数据; rebuild 点标注是否需要重新创建
     */
    private void showPoi(boolean reload, boolean rebuild) {
        // Shows, hides, loads or rebuilds POI markers. reload forces a request to the server,
        // whose reply calls back here with rebuild true; rebuild removes the current markers and
        // creates new ones from poiList.
        if (!SettingsUtil.isShowPoi(mShareData)) { //如果不显示poi,直接让POI不显示
            if (poiMarkerList != null) {
                for (Marker poiMarker : poiMarkerList) {
                    poiMarker.setVisible(false);
                }
            }
            return;
        }
        // The request returns at once; the markers appear when onResponse calls showPoi(false,
        // true).
        if (poiList == null || reload) { //如果POI数据缺失,则需要请求POI.
            queryPoiList();
        } else { //显示POI数据
            // An empty list gives a hint toast and draws nothing; any old markers stay as they
            // are.
            if (poiList.size() == 0) {
                showShortToast(getStrByResId(R.string.noPoiHint));
                return;
            }
            // Reuse path: existing markers are only made visible again, with no new bitmaps.
            if (poiMarkerList != null && !rebuild) { //POI点标注已创建,则只需要把隐藏设置为显示即可
                for (Marker poiMarker : poiMarkerList) {
                    poiMarker.setVisible(true);
                }
            } else { //如果POI点标注数据缺失,则需要创建点标注
                // Old markers are removed from the map before the list is cleared, or they would
                // stay drawn with no handle left to remove them.
                if (poiMarkerList != null && poiMarkerList.size() > 0) {
                    for (Marker poiMarker : poiMarkerList) { //先清楚原来的
                        poiMarker.remove();
                    }
                    poiMarkerList.clear();
                } else {
                    // A list that is null or already empty is replaced by a new one sized to
                    // poiList.
                    poiMarkerList = new ArrayList<>(poiList.size());
                }
                for (int i = 0; i < poiList.size(); i++) {
                    PoiListEntry.RecordBean entry = poiList.get(i);
                    MarkerOptions poiMarker = new MarkerOptions();
                    poiMarker.position(new LatLng(entry.getLat(), entry.getLng()));
                    poiMarker.title(entry.getPoiname());
                    poiMarker.anchor(0.5f, 1f);
                    poiMarker.snippet(POI_WORD);

                    // The POI icon resource is decoded and scaled to 90×90 px with filtering off,
                    // so every POI marker has the same size.
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(MarkerIconUtil.getPoiIcon(entry.getIcon()))).getBitmap();
                    Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, false);

                    poiMarker.icon(BitmapDescriptorFactory.fromBitmap(smallerBitmap));
                    Marker marker = mGoogleMap.addMarker(poiMarker);
                    poiMarkerList.add(marker);
                }
            }
        }
    }

    /**
     * Text set as the snippet of every POI marker.
     */
    private static final String POI_WORD = "#POI#";


    /**
     * Requests the POI list for the map type stored under "AppMap", "GOOGLE" if none; the reply
     * reaches onResponse.
     */
    private void queryPoiList() {
        HashMap<String, String> params = new HashMap<>();

        params.put("maptype", mShareData.getString("AppMap", "GOOGLE"));

        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlPoiList, params);
        mOkgoUtil.loadData(this, packageParams);
    }

    /**
     * Tells the user Google Maps is missing and opens its page in the app store.
     */
    public void showAppGoogleMapsInMarket() {
        showShortToast(getStrByResId(R.string.uninstallgooglemaptip));
        CommonUtils.showAppInMarket(this, "com.google.android.apps.maps");
    }

    /**
     * Stops the refresh cycle for good: the stopped flag blocks queryTrackData, pending requests
     * tagged with this activity are cancelled, and the restarting countdown is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set unconditionally, unlike onPause, so even a cycle never stamped by refreshTask stops.
        lastLoadTime = -1;  //这个标示停止刷新
        mOkgoUtil.cancleByTag(this);

        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Restarts the countdown from the full interval, cancelling any running one first so there is
     * never more than one timer.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel(); //先停止计时器
        }
        // For trackInterval 10 this passes 10300 ms, and the constructor adds 1000, so each cycle
        // lasts 11300 ms with ticks every 1000 ms.
        timer = new RefreshCountDownTimer(this, tvRefreshTimer, (trackInterval * 1000 + 300), 1000);
        timer.start();
    }


    //刷新车辆状态的timer
    class RefreshCountDownTimer extends CountDownTimer {
        /**
         * Label the countdown writes to.
         */
        private TextView tv;
        private Context context;
        /**
         * The interval as passed in, before the constructor's extra second; below 2000 ms the
         * timer only shows the "refresh off" text.
         */
        private long refreshInterval;

        //tv 用于显示计时的控件 total 总的计时时间 interval 每次时间减去的时间间隔
        public RefreshCountDownTimer(Context context, TextView tv, long total, long interval) {
            // Counts down total + 1000 ms in steps of interval, and onFinish restarts it, so the
            // cycle repeats until cancel is called.
            super(total + 1000, interval); //totol多加1s作为触发刷新的信号;多用300ms的目的是,让1s尽量等于/大于0;这个并不是精确计时,要为每次更新的通讯问题留时间
            this.tv = tv;
            this.context = context;
            // The label is made visible on each construction, i.e. each time startTimer runs.
            tv.setVisibility(View.VISIBLE); //每次start的时候显示
            refreshInterval = total;

            // Because total is trackInterval * 1000 + 300, this covers trackInterval 1 (1300 ms)
            // and 0 (300 ms); such timers never request data.
            if (refreshInterval < 2000 && context != null) { //如果刷新间隔小于2s,维持不更新的状态
                tv.setText(context.getResources().getString(R.string.refreshClose));
            }
        }


        //回调方法
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the seconds left and fires the track request once per cycle, when the display
            // reaches 1.
            if (context == null) return;
            Log.i(TAG, "millisUntilFinished=" + millisUntilFinished);
            // Short intervals keep the "refresh off" text on every tick and never call
            // queryTrackData.
            if (refreshInterval < 2000) { //如果刷新间隔小于2s,维持不更新的状态
                tv.setText(context.getResources().getString(R.string.refreshClose));
            } else {
                // The extra second is subtracted here. With 11300 ms total, the first tick shows
                // 11300/1000 - 1 = 10, and the tick near 2300 ms shows 2 - 1 = 1.
                int seconds = (int) (millisUntilFinished / 1000) - 1;
                if (seconds >= 0) {
                    tv.setText(String.format(context.getResources().getString(R.string.refreshTime), "" + seconds));
                }
                // The request is sent at the displayed 1 rather than at 0, leaving about a second
                // for the reply before the next cycle begins.
                if (seconds == 1) { //显示为1s的时候,准备刷新数据
                    queryTrackData();
                }
            }
        }


        //计时完毕时触发
        @Override
        public void onFinish() {
            // Restarts the same timer with its original length, which makes the countdown repeat.
            start();
        }

    }
}
