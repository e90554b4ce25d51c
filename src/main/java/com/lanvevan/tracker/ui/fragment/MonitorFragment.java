/*
 * Shows a customer's tracked devices as markers on a Google map, refreshes their positions on a
 * repeating countdown, and lets the user act on the selected device. A first request
 * (urlCustomerDeviceAndGpsone) fills mMarkerDatas, keyed by device id, and fits the camera; each
 * later poll (urlMonitor) copies fresh readings onto those same objects, and updateMarker turns
 * mMarkerDatas into markers whose snippet holds the device id. Replies to every request made here
 * are handled in onResponse, which dispatches on the request URL. Tapping or cycling to a marker
 * sets mLastMarker and currentMarkerData, which the address line, device photo, expiry tip and the
 * geofence, street view, navigation and command buttons all read. POI markers live in their own
 * list and carry POI_WORD as snippet, so the click handlers can tell them apart from device
 * markers.
 */
package com.lanvevan.tracker.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.ui.IconGenerator;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ImageOptions;
import com.lanvevan.tracker.dto.DeviceNameBitmapDto;
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.model.DeviceAndGpsoneEntry;
import com.lanvevan.tracker.model.PoiListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Device.DeviceCmdActivity;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.base.BaseFragment;
import com.lanvevan.tracker.ui.common.ImageShowActivity;
import com.lanvevan.tracker.ui.dealer.DealerFunctionsActivity;
import com.lanvevan.tracker.ui.dealer.DealerMonitorActivity;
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
import com.lanvevan.tracker.views.dialog.CustomerPoiDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MonitorFragment extends BaseFragment implements View.OnClickListener,
		OnMapReadyCallback, LocationListener {
	private final static String TAG = "MonitorFragment";
	/**
	 * Snippet given to every POI marker. Device markers carry a numeric device id instead, so
	 * onMarkerClick uses this value to route POI taps away from selectMarker, whose
	 * Integer.parseInt would throw on it.
	 */
	private static final String POI_WORD = "#POI#";

    /**
     * Own position, taken from getLastLocation, the location callback or onLocationChanged;
     * handleMonitorInitialResponse centres on it when no device has a valid position.
     */
    private Location mLocation = null;
    
    FusedLocationProviderClient providerClient = null;
    private GoogleMap mGoogleMap = null;
    private MapFragment mMapFragment;
    private TileOverlay tileOverlay;
    /**
     * Set by the my-location button; onLocationChanged centres the camera once on the next fix and
     * then clears it.
     */
    private boolean mMoveLocation = false;
	/**
	 * Device markers only, in the order updateMarker created them; the previous/next buttons walk
	 * this list through mMarkerIndex. It is cleared whenever the map is cleared.
	 */
	private List<Marker> mMarkers = null;
    private LocationCallback locationCallback;
    /**
     * Position in mMarkers for the previous/next buttons. It can be left at -1 after a backward
     * step on an empty list; the next forward step brings it back to 0.
     */
    private int mMarkerIndex = 0;
	/**
	 * Customer whose devices are requested. onDestroy resets it to 0, and a 0 here forces a full
	 * reload in onResume.
	 */
	private long mCustomerId = 0;
	private Boolean isFromBusiness = false;
	private long customerIdforBusiness = 0;
	private String customerNameforBusiness = "";
	/**
	 * Seconds between polls, read from settings; startTimer converts it to milliseconds.
	 */
	private int monitorInterval ;
	/**
	 * The "lat,lng" key of the last address lookup, cleared when the geocoding provider switches.
	 */
	private String lastAddressLatLng = "";
    private String address = null;
    private List<Marker> poiMarkerList = null;
    private int googleMapType = 1;
    private TextView tvAddress;

    /**
     * Stays null until the first POI list reply arrives; showPoi queries the server while it is
     * null.
     */
    private List<PoiListEntry.RecordBean> poiList = null;
	private LinearLayout llyDeviceImage;
	private LinearLayout llyExpireTips;
	private ImageView ivGeofence;
	private ImageView ivStreetview;
	private ImageView ivCommand;
	private TextView tvExpireTips;
	private ImageView ivNavigation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "3  --  onCreateView()");
		// The hosting activity decides the mode: under DealerMonitorActivity, onResume always
		// loads the customer handed to setCustomerInfoForBusiness instead of the logged-in
		// account.
		isFromBusiness = getActivity().getClass() == DealerMonitorActivity.class;
		mView = inflater.inflate(R.layout.fragment_jk, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iniView();
        // Above KitKat the map fragment is nested in this fragment's layout and found through the
        // child manager; otherwise it is looked up in the activity's manager.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
            mMapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }else{
            mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        }
        // The map arrives later in onMapReady; until then mGoogleMap is null and onClick ignores
        // every tap.
        mMapFragment.getMapAsync(this);
        // Each location in a batch moves the camera in turn, so the camera ends on the last one.
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    mLocation=location;
                    updateToNewLocation(mLocation);
                }
            }
        };
		monitorInterval = SettingsUtil.getMonitorInterval(mShareData);
        // Caches one name-label bitmap per device id for the life of the fragment, so
        // getMarkerIconBitmap builds each label only once.
        bitmapDeviceLabels = new HashMap<>(16);
        googleMapType = SettingsUtil.getChoseGoogleMapType(mShareData);
        showExpireTips = SettingsUtil.isShowExpireTips(mShareData);
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e(TAG,getClass().getName()+"返回值"+hidden);
		if (!hidden) {
			//如果有必要刷新一下
			if (GpsApplication.mHasRefreshMo < 2){
				mCustomerId = GpsApplication.getInstance().getCustomAccInfo()
						.getCustomerid();
				GpsApplication.mHasRefreshMo++;

				if(mGoogleMap!=null)
				mGoogleMap.clear();
				// Cleared together with the map so getMarkerByDeviceId never returns a marker already
				// removed from the map.
				mMarkers.clear();
				// The device data too, so a poll reply for the old customer adds no marker back.
				mMarkerDatas.clear();
				tvAddress.setVisibility(View.GONE);

				// Stamped with the start of this load; onPause turns a positive stamp into -1 and
				// onDestroy sets -1.
				lastLoadTime = System.currentTimeMillis();
				setTitle(ItStringUtil.safeToString(GpsApplication.getInstance()
						.getCustomAccInfo().getDevicename()));
				queryCustomerDevicesAndGpsone();
				// The map's clear removed the POI markers too.
				showPoi(false,true);
			}
		}
	}

    // 初始化视图控件
	private void iniView() {
		// Wires the title bar, the device action buttons (hidden until a device is selected) and
		// the click targets, and creates the marker collections.
		iniTitleViews();
		setTitle(getStrByResId(R.string.monitor));
		hideBackView();
		mTabsRightView.setVisibility(View.VISIBLE);

        ivGeofence = (ImageView) findView(R.id.map_quick_geofence_iv);
        ivStreetview = (ImageView) findView(R.id.map_streetview_iv);
        ivCommand = (ImageView) findView(R.id.iv_command);
		ivNavigation = (ImageView) findView(R.id.iv_navigation);
		llyDeviceImage=(LinearLayout) findView(R.id.lly_header);
		llyExpireTips=(LinearLayout) findView(R.id.lly_expiretips);
		tvExpireTips=(TextView) findView(R.id.tv_expiretips);


        setOnClickById(R.id.map_jiaotong_iv);
        setOnClickById(R.id.map_location_iv);
        setOnClickById(R.id.map_weixing_iv);
        setOnClickById(R.id.map_quick_geofence_iv);
        setOnClickById(R.id.map_streetview_iv);
        setOnClickById(R.id.iv_command);
		setOnClickById(R.id.iv_navigation);
		setOnClickById(R.id.map_zoom_down_iv);
        setOnClickById(R.id.map_zoom_up_iv);
        setOnClickById(R.id.tabs_right);
        setOnClickById(R.id.device_left);
        setOnClickById(R.id.device_right);
        setOnClickById(R.id.iv_poi);
        setOnClickById(R.id.iv_label);
        setOnClickById(R.id.iv_header);
        // Created here, before any request can be answered, because onHiddenChanged and onResume
        // clear these collections without null checks.
        mMarkers = new ArrayList<>();
        mMarkerDatas=new HashMap<>();
        tvRefreshTimer = (TextView)findView(R.id.tv_refreshtimer);
        tvAddress = (TextView)findView(R.id.tv_address);


		//展销商
		Boolean isDistributor = mShareDataUser.getInt("type", -1) == 1;
		if(isFromBusiness){
			//从企业模块切换
			mTabsBackView.setVisibility(View.VISIBLE);
		}else if(isDistributor){
			mTabsBackView.setVisibility(View.VISIBLE);
			((ImageView)mTabsBackView).setImageResource(R.drawable.selector_distributor);
			setOnClickByView(mTabsBackView);
		}
	}

	long lastLoadTime = 0;
	@Override
	public void onClick(View v) {
		// Every button, including refresh, does nothing until onMapReady has stored the map.
		if (mGoogleMap == null) {
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tabs_right:// 刷新
			// The progress dialog is hidden by onResponse when the first reply arrives; the POI
			// list is queried again along with the devices.
			mProssDialog.show();
			queryCustomerDevicesAndGpsone();
			showPoi(true,true);
			break;
		case R.id.map_jiaotong_iv:
			v.setSelected(!v.isSelected());
			mGoogleMap.setTrafficEnabled(!mGoogleMap.isTrafficEnabled());
			break;
		case R.id.map_location_iv:
			// 定位当前位置
			mMoveLocation=true;
            startLocation();
			break;
		case R.id.map_weixing_iv:// 卫星 地图
			v.setSelected(!v.isSelected());
			// MapUtil returns the new type, which is kept so onResume can compare it with the
			// stored setting.
			googleMapType = MapUtil.choseGoogleMapType(mShareData, googleMapType, mGoogleMap,tileOverlay);
			break;
		case R.id.map_quick_geofence_iv:// 快速围栏
			quicklySetGeoFence();
			break;
		case R.id.map_streetview_iv:// 街景
			toStreetViewPage();
			break;
            case R.id.iv_navigation:
                toNavigation();
                break;
		case R.id.iv_command:
			toCommandPage();
			break;
		case R.id.map_zoom_down_iv:// 地图缩小
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
			break;
		case R.id.map_zoom_up_iv:// 地图放大
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.device_left:
			showOneMarker(false);
			break;
		case R.id.device_right:
			showOneMarker(true);
			break;
        case R.id.iv_poi:
		    // Toggles the persisted POI setting; showPoi(false,false) then only hides or shows the
		    // existing POI markers, querying the server only if the list was never loaded.
		    if(v.isSelected()){
				v.setSelected(false);
				SettingsUtil.setPoiShowSettings(mShareData,false);
            }else{
                v.setSelected(true);
                SettingsUtil.setPoiShowSettings(mShareData,true);
            }

			showPoi(false,false);
            break;
		case R.id.iv_label:
			// Toggles the persisted label setting; updateMarker then redraws every device icon
			// with or without its name label.
			if(v.isSelected()){
				v.setSelected(false);
				SettingsUtil.setShowLabelOnMap(mShareData,false);
			}else{
				v.setSelected(true);
				SettingsUtil.setShowLabelOnMap(mShareData,true);
			}
			showLabelOnMap();
			break;
		case R.id.iv_header:
			// Resolves the device again from the last marker's snippet, which also sets
			// currentMarkerData, and opens its vehicle picture.
			if(mLastMarker==null)return;
			String snippet=mLastMarker.getSnippet();
			if(TextUtils.isEmpty(snippet))return;
			currentMarkerData = mMarkerDatas.get(Integer.parseInt(snippet));
			if(currentMarkerData==null)return;
			Intent intent=new Intent(getActivity(), ImageShowActivity.class);
			intent.putExtra("path",currentMarkerData.getVehiclepicture());
			startActivity(intent);
			break;
		case R.id.tabs_back:
			if(!isFromBusiness)
				startActivity(new Intent(getActivity(), DealerFunctionsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the command page for the selected device; nothing happens while no device is selected.
	 */
	private void toCommandPage() {
		if(currentMarkerData==null)
			return;
		long deviceId=currentMarkerData.getDeviceid();
		String devicename=currentMarkerData.getDevicename();
		DeviceAndGpsoneEntry.RecordBean device = new DeviceAndGpsoneEntry.RecordBean();
		// The id is narrowed to int through RecordBean, and that int is what the "deviceid" extra
		// carries.
		device.setDeviceid((int)deviceId);
		device.setDevicename(devicename);
		Intent cmdIntent = new Intent(getActivity(),DeviceCmdActivity.class);
		cmdIntent.putExtra("deviceid", device.getDeviceid());
		cmdIntent.putExtra("devicename", devicename);
		startActivity(cmdIntent);
	}

	/**
	 * Without Google Maps installed the user is sent to its store page. Otherwise, for lat 22.54
	 * and lng 114.05 the URI is "google.navigation:q=22.54,114.05", and setting the package lets
	 * only Google Maps handle it.
	 */
	private void toNavigation() {
		if(currentMarkerData==null)
			return;
		if (!CommonUtils.checkGoogleMapExist(getActivity())) {
			showAppGoogleMapsInMarket();
		}
		else {
			String param= currentMarkerData.getLat()+","+currentMarkerData.getLng();
			Uri gmmIntentUri =Uri.parse("google.navigation:q="+param);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		}
	}
	/**
	 * Same flow as toNavigation but with a street view URI, for example
	 * "google.streetview:cbll=22.54,114.05".
	 */
	private void toStreetViewPage() {
		if(currentMarkerData==null)
			return;
		if (!CommonUtils.checkGoogleMapExist(getActivity())) {
			showAppGoogleMapsInMarket();
		}
		else {
			String param= currentMarkerData.getLat()+","+currentMarkerData.getLng();
			Uri gmmIntentUri =Uri.parse("google.streetview:cbll="+param);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		}
	}

	/**
	 * Asks for confirmation before creating a default-radius geofence around the selected device.
	 */
	private void quicklySetGeoFence() {
		if(currentMarkerData==null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The id is captured before the dialog opens, so selecting another device before
		// confirming still fences this one.
		final long deviceId=currentMarkerData.getDeviceid();
		String devicename=currentMarkerData.getDevicename();
		builder.setMessage(String.format(getStrByResId(R.string.quickNewFenceTipsAndroid),devicename));
		builder.setTitle(getStrByResId(R.string.confirm));
		builder.setPositiveButton(getStrByResId(R.string.confirm),
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						queryQuickSetGeoFence(deviceId);
					}
				});

		builder.setNegativeButton(getStrByResId(R.string.cancel),
				new AlertDialog.OnClickListener() {
					// Empty handler; the dialog dismisses itself on the button press.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Cycles through mMarkers with wrap-around: with three markers, forward from index 2 goes to 0
	 * and backward from 0 goes to 2. The index moves before the empty check, so an empty list
	 * leaves it at 0 or -1.
	 */
	private void showOneMarker(boolean forward) {
		if(forward){//向前
			if(mMarkerIndex>=mMarkers.size()-1){
				mMarkerIndex=0;
			}else{
				mMarkerIndex++;
			}
		}else{//向后
			if(mMarkerIndex<=0){
				mMarkerIndex=mMarkers.size()-1;
			}else{
				mMarkerIndex--;
			}
		}

		if(mMarkers.size()==0){
			return;
		}
		Marker marker=mMarkers.get(mMarkerIndex);
        marker.showInfoWindow();
        mLastMarker=marker;
        // mLastMarker must be set before loadDataAddress, which reads its position, and
        // selectMarker must run before updateDeviceImage, which reads currentMarkerData.
        loadDataAddress();
		selectMarker(marker);
		updateDeviceImage();
		mGoogleMap.moveCamera(CameraUpdateFactory
		.newLatLng(marker.getPosition())); // 跳至中间
	}



	@Override
	public void onPause(){
		super.onPause();
		if (lastLoadTime > 0)
			lastLoadTime = -1;
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.i(TAG, "######MonitorFragment onResume ###############");
		// In dealer mode every resume clears the map and loads the chosen customer from scratch.
		if(isFromBusiness){
			mCustomerId = customerIdforBusiness;
			//如果有必要刷新一下
			if(mGoogleMap!=null)
				mGoogleMap.clear();
			mMarkers.clear();
			mMarkerDatas.clear();
			tvAddress.setVisibility(View.GONE);

			lastLoadTime = System.currentTimeMillis();
			setTitle(customerNameforBusiness);
			queryCustomerDevicesAndGpsone();
		}else{
			// A full reload happens while the shared counter is below 2, when no customer is
			// loaded yet, or when the logged-in account changed since the last load.
			if (GpsApplication.mHasRefreshMo < 2 || mCustomerId == 0 || mCustomerId != GpsApplication.getInstance().getCustomAccInfo().getCustomerid()){
				mCustomerId = GpsApplication.getInstance().getCustomAccInfo().getCustomerid();
				GpsApplication.mHasRefreshMo++;
				//如果有必要刷新一下
				if(mGoogleMap!=null)
					mGoogleMap.clear();
				mMarkers.clear();
				mMarkerDatas.clear();
				tvAddress.setVisibility(View.GONE);

				lastLoadTime = System.currentTimeMillis();
				setTitle(ItStringUtil.safeToString(GpsApplication.getInstance()
						.getCustomAccInfo().getDevicename()));
				queryCustomerDevicesAndGpsone();
			}
			else{
				//刷新
				lastLoadTime = 0;
				if(mDeviceEntry==null){
					//Fetch Data
					queryCustomerDevicesAndGpsone();
				}
				else
					loadTrackAfters();
			}
		}

		// The new interval takes effect only when startTimer runs again after the next initial
		// load; a running timer keeps the interval it was built with.
		monitorInterval = SettingsUtil.getMonitorInterval(mShareData);

		findView(R.id.iv_poi).setSelected(SettingsUtil.isShowPoi(mShareData));
		findView(R.id.iv_label).setSelected(SettingsUtil.isShowLabelOnMap(mShareData));
        // Re-queries the POI list on every resume.
        showPoi(true,true);

		// Applies the stored map type only when it differs from the one already shown.
		int storedMapType = SettingsUtil.getChoseGoogleMapType(mShareData);
		if(storedMapType != googleMapType){
			googleMapType = storedMapType;
			MapUtil.showMap(storedMapType, mGoogleMap, tileOverlay);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling requests tagged with this fragment stops late replies from reaching its
		// views, and cancelling the timer ends the restart loop in onFinish.
		super.onDestroy();
        lastLoadTime = -1;
        mOkgoUtil.cancleByTag(this);
		mCustomerId = 0;
		if(timer!=null)
			timer.cancel();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// The my-location layer is enabled only with permission, because GoogleMap throws a
		// SecurityException without it.
		boolean isPermission=PermissionUtil.checkLocationPermission(getActivity());
		if (isPermission) {
			mGoogleMap.setMyLocationEnabled(true);
		}
		// The location client is created here, so locationSelf and stopLocationUpdates need the
		// map to be ready first.
		providerClient = LocationServices.getFusedLocationProviderClient(getActivity());
		final UiSettings uiSettings = mGoogleMap.getUiSettings();
		// The built-in location button, toolbar, rotation and compass are turned off; the layout
		// supplies its own location and zoom buttons.
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setMapToolbarEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setCompassEnabled(false);
        // Replaces the whole info window with view_marker, showing the marker title, which for
        // devices is the multi-line text from buildInfowindowContent.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_marker, null);
                TextView tvAddress = view.findViewById(R.id.marker_content);
                tvAddress.setText(marker.getTitle());
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only a device snippet gives a usable id; a snippet that yields 0 or -1 opens
                // nothing. The id is stored on the application and passed as an int, with name and
                // IMEI when the device data is known.
                long deviceid = ItStringUtil.safeToLong(marker.getSnippet());
                if (deviceid == 0 || deviceid == -1) {
                    return;
                }
                GpsApplication.getInstance().setAccDeviceId(deviceid);
                Intent intent = new Intent(getActivity(), DeviceFunctionsActivity.class);
                intent.putExtra("deviceid",(int)deviceid);
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean device = mMarkerDatas.get((int) deviceid);
                if (device != null) {
                    intent.putExtra("devicename", device.getDevicename());
                    intent.putExtra("imei", device.getImei());
                }
                startActivity(intent);
            }
        });
        mGoogleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                unselectMarker();
            }
        });
        mGoogleMap
                .setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        String text = marker.getSnippet();
                        // POI taps only toggle the name window and never change the device
                        // selection.
                        if (POI_WORD.equals(text)) {
                            if (marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                                return true;
                            }
                            else {
                                marker.showInfoWindow();
                            }
                            return false;
                        }
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                            unselectMarker();
                            return true;
                        }
                        else {
                            // Opening the window first lets the close of the previous one
                            // (unselectMarker) run before this device's address is shown.
                            marker.showInfoWindow();
                            mLastMarker = marker;
                            loadDataAddress();
                            selectMarker(marker);
                            updateDeviceImage();
                        }
                        // Returning false keeps the map's default click handling, which centres
                        // the camera on the marker. A window just hidden returns true, or that
                        // handling would open it again.
                        return false;
                    }
                });

        //选择nordic GPS地图
        if(Constants.Config.isNordicGPSMap){

            // The Norwegian topographic tiles sit at zIndex 1, above the base map, and start
            // hidden; the overlay is handed to MapUtil with the map type.
            TileProvider tileProvider = MapUtil.getNorskTopokartTileProvider();
            if (tileProvider != null) {
                tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(1));
                tileOverlay.setVisible(false);
            }
        }
        // A long press offers a new POI at that point.
        mGoogleMap.setOnMapLongClickListener(point -> {
            CustomerPoiDialog dialog = new CustomerPoiDialog(getActivity());
            dialog.setmDialogLisTener((type, name, poiType, remark) -> {
                if (type == Constants.DialogOperationDone) {
                    queryAddPoi(point, name, poiType, remark);
                }
            });
            dialog.showDialog();
        });
        // The stored map type is applied as soon as the map exists.
        googleMapType = SettingsUtil.getChoseGoogleMapType(mShareData);
		MapUtil.showMap(googleMapType, mGoogleMap, tileOverlay);

        startLocation();
	}

	/**
	 * Device marker last tapped or reached with the previous/next buttons; loadDataAddress reads
	 * its position and updateMarker compares against it.
	 */
	private Marker mLastMarker = null;
	/**
	 * Device data behind the selected marker, and the same object that mMarkerDatas holds, so poll
	 * updates show through it. It is null when nothing is selected, which makes the action methods
	 * return early.
	 */
	private CustomerDeviceAdnGpsEntry.RecordBean.DataBean currentMarkerData = null;
	/**
	 * Any missing snippet or device data falls back to unselectMarker. Integer.parseInt throws on a
	 * snippet that isn't a number, so it must only be called for device markers.
	 */
	private void selectMarker(Marker marker){
		if(marker==null){
			unselectMarker();
			return;
		}
		String snippet= marker.getSnippet();
		if(TextUtils.isEmpty(snippet)){
			unselectMarker();
			return;
		}
		currentMarkerData = mMarkerDatas.get(Integer.parseInt(snippet));
		if(currentMarkerData==null){
			unselectMarker();
			return;
		}

		//显示按钮
		ivGeofence.setVisibility(View.VISIBLE);
		ivStreetview.setVisibility(View.VISIBLE);
		ivCommand.setVisibility(View.VISIBLE);
		ivNavigation.setVisibility(View.VISIBLE);

		//显示过期tips
		showExpireTips(currentMarkerData);

	}
	/**
	 * Also runs when an info window closes, so closing a device window any way hides the address,
	 * the expiry tip, the photo and the geofence and street view buttons.
	 */
	private void unselectMarker(){
		currentMarkerData = null;
		//隐藏按钮
		ivGeofence.setVisibility(View.GONE);
		ivStreetview.setVisibility(View.GONE);
		llyExpireTips.setVisibility(View.GONE);
		tvAddress.setVisibility(View.GONE);
		hideDeviceImage();
	}

	private boolean showExpireTips = false;
	/**
	 * Shows "expires in N days" only when the setting is on, the device has been online since
	 * ONLINE_BASETIME, and its expiry is 1 to 30 days after the server time.
	 */
	private void showExpireTips(CustomerDeviceAdnGpsEntry.RecordBean.DataBean device) {
		if(!showExpireTips){
			llyExpireTips.setVisibility(View.GONE);
			return;
		}

		if(device.getOnlinetime()<Constants.ONLINE_BASETIME.getTime()){
			llyExpireTips.setVisibility(View.GONE);
			return;
		}

		// Measured against the server time of the latest reply, so the phone's clock plays no
		// part; mDeviceEntry must already be loaded.
		long time=device.getExpiretime()-mDeviceEntry.getRecord().getServertime();
		if(time<0){
			llyExpireTips.setVisibility(View.GONE);
			return;
		}

		// 剩余天数在1到30天之间才显示
		int day = (int) Math.ceil(1d * time / 1/ 86400000d);
		if(day>0 && day<=30){
			String format = getStrByResId(R.string.deviceExpireDay).replace("{day}",""+day);
			tvExpireTips.setText(format);
			llyExpireTips.setVisibility(View.VISIBLE) ;
		}else {
			llyExpireTips.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据 location 经纬度移动地图
	 */
	private void updateToNewLocation(Location location) {
		// Animates to the point and keeps the current zoom.
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		mGoogleMap.animateCamera(CameraUpdateFactory
				.newLatLng(latLng)); // 跳至中间

	}

	public void startLocation() {
		LogUtil.e("地图应用开始定位.....");
		// Both branches end in a permission check: locationSelf checks again and falls back to
		// askForLocationPermission, which locates when permitted and requests permission
		// otherwise.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationSelf();
			return;
		}else{
			askForLocationPermission();
		}
	}


    public void askForLocationPermission(){
        String[] requests=new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // When both permissions are already granted it locates straight away; otherwise the system
        // request goes out and the answer comes back in onRequestPermissionsResult.
        if(PermissionUtil.checkPermission(getActivity(), requests)){
            locationSelf();
        }else{
            // The request code must match the check in onRequestPermissionsResult.
            PermissionUtil.askPermissions(getActivity(), Constants.PermissionRequestCode.LOCATION,requests);
        }
    }

	/**
	 * 申请权限后回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != Constants.PermissionRequestCode.LOCATION) {
			return;
		}

        // 通过 grantResults 来判断权限是否授予
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 已经获得定位授权
            locationSelf();
        }

	}

    /**
     * 授予权限后定位自己
     */
    public void locationSelf() {
        // getLastLocation gives the last cached fix without a new request; it can be null when
        // there is no recent fix, and then the camera stays put.
        if (PermissionUtil.checkLocationPermission(getActivity())) {
            if(mGoogleMap!=null) {
                mGoogleMap.setMyLocationEnabled(true);
            }
            // 最后的位置
            providerClient.getLastLocation().
                    addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                mLocation = location;
                                updateToNewLocation(mLocation);
                            }
                         }
                    });

        } else {
            askForLocationPermission();
        }
    }


	/**
	 * 停止位置更新
	 */
	private void stopLocationUpdates() {
		// Stops the updates that were delivered to locationCallback.
		providerClient.removeLocationUpdates(locationCallback);

	}

	/**
	 * 定位回调
	 * @param location the new location
	 */
	@Override
	public void onLocationChanged(Location location) {
		LogUtil.e("地图应用进入定位回调.....");
		// A non-null fix is kept, centred on only when the location button asked for it, and
		// location updates to the callback are then removed.
		if(location!=null){
            mLocation = location;
            if(mMoveLocation) {
                updateToNewLocation(mLocation);
                mMoveLocation = false;
            }
            providerClient.removeLocationUpdates(locationCallback);
        } else {
			LogUtil.e("地图应用定位失败.....");
        }
	}

	/************************************** 业务逻辑 *****************************************************/
    private void loadDataAddress() {
        // Needs mLastMarker set. The cache key is lat and lng joined by a comma in Java's double
        // format, such as "22.5431,114.0579"; a cached address is shown at once and no request
        // goes out.
        HashMap<String, String> map = new HashMap<String, String>();
        double lat = mLastMarker.getPosition().latitude;
        double lng = mLastMarker.getPosition().longitude;
        String cacheKey = lat + "," + lng;
        String cachedAddress = AddressCache.get(cacheKey);
        if (!TextUtils.isEmpty(cachedAddress)) {
            Log.i(TAG, String.format("CacheHit:%s,%s", lat, lng));
            showAddress(cachedAddress);
            lastAddressLatLng = cacheKey;
            return;
        }
        // The same key travels as the request's latlng parameter, so handleAddress can store the
        // reply under it.
        map.put("latlng", cacheKey);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlProtrackAddress, map));
        Log.i(TAG, "Address provider:" + geoCodingProvider);
        lastAddressLatLng = cacheKey;
    }

	/**
	 * 获取客户下设备及其GPSone数据
	 */
	private void queryCustomerDevicesAndGpsone() {
		// Initial request for all devices of mCustomerId, with coordinates asked for the Google
		// map.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customerid", ItStringUtil.safeToString(mCustomerId));
		map.put("maptype", "GOOGLE");
		mOkgoUtil.loadData(this, new HttpPackageParams(
				Constants.Urls.urlCustomerDeviceAndGpsone, map));
	}

	/**
	 * 快速设置围栏
	 * @param deviceId 设备id
	 */
	private void queryQuickSetGeoFence(long deviceId) {
		// Sends the fence for the device captured when the dialog opened, with the default radius
		// and the phone's time zone offset in minutes; onResponse shows a success toast.
		mProssDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("deviceid", "" + deviceId);
		map.put("radius", "" + Constants.GeoFenceDefaultRadius);
		map.put("tzOffset", "" + DateUtil.getTimeZoneMinutes());
		mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlQuicklySetGeoFence,map));
	}

	/**
	 * icon is the POI type picked in the dialog; MarkerIconUtil.getPoiIcon turns it back into a
	 * drawable when the POIs are drawn.
	 */
	private void queryAddPoi(LatLng point, String name, int icon, String remark) {
		HashMap<String, String> map = new HashMap<>();
		map.put("poiname", name);
		map.put("lat", "" + point.latitude);
		map.put("lng", "" + point.longitude);
		map.put("icon", "" + icon);
		map.put("remark", remark);
		mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlPoiAdd, map));
	}

	/**
	 * 监控定时刷新，获取GPS位置信息
	 */
	private void loadDataMonitor() {
		// 设置查询参数
		HashMap<String, String> map = new HashMap<String, String>();
		// Poll for fresh positions, sent only from the countdown timer's onFinish.
		map.put("customerid", ItStringUtil.safeToString(mCustomerId));
		map.put("maptype", "GOOGLE");
		map.put("comefrom", TAG);

		mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMonitor, map));
	}

	/**
	 * Reply of the initial request; polls replace only its server time, and status and expiry
	 * calculations read it.
	 */
	private CustomerDeviceAdnGpsEntry mDeviceEntry = null;
	/**
	 * Device data keyed by device id, holding only devices with a usable position from the initial
	 * reply.
	 */
	private Map<Integer,CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mMarkerDatas=null;
    private Map<Integer, Bitmap> bitmapDeviceLabels = null;

    @Override
	public void onResponse(String data, Call call, Response response, HttpPackageParams params) {
		super.onResponse(data, call, response, params);
		// The progress dialog is hidden for every reply, including failures.
		hideProssDialog();
		
		// 返回值 0 表示正常 ，其他详见错误码
		if (HttpUtils.getResultByJson(data) != Constants.Config.NET_SUCCESS_CODE) {
			showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(data), getActivity()));
			return;
		}
		// Dispatch is by the URL each request was sent with.
		if (params.getUrl().equals(Constants.Urls.urlCustomerDeviceAndGpsone)) { // 获取设备位置信息
            handleMonitorInitialResponse(data);
        } else if (params.getUrl().equals("https://maps.google.com/maps/api/geocode/json?language=en&sensor=true")) { //谷歌获取监控的反地址
            handleAddress("GOOGLE", data, params);
        } else if (params.getUrl().equals(Constants.Urls.urlProtrackAddress)){ //百度获取监控的反地址
            handleAddress("BAIDU", data, params);
        } else if (params.getUrl().equals(Constants.Urls.urlMonitor)) { // 获取设备位置信息
			handleMonitorResponse(data);
        } else if (params.getUrl().equals(Constants.Urls.urlQuicklySetGeoFence)) {
			showShortToast(getStrByResId(R.string.success));//设置成功
		} else if (params.getUrl().equals(Constants.Urls.urlPoiList)) {
			// The list is kept as the POI cache and the POI markers are rebuilt from it.
			PoiListEntry listEntry = mGson.fromJson(data,PoiListEntry.class);
			if(listEntry==null || listEntry.getRecord()==null)
				return;
			poiList = listEntry.getRecord();
			if (poiList == null) {
				poiList = new ArrayList<PoiListEntry.RecordBean>();
			}
            showPoi(false,true);
        } else if (params.getUrl().equals(Constants.Urls.urlPoiAdd)) {
			// The POI layer is turned on and reloaded, so the new POI shows.
			SettingsUtil.setPoiShowSettings(mShareData, true);
			findView(R.id.iv_poi).setSelected(true);
			showPoi(true, true);
		}
	}

	/**
	 * 处理poi
	 */
	private void showPoi(boolean isDeviceRecentInfoQuery, boolean updatePoi) {
		// getResources and showShortToast need the fragment attached, so a detached fragment does
		// nothing.
		if(!isAdded()){
			return;
		}

		//用户选择不显示时，隐藏已有的POI
		if (!SettingsUtil.isShowPoi(mShareData)) {
			if(poiMarkerList!=null){
				for (Marker marker:poiMarkerList){
					marker.setVisible(false);
				}
			}
			return;
		}

		//显示步骤
		//1 有缓存，无需再查询，直接显示，除非需要更新
		//   2之前移除，再刷新
		//2 没缓存，查询

		if(poiList==null || isDeviceRecentInfoQuery){
			//获取poi
			queryPoiList();
			return;
		}

		//poi大小
		if(poiList.size()==0){
			showShortToast(getStrByResId(R.string.noPoiHint));
			SettingsUtil.setPoiShowSettings(mShareData,false);
			return;
		}

		//显示
		if(poiMarkerList ==null ||updatePoi){
			//查询更新
			if(poiMarkerList !=null && poiMarkerList.size()>0){
				for(Marker marker: poiMarkerList){
					marker.remove();
				}
				poiMarkerList.clear();
			}else{
				poiMarkerList =new ArrayList<>(poiList.size());
			}

			//添加 POI

			for(int i=0;i<poiList.size();i++){
				PoiListEntry.RecordBean item=poiList.get(i);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(item.getLat(),item.getLng()));
				markerOptions.title(item.getPoiname());
				// Anchor (0.5, 1) puts the bottom centre of the 90 by 90 pixel icon on the POI's
				// position.
				markerOptions.anchor(0.5f, 1);
				markerOptions.snippet(POI_WORD);
				BitmapDrawable bd=(BitmapDrawable) getResources().getDrawable(MarkerIconUtil.getPoiIcon(item.getIcon()));
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bd.getBitmap(), 90,
						90, false)));
				// Without a map no marker is added, so the marker list can end up shorter than
				// poiList.
				if (mGoogleMap != null) {
					Marker marker = mGoogleMap.addMarker(markerOptions);
					poiMarkerList.add(marker);
				}
			}
		}else{
			//不更新，直接显示
			for(Marker maker: poiMarkerList){
				maker.setVisible(true);
			}
		}

	}

	/**
	 * Redraws every device marker; whether labels are drawn is read from settings inside
	 * getMarkerIconBitmap.
	 */
	private void showLabelOnMap() {
        updateMarker();
	}

	/**
	 * Without labels the icon is centred on the position with anchor (0.5, 0.5); with labels it
	 * returns the icon and the name bubble combined, plus the anchor that keeps the icon centre on
	 * the position.
	 */
	private DeviceNameBitmapDto getMarkerIconBitmap(CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean, int status){
		int markerImgId;
		Bitmap icon;
		if (!SettingsUtil.isShowLabelOnMap(mShareData)) {
			markerImgId = MarkerIconUtil.getMarkerImgId(status,dataBean.getIcontype(),dataBean.getAccstatus(),dataBean.getEngineidlestatus());
			icon = BitmapFactory.decodeResource(getResources(), markerImgId);
			if (MarkerIconUtil.deviceIconNeedRotateOnMap(dataBean.getIcontype(),markerImgId)) {
				icon = rotateBitmap(icon, dataBean.getCourse());
			}
			return new DeviceNameBitmapDto(icon, 0.5f, 0.5f);
		}

        //第一次查询
        Bitmap labelBitmap = bitmapDeviceLabels.get(dataBean.getDeviceid());
        if (labelBitmap == null) {
            IconGenerator iconFactory = new IconGenerator(getActivity());
            iconFactory.setStyle(IconGenerator.STYLE_DEFAULT);
            // The bubble is turned 90 degrees and its content turned back by -90, so the name
            // stays upright inside a sideways bubble.
            iconFactory.setRotation(90);
            iconFactory.setContentRotation(-90);
            labelBitmap = iconFactory.makeIcon(dataBean.getDevicename());
            bitmapDeviceLabels.put(dataBean.getDeviceid(), labelBitmap);
        }
		markerImgId = MarkerIconUtil.getMarkerImgId(status,dataBean.getIcontype(),dataBean.getAccstatus(),dataBean.getEngineidlestatus());
		icon = BitmapFactory.decodeResource(getResources(), markerImgId);
		//按方向旋转图标
		if (MarkerIconUtil.deviceIconNeedRotateOnMap(dataBean.getIcontype(),markerImgId)) {
			icon = rotateBitmap(icon, dataBean.getCourse());
		}

		// Example: a 60x60 icon and a 120x40 label give height 60, padding 10 and a 180x60 bitmap;
		// the icon is drawn at (0, 0) and the label at (45, 10).
		int height = labelBitmap.getHeight();
		if(icon.getHeight()>height)
			height = icon.getHeight();
		float padding = (height-labelBitmap.getHeight())/2.0f;
		Bitmap bitmap = Bitmap.createBitmap(labelBitmap.getWidth()+icon.getWidth(), height, icon.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(icon,0, height -icon.getHeight(), null);
		//标签往左移动15像素，与图标重叠
		float move = 15.0f;
		canvas.drawBitmap(labelBitmap, icon.getWidth()- move, padding, null);
		//infowindow位置居中于图标
		float infoX=(icon.getWidth()/2f)/(bitmap.getWidth());
		float infoY=((height - icon.getHeight())+(icon.getHeight()/2f))/(height);
		return new DeviceNameBitmapDto(bitmap,infoX,infoY);
	}

    /**
     * Shows the reverse-geocoded address and keeps non-empty results in AddressCache under the
     * coordinates that were sent.
     */
    private void handleAddress(String provider, String data,
                               HttpPackageParams params) {
        if (provider.equals("BAIDU")) {
            //百度解析
            String baiduAddress = CommonUtils.parseProtrackAddress(data);
            String baiduLatLng = params.getParams().get("latlng");
            if (!TextUtils.isEmpty(baiduAddress))
                AddressCache.put(baiduLatLng, baiduAddress);
            // After every tenth reply in this branch the provider is set back to GOOGLE and the
            // count restarts.
            baiduGeoCount++;
            if(baiduGeoCount%10 == 0){
                geoCodingProvider= "GOOGLE";
                lastAddressLatLng = "";
                Log.i(TAG, "Change to Google GeoCoding");
                baiduGeoCount = 0;
            }

            showAddress(baiduAddress);
        } else {
            String address = CommonUtils.parseGoogleAddress(data);
            // An empty Google result switches the provider to BAIDU and asks again at once;
            // showAddress then ignores the empty text.
            if (TextUtils.isEmpty(address)) {
                geoCodingProvider= "BAIDU";
                baiduGeoCount = 0;
                lastAddressLatLng = "";
                Log.i(TAG, "Change to Baidu GeoCoding");
                this.loadDataAddress();
            } else {
                AddressCache.put(params.getParams().get("latlng"), address);
            }
            showAddress(address);
        }
    }
    /**
     * Replies handled in the BAIDU branch since the last provider switch.
     */
    private int baiduGeoCount = 0;
	private String geoCodingProvider = "GOOGLE";

	/**
	 * An empty address keeps the previous text and visibility.
	 */
	private void showAddress(String address) {
        this.address = address;
        if (TextUtils.isEmpty(this.address)) {
            return;
        }
        tvAddress.setText(address);
        tvAddress.setVisibility(View.VISIBLE);
    }


	/**
	 * If parsing throws, mDeviceEntry is dropped, so no older data is shown as current and the
	 * next resume loads again.
	 */
	private void handleMonitorInitialResponse(String data){
		Log.i("##############","###########" + data);
		try{
			mDeviceEntry = mGson.fromJson(data, CustomerDeviceAdnGpsEntry.class);
		}catch(Exception e){
			Log.e(TAG,"获取客户设备和gpsone数据转换json出错,data="+data);
			mDeviceEntry = null;
		}
		if (mDeviceEntry == null || mDeviceEntry.getRecord() == null || mDeviceEntry.getRecord().getData() == null) {
			return;
		}

		// The device map is rebuilt from this reply, skipping devices whose speed is -9 or whose
		// position is not valid.
		mMarkerDatas.clear();
		for (int i = 0; i < mDeviceEntry.getRecord().getData().size(); i++) {
			CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = mDeviceEntry.getRecord().getData()
					.get(i);
			// 如果设备速度有效
			if (dataBean.getSpeed() == -9 || !dataBean.isValidate()) {
				continue;
			}

			//设备Id与位置数据
			mMarkerDatas.put(dataBean.getDeviceid(), dataBean);
		}

		// A second pass over the same filter collects the positions that decide how the camera is
		// framed.
		LatLng lastPosition = null;
		// 收集有效位置，用于调整镜头范围
		LatLngBounds.Builder includeBuilder = LatLngBounds.builder();
		int locationCount = 0;
		for (int i = 0; i < mDeviceEntry.getRecord().getData().size(); i++) {
			CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = mDeviceEntry.getRecord().getData()
					.get(i);
			// 如果设备速度有效
			if (dataBean.getSpeed() == -9 || !dataBean.isValidate()) {
				continue;
			}
			lastPosition = new LatLng(dataBean.getLat(), dataBean.getLng());
			includeBuilder.include(lastPosition);
			locationCount++;
		}

		// Without a map nothing is drawn and no refresh timer starts.
		if (mGoogleMap == null) {
			return;
		}

		// Two or more positions are framed together with 120 pixels of padding.
		if (locationCount >= 2) {
			final LatLngBounds bounds = includeBuilder.build();
			try {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds, 120));
			} catch (IllegalStateException e) {
                // 地图尚未完成布局时，等布局完成后再移动镜头
                final View mapView = mMapFragment.getView();
                // The listener removes itself on the first layout pass, so the camera moves only
                // once.
                if (mapView.getViewTreeObserver().isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Before Jelly Bean the removal method has the older name.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        mapView.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(
                                                        this);
                                    } else {
                                        mapView.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(
                                                        this);
                                    }
                                    try {
                                        mGoogleMap
                                                .animateCamera(CameraUpdateFactory.newLatLngBounds(
                                                        bounds,
                                                        120));
                                    } catch (IllegalStateException e) {
                                    }
                                }
                            });
                }

            }
		} else if (locationCount == 1) {
			// A single device is centred at zoom 15; with none, the user's own position is used
			// when known.
			mGoogleMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(lastPosition, 15));
		} else if (mLocation!=null){//定位的
            mGoogleMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()), 15));
        }
		// Markers are drawn before the timer starts, so the first poll finds them in place.
		updateMarker();
		startTimer();//刷新倒计时
		loadTrackAfters();
	}

	private void handleMonitorResponse(String data){

		//记录Http的返回值
		String customerId = "" + GpsApplication.getInstance().getLoginAccountInfo().getCustomerid();
		// The logged-in customer id and the reply's size are attached to Crashlytics, not the
		// devices' positions and ids.
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.setCustomKey("key_customerid", customerId);
		crashlytics.setCustomKey("key_handleConfiguration", "" + data.length());
		crashlytics.log("monitor reply, " + data.length() + " chars");
		CustomerDeviceAdnGpsEntry entry = mGson.fromJson(data, CustomerDeviceAdnGpsEntry.class);
		if(entry==null||entry.getRecord()==null||entry.getRecord().getData()==null)return;
		// A poll answered before the initial data has loaded is dropped.
		if(mDeviceEntry==null||mDeviceEntry.getRecord()==null)return;

		// The new server time is stored first, because status and durations in updateMarker are
		// measured against it.
		mDeviceEntry.getRecord().setServertime(entry.getRecord().getServertime());
		for(int i=0;i<entry.getRecord().getData().size();i++){
			CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean=entry.getRecord().getData().get(i);
			dataBean.setValidate(true);
			CustomerDeviceAdnGpsEntry.RecordBean.DataBean markerData=mMarkerDatas.get(dataBean.getDeviceid());
			// Devices missing from the initial reply are ignored, so a poll never adds a marker.
			if(dataBean.getSpeed() == -9 || !dataBean.isValidate() || markerData==null){
				continue;
			}

			// Values are copied onto the existing objects, so currentMarkerData sees them too;
			// fields not copied here, such as name, picture and expiry time, keep their initial
			// values.
			markerData.setGpstime(dataBean.getGpstime());
			markerData.setSystime(dataBean.getSystime());
			markerData.setHearttime(dataBean.getHearttime());
			markerData.setLat(dataBean.getLat());
			markerData.setLng(dataBean.getLng());
			markerData.setSpeed(dataBean.getSpeed());
			markerData.setCourse(dataBean.getCourse());
			markerData.setStatus(dataBean.getStatus());
			markerData.setAccstatus(dataBean.getAccstatus());
			markerData.setAcctime(dataBean.getAcctime());
			markerData.setBattery(dataBean.getBattery());
			markerData.setChargestatus(dataBean.getChargestatus());
			markerData.setDefencestatus(dataBean.getDefencestatus());
			markerData.setDoorstatus(dataBean.getDoorstatus());
			markerData.setExternalpower(dataBean.getExternalpower());
			markerData.setOilpowerstatus(dataBean.getOilpowerstatus());
			markerData.setTemperature(dataBean.getTemperature());
			markerData.setAirconditionstatus(dataBean.getAirconditionstatus());
			markerData.setAirconditiontime(dataBean.getAirconditiontime());
			markerData.setHasobddata(dataBean.getHasobddata());
			markerData.setFuel(dataBean.getFuel());
			markerData.setFuelpercentage(dataBean.getFuelpercentage());
			markerData.setEngineidlestatus(dataBean.getEngineidlestatus());
			markerData.setEngineidlestarttime(dataBean.getEngineidlestarttime());
			markerData.setOdometer(dataBean.getOdometer());
			markerData.setTemperaturelist(dataBean.getTemperaturelist());
			markerData.setDriverinfo(dataBean.getDriverinfo());
            markerData.setTodaymileage(dataBean.getTodaymileage());
		}
		updateMarker();
		loadTrackAfters();
	}


	//更新Marker
	private void updateMarker(){
		// Needs mDeviceEntry and the map loaded whenever mMarkerDatas has entries.
		if(mMarkerDatas==null)
			return;
		LatLng beforeLatLng=null;
		//mMarkerDatas->mMarkers
		for(Map.Entry<Integer,CustomerDeviceAdnGpsEntry.RecordBean.DataBean> entry:mMarkerDatas.entrySet()) {
			// Read before this pass moves any marker, so for the selected marker it still holds
			// the old position.
			if (mLastMarker != null) {
				beforeLatLng = new LatLng(mLastMarker.getPosition().latitude,mLastMarker.getPosition().longitude);
			}

			CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = entry.getValue();
			
			// 服务器系统时间
			long systemTime = mDeviceEntry.getRecord().getServertime();
			// 设备运行状态
			int status = DeviceUtil.getStatus(dataBean.getSystime(),
					dataBean.getHearttime(), systemTime, dataBean.getSpeed(),
					dataBean.getOverspeed(), dataBean.isValidate(),dataBean.getEngineidlestatus());

			Marker marker = getMarkerByDeviceId(dataBean.getDeviceid());
			LatLng position = new LatLng(dataBean.getLat(), dataBean.getLng());

			String windowContent = buildInfowindowContent(dataBean, systemTime, status);

			if (marker == null) {// 设置为图片， 放到地图上
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(position);
				markerOptions.title(windowContent);// 信息窗口显示的内容
				// A device seen for the first time gets a new marker, added to mMarkers so later
				// passes find it.
				marker = mGoogleMap.addMarker(markerOptions);
				// The snippet holds the device id. getMarkerByDeviceId, selectMarker and the click
				// handlers all read it back as a number.
				marker.setSnippet(ItStringUtil.safeToString(dataBean.getDeviceid()));//存放deviceid
				mMarkers.add(marker);
			}

			// Icons need getResources, so they are only redrawn while the fragment is attached;
			// position and title are updated in the same step.
			if(isAdded()) {
				DeviceNameBitmapDto deviceNameBitmapDto=getMarkerIconBitmap(dataBean, status);
				marker.setIcon(BitmapDescriptorFactory
						.fromBitmap(deviceNameBitmapDto.getBitmap()));//infowindow anchor会影响展示
				marker.setInfoWindowAnchor(deviceNameBitmapDto.getInfoWindowAnchorX(), deviceNameBitmapDto.getInfoWindowAnchorY());
				// Marker and info window share one anchor, so the window sits over the icon
				// whether or not a label is drawn.
				marker.setAnchor(deviceNameBitmapDto.getInfoWindowAnchorX(), deviceNameBitmapDto.getInfoWindowAnchorY());
				marker.setPosition(position);
				marker.setTitle(windowContent);
			}

			// An open info window is shown again so it picks up the new title text.
			if (marker.isInfoWindowShown())
				try {
					marker.showInfoWindow();
					updateDeviceImage();
				} catch (Exception e) {
				}

			//只有前后位置一样，才去更新地址
			if(tvAddress.getVisibility()==View.VISIBLE&&mLastMarker!=null&&mLastMarker==marker){
				if(beforeLatLng!=null&&equal(beforeLatLng.latitude,position.latitude)&&equal(beforeLatLng.longitude,position.longitude))
					loadDataAddress();}
		}
	}

	private void updateDeviceImage() {
		// Hides the photo area when no device is selected or the device has no picture.
		if(currentMarkerData==null){
			hideDeviceImage();
			return;
		}

		String imagePath=ItStringUtil.safeToString(currentMarkerData.getVehiclepicture());
		if(imagePath.isEmpty()){
			hideDeviceImage();
			return;
		}

		ImageView imageView=(ImageView)findView(R.id.iv_header);
		// The photo is loaded through the shared ImageLoader into the header view with header
		// options 10.
		ImageLoader.getInstance().displayImage(imagePath, imageView, ImageOptions.getHeaderOptions(10));
		showDeviceImage();
	}

	/**
	 * Only an INVISIBLE photo area is made visible; a GONE one stays hidden.
	 */
	private void showDeviceImage() {
		if(llyDeviceImage.getVisibility()==View.INVISIBLE)
			llyDeviceImage.setVisibility(View.VISIBLE);
	}

	private void hideDeviceImage() {
			llyDeviceImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * First line is name and type, e.g. "Car 1(GT06)", then time and status; each later line
	 * appears only when its field has data.
	 */
	private String buildInfowindowContent(CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean, long systemTime, int status){
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%s(%s)\n", ItStringUtil.safeToString(dataBean.getDevicename()), dataBean.getDevicetype()));
		String statusTxt = DeviceUtil.getStatusInfoTxt(status, mDeviceEntry.getRecord().getServertime(), dataBean, getActivity());
		sb.append(getStrByResId(R.string.time) + ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(dataBean.getHearttime())) +"\n")
				.append(getStrByResId(R.string.status) + ":" + statusTxt);

		if(dataBean.getDriverinfo() != null && !TextUtils.isEmpty(dataBean.getDriverinfo().getId()) && !TextUtils.isEmpty(dataBean.getDriverinfo().getName())){
			sb.append("\n").append(getStrByResId(R.string.driverName) + ":" + dataBean.getDriverinfo().getName())
					.append("\nID:" + dataBean.getDriverinfo().getId());
		}
		if (dataBean.getAccstatus() == 1) {// ACC状态
			// With ACC on, the time since the last ACC change is added when acctime is positive
			// and the device isn't offline, measured against the server time.
			sb.append("\n").append(getStrByResId(R.string.engine) + ":" + getStrByResId(R.string.on)).append(dataBean.getAcctime() > 0 && (status != DeviceUtil.MOVE_STATUS_OFFLINE) ? "(" + DateUtil.getTimeDescription(systemTime - dataBean.getAcctime(),getActivity()) + ")":"");
		} else if (dataBean.getAccstatus() == 0) {
			sb.append("\n").append(getStrByResId(R.string.engine) + ":" + getStrByResId(R.string.off));
			if(status != DeviceUtil.MOVE_STATUS_OFFLINE)
				sb.append(dataBean.getAcctime() > 0 && (status != DeviceUtil.MOVE_STATUS_OFFLINE) ? "(" + DateUtil.getTimeDescription(systemTime- dataBean.getAcctime(),getActivity()) + ")":"");
		}

		if(!TextUtils.isEmpty(dataBean.getBattery())){
			sb.append("\n").append(getStrByResId(R.string.battery) + ":" + dataBean.getBattery());
		}

		if(dataBean.getAirconditionstatus() != -1 ){
			sb.append("\n");

			if(dataBean.getAirconditionstatus() == 1)
				sb.append(getStrByResId(R.string.airConditioner) + ":" + getStrByResId(R.string.on));
			else
				sb.append(getStrByResId(R.string.airConditioner) + ":" + getStrByResId(R.string.off));


			sb.append(dataBean.getAirconditiontime() > 0 && (status != DeviceUtil.MOVE_STATUS_OFFLINE) ? "(" + DateUtil.getTimeDescription(systemTime- dataBean.getAirconditiontime(),getActivity()) + ")":"");
		}


		if(!TextUtils.isEmpty(dataBean.getFuel())){
			sb.append("\n"+getStrByResId(R.string.fuel)+":");
            if(getActivity()!=null){
                // A fuel value holding "%" after its first character is shown as it is; any other
                // value is parsed as a number and converted to the user's volume unit.
                if(dataBean.getFuel().indexOf("%")>0){
                    sb.append(dataBean.getFuel());
                }else{
                    sb.append(CalculateUtil.getVolumeDisplay(getActivity(), Double.parseDouble(dataBean.getFuel())));
                    if(!TextUtils.isEmpty(dataBean.getFuelpercentage())){
                        sb.append("(").append(dataBean.getFuelpercentage()).append(")");
                    }
                }
            }
		}else if(!TextUtils.isEmpty(dataBean.getFuelpercentage())) {
			sb.append("\n"+getStrByResId(R.string.fuel)+":");
			sb.append(dataBean.getFuelpercentage());
		}

		StringBuilder statusFlags=new StringBuilder();
		boolean hasStatus=false;
		//设防状态
		if (dataBean.getDefencestatus() != -1) {
			statusFlags.append(", ");
			hasStatus=true;
			if (dataBean.getDefencestatus() == 1) {
				statusFlags.append(getStrByResId(R.string.arming));
			} else{
				statusFlags.append(getStrByResId(R.string.disarming));
			}
		}
		//门状态
		if (dataBean.getDoorstatus() != -1) {
			statusFlags.append(", ");
			hasStatus=true;
			if (dataBean.getDoorstatus() == 1) {
				statusFlags.append(getStrByResId(R.string.doorOpen));
			} else {
				statusFlags.append(getStrByResId(R.string.doorClosed));
			}
		}

		// 断油0 恢复1 断油电 （- 1）
		if (dataBean.getOilpowerstatus()!=-1
				&& dataBean.getOilpowerstatus() == 0) {
			statusFlags.append(", ");
			hasStatus=true;
			statusFlags.append(getStrByResId(R.string.engineDisabled));
		}


		//充电状态 未充电 0 充电 1 无数据 -1
		if(dataBean.getChargestatus()!= -1){
			statusFlags.append(", ");
			hasStatus=true;
			if(dataBean.getChargestatus()==1){
				statusFlags.append(getStrByResId(R.string.charging));
			}else{
				statusFlags.append(getStrByResId(R.string.notCharging));
			}
		}
		if(hasStatus){
			sb.append("\n");
			// Example: armed with the door closed builds ", Armed, Door closed", shown as "Armed,
			// Door closed".
			sb.append(statusFlags.substring(2));
		}

		if(dataBean.getExternalpower()>=0){
			// A negative voltage hides the line; 12.34 shows as "12.3V".
			sb.append("\n"+getStrByResId(R.string.exVoltage)+":"+String.format("%.1fV",dataBean.getExternalpower()));
		}

		if (dataBean.getTemperaturelist() != null&&dataBean.getTemperaturelist().size()>0){
			sb.append("\n");
			StringBuilder stringBuilder = new StringBuilder();
			for (int i=0;i<dataBean.getTemperaturelist().size();i++){
				// Each temperature is parsed as a number and shown in the user's unit, joined by
				// commas.
				stringBuilder.append(CalculateUtil.getTemperatureUnitDisplay(getActivity(),Double.parseDouble(dataBean.getTemperaturelist().get(i))));
				if (i!=dataBean.getTemperaturelist().size()-1)
					stringBuilder.append(",");
			}
			sb.append(getStrByResId(R.string.temperature)+":"+stringBuilder.toString());
		}

		// The odometer appears only when positive, while today's mileage also appears at zero;
		// both are divided by 1000 before formatting.
		if (dataBean.getOdometer()>0){
			sb.append("\n");
			sb.append(getStrByResId(R.string.mileage)+":"+CalculateUtil.getMileageDisplay(getActivity(),dataBean.getOdometer()/1000));
		}

        if (dataBean.getTodaymileage()>=0){
            sb.append("\n");
            sb.append(getStrByResId(R.string.todaymileage)+":"+CalculateUtil.getMileageDisplay(getActivity(),dataBean.getTodaymileage()/1000));
        }

		return sb.toString();
	}

	/**
	 * Rotates the icon by the course in degrees around its centre; the result can be larger than
	 * the original so the rotated corners fit.
	 */
	private Bitmap rotateBitmap(Bitmap origin, float alpha) {
		if (origin == null) {
			return null;
		}
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(alpha);
		// 围绕原地进行旋转
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,false);
		// When createBitmap gives back the same bitmap, as with no rotation, the original must not
		// be recycled because it is the result.
		if (newBM.equals(origin)) {
			return newBM;
		}
		origin.recycle();
		return newBM;
	}
	
	/**
	 * Tells the user Google Maps is not installed and opens its store page.
	 */
	public void showAppGoogleMapsInMarket(){
		showShortToast(getStrByResId(R.string.uninstallgooglemaptip));
		CommonUtils.showAppInMarket(getActivity(), "com.google.android.apps.maps");
	}

	/**
	 * 通过 deviceId 取得 marker，取不到为null<br>
	 *
	 */
	private Marker getMarkerByDeviceId(int deviceId) {
		Marker result = null;
		for (int i = 0; i < mMarkers.size(); i++) {
			Marker marker = mMarkers.get(i);
			if (ItStringUtil.safeToInt(marker.getSnippet()) == deviceId) {
				result = marker;
				break;
			}
		}
		return result;
	}

	/**
	 * poi列表List
	 */
	private void queryPoiList() {

		HashMap<String, String> map = new HashMap<>();
		// The map type for POI coordinates comes from the "AppMap" preference, defaulting to
		// GOOGLE.
		map.put("maptype", mShareData.getString("AppMap","GOOGLE"));
		mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlPoiList,map));
	}

	private TextView tvRefreshTimer;
	private CountDownTimer timer;
	private void startTimer(){
		// Cancelling first keeps a single timer running, so polls never double up.
		if(timer!=null)
			timer.cancel();

		// With a 30 second interval this passes 30,300 ms; the constructor adds 1000 more, so each
		// cycle lasts 31,300 ms.
		timer=new RefreshCountDownTimer(getActivity(),tvRefreshTimer,monitorInterval*1000+300,1000);
		timer.start();
	}
    //自动刷新的定时器
	class RefreshCountDownTimer extends CountDownTimer{
		/**
		 * Counts down to the next poll, showing the remaining seconds or a "refresh closed" text
		 * when the interval is under 2000 ms.
		 */
		private TextView tv;
		private Context context;
		private long refreshInterval;

		/**
		 *
		 * @param context
		 * @param tv
		 * @param millisInFuture 刷新间隔毫秒数，实际倒计时会再多1秒
		 * @param countDownInterval 接收onTick(long)回调的间隔（以毫秒为单位）。
		 */
		public RefreshCountDownTimer(Context context,TextView tv, long millisInFuture, long countDownInterval) {
			// The extra second lets the displayed count reach 0 before onFinish fires.
			super(millisInFuture+1000, countDownInterval);
			this.tv=tv;
			this.context=context;
			tv.setVisibility(View.VISIBLE);
			this.refreshInterval=millisInFuture;
			// An interval under 2000 ms, which is a monitorInterval of 0 or 1, shows "refresh
			// closed" right away.
			if(millisInFuture<2000&&context!=null){
				tv.setText(context.getResources().getString(R.string.refreshClose));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(context==null)
				return;
			if(refreshInterval<2000){
				tv.setText(context.getResources().getString(R.string.refreshClose));
			}else{
				// Example: 31,300 ms left gives 31 whole seconds minus 1, so 30 is shown.
				int time=(int)(millisUntilFinished/1000)-1;
				if(time>=0)
					tv.setText(String.format(context.getResources().getString(R.string.refreshTime), time+""));
			}
		}

		@Override
		public void onFinish() {
			// Restarting from onFinish makes the timer repeat until onDestroy or startTimer
			// cancels it. Below 2000 ms refresh is closed, so nothing is loaded.
			if(refreshInterval>=2000)
				loadDataMonitor();
			start();
		}
	}


	private boolean equal(double a, double b) {
		// Treats coordinates as equal when they differ by less than 0.000001 degrees in either
		// direction, e.g. 22.5431001 and 22.5431.
		return (a - b) > -0.000001 && (a - b) < 0.000001;
	}



	/**
	 * Sets the customer loaded in dealer mode; it must be called before onResume, which reads both
	 * values.
	 */
	public void setCustomerInfoForBusiness(long customerId, String customerName) {
		this.customerIdforBusiness = customerId;
		this.customerNameforBusiness = customerName;
		Log.d(TAG, "=gps=set: isFromBusiness:" + isFromBusiness + " customerIdforBusiness:" + customerIdforBusiness + " customerNameforBusiness:" + customerNameforBusiness);
	}


    /**
     * Empty body; called after each device load and from onResume when data is already present.
     */
    void loadTrackAfters() {
    }
}
