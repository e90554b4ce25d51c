/*
 * Shows one alarm record on a Google map. It reads the alarm id and an optional customer id from
 * the intent and asks the server for the alarm detail. It then puts one marker at the alarm's
 * coordinates, with a multi-line title built from the record, and fills an address label from a
 * cache or a server lookup. The map (onMapReady) and the detail (onResponse) arrive asynchronously
 * and in either order, so each path calls upDataMarker only once both entry and mGoogleMap are
 * set. The GoogleApiClient is connected in iniView and disconnected in onDestroy.
 */
package com.lanvevan.tracker.ui.customer;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.ArmDetailEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.AddressCache;
import com.lanvevan.tracker.utils.CalculateUtil;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.utils.SettingsUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One instance receives every asynchronous callback, so the map, the API client, the buttons and
 * the HTTP replies all share the fields below.
 */
public class ArmDetailActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, View.OnClickListener{

	private final String TAG = "--ArmDetailActivity--";
	/**
	 * Filled from the intent extra "id"; 0 is the default when the extra is absent and makes
	 * iniData finish the activity.
	 */
	private long mArmId;
	/**
	 * Stays 0 when the extra "customerid" is absent; queryAlarmDetail then omits that parameter.
	 */
	private long alarmCustomerId;
    
	private Location mLocation;

	// 地图相关参数
	private MapFragment mMapFragment;
	private GoogleApiClient mGoogleApiClient = null;

	private GoogleMap mGoogleMap = null;

	/**
	 * Created only when Constants.Config.isNordicGPSMap is set and MapUtil returns a provider;
	 * otherwise it stays null and is passed to MapUtil as null.
	 */
	private TileOverlay tileOverlay;
	private boolean mMoveLocation = false;

	/**
	 * Created on the first upDataMarker call; later calls update this same marker instead of
	 * adding another.
	 */
	private Marker mMarker = null;
	// 数据
	private ArmDetailEntry entry = null;   //唯一实体变量

	/**
	 * Replaced in onMapReady by the saved setting, and by MapUtil's return value on each
	 * satellite-button tap.
	 */
	private int googleMapType = 1; // 地图模式
	
	private String geoCodingProvider = "GOOGLE";

	@Override
	protected void iniData() {
		super.iniData();
		setContentView(R.layout.activity_arm_detial);

		// 获取传递的ID
		mArmId = getIntent().getLongExtra("id", 0);
		alarmCustomerId = getIntent().getLongExtra("customerid", 0);
		// Without an id there is nothing to query. finish() does not return early from this
		// method.
		if (mArmId == 0) {
			finish();
		}
	}

	@Override
	protected void iniView() {
		super.iniView();
		TextView title = (TextView) this.findViewById(R.id.tabs_title);
		title.setText(getString(R.string.alarmDetail));
		
		// 初始化地图
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// onMapReady runs later, so mGoogleMap stays null until then; onClick, onResponse and
		// onConnected all check it before drawing.
		mMapFragment.getMapAsync(this);
        
		// 地图相位准备
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();

		//设置button
		findViewById(R.id.map_weixing_iv).setOnClickListener(this);
		findViewById(R.id.map_zoom_up_iv).setOnClickListener(this);
		findViewById(R.id.map_zoom_down_iv).setOnClickListener(this);
		
		
		// Runs after the client is built above, because connect() does nothing while
		// mGoogleApiClient is null.
		connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Fetches only while no detail is held. A non-success reply or a body that parses to null
	    // leaves entry null, so the next resume tries again.
	    if(entry == null){
	    	queryAlarmDetail();
	    }
	}

	// 查询报警详细信息
	private void queryAlarmDetail() {
		// Hidden again in onResponse, which runs for every reply, address lookups included.
		mProssDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("alarmid", mArmId + "");
		//父级用户访问下级数据的参数
		if(alarmCustomerId>0)
		   params.put("customerid", alarmCustomerId + "");
		params.put("maptype", "GOOGLE");
		mOkgoUtil.loadData(this, new HttpPackageParams(
				Constants.Urls.urlAlarmdetail, params));
	}
    
	// 查询地址（通过服务器接口解析）
	private void loadDataAddress() {
		HashMap<String, String> params = new HashMap<String, String>();		
		double latitude = entry.getRecord().getLat();
		double longitude = entry.getRecord().getLng();
		// Latitude 59.91 and longitude 10.75 give "59.91,10.75". The same string is the cache key
		// and the request parameter, so handleAddress reads it back from the params to store the
		// result.
		String latlng = latitude + "," + longitude;

		String cacheAddress = AddressCache.get(latlng);
		// A cached address is shown at once and no request is sent.
		if(!TextUtils.isEmpty(cacheAddress)) {
			Log.i(TAG, String.format("CacheHit:%s,%s", latitude, longitude));
			showAddress(cacheAddress);
			return;
		}

		params.put("latlng", latlng);
		mOkgoUtil.loadData(this, new HttpPackageParams(
				Constants.Urls.urlProtrackAddress, params));
	}

	//这里处理请求
	@Override
	public void onResponse(String jsonString, Call call, Response response, HttpPackageParams httpPackageParams) {
		super.onResponse(jsonString, call, response, httpPackageParams);
		this.hideProssDialog();
        // A non-success code for any request, the address lookups included, shows the mapped error
        // text and stops processing.
        if (HttpUtils.getResultByJson(jsonString) != Constants.Config.NET_SUCCESS_CODE) {
			showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(jsonString), ArmDetailActivity.this));
			return;
		}

		String url = httpPackageParams.getUrl();
		// Replies are told apart only by the URL they were sent to.
		if(url.equals(Constants.Urls.urlAlarmdetail)) {
			entry = mGson.fromJson(jsonString, ArmDetailEntry.class);
			if (entry == null || entry.getRecord() == null)
				return;
			// The marker needs both the record and the map. If the map is not ready yet,
			// onMapReady draws it later.
			if (mGoogleMap != null)
				upDataMarker();
		} else if (url.equals("https://maps.google.com/maps/api/geocode/json?language=en&sensor=true")) {
		    handleAddress("GOOGLE", jsonString, httpPackageParams);
		} else if (url.equals(Constants.Urls.urlProtrackAddress)) {
		    // Replies from the server's address endpoint take the "BAIDU" branch of handleAddress.
		    handleAddress("BAIDU", jsonString, httpPackageParams);
		}
	}
	
	/**
	 * Parses the address with the provider's parser and caches only non-empty results. When the
	 * "GOOGLE" branch finds nothing, it starts a lookup through the server endpoint, whose reply
	 * comes back through onResponse as "BAIDU".
	 */
	private void handleAddress(String provider, String jsonString, HttpPackageParams param) {
		String destAddress = "";
		if ("BAIDU".equals(provider)) {
			destAddress = CommonUtils.parseProtrackAddress(jsonString);
			if(!TextUtils.isEmpty(destAddress)) {
				String latlng = param.getParams().get("latlng");
				AddressCache.put(latlng, destAddress);
			}
		} else {
			destAddress = CommonUtils.parseGoogleAddress(jsonString);
			if (TextUtils.isEmpty(destAddress)) { // 如果Google没有查询到使用百度转换地址
				geoCodingProvider = "BAIDU";
				Log.i(TAG, "Change to Baidu GeoCoding");
				loadDataAddress();
			} else {
				String latlng = param.getParams().get("latlng");
				AddressCache.put(latlng, destAddress);
			}
		}
		// An empty result changes nothing, because showAddress returns early.
		showAddress(destAddress);
	}

	private void showAddress(String destAddress) {
		if (TextUtils.isEmpty(destAddress))
			return;

		((TextView) findViewById(R.id.tv_address)).setText(destAddress);
		// The label is made visible only once a non-empty address exists.
		findViewById(R.id.tv_address).setVisibility(View.VISIBLE);
	}

	// -------------------------------地图相关---------------------------

	public void connect() {
		LogUtil.e("地图应用开始连接.....");
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// A third trigger for drawing, which still needs both the detail and the map.
		if (entry != null && mGoogleMap != null)
			upDataMarker();
	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * 侦听谷歌地图
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Until this runs, taps are ignored and the detail cannot be drawn.
		mGoogleMap = googleMap;
		UiSettings mUiSettings = mGoogleMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setMapToolbarEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		
		// Because getInfoWindow always returns a view, the Maps library never asks
		// getInfoContents. The view shows the marker title with its embedded line breaks.
		mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker clickedMarker) {
				View view = LayoutInflater.from(ArmDetailActivity.this).inflate(R.layout.view_marker, null);
				String title = clickedMarker.getTitle();//获取marker的标题文字
				TextView textView = (TextView) view.findViewById(R.id.marker_content);
				textView.setText(title);
				return view;
			}		
			@Override
			public View getInfoContents(Marker clickedMarker) {
				return null;
			}
		});
    
		if (Constants.Config.isNordicGPSMap) {
			TileProvider tileProvider = MapUtil.getNorskTopokartTileProvider();
			if (tileProvider != null) {
				// The overlay sits at zIndex 1 and starts hidden; MapUtil receives it together
				// with the chosen map type.
				tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions()
						   .tileProvider(tileProvider)
                           .zIndex(1));
				tileOverlay.setVisible(false);
			}
		}
		
		// The map type saved in shared settings is applied on every map start.
		googleMapType = SettingsUtil.getChoseGoogleMapType(mShareData);
		MapUtil.showMap(
				googleMapType,
				mGoogleMap, tileOverlay);
		// Covers the case where the detail arrived before the map was ready.
		if (entry != null)
			upDataMarker();
	}

	/*
	 * GPS控件监听函数
	 */
	@Override
	public void onClick(View v) {
		if(mGoogleMap == null)
			return;
		switch (v.getId()) {
		case R.id.map_weixing_iv:
		    // The button's selected state flips on each tap. MapUtil picks the next map type, and
		    // its result is stored for the next tap.
		    v.setSelected(!v.isSelected());
			googleMapType = MapUtil.choseGoogleMapType(mShareData, googleMapType, mGoogleMap, tileOverlay);
			break;

		case R.id.map_zoom_up_iv:
		
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());

			break;

		case R.id.map_zoom_down_iv:
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
			break;

		}
	}

	// 解析地址，在地图上进行更新
	private void upDataMarker() {
		// Callers already check entry, but a parsed entry may still lack a record.
		if (entry == null || entry.getRecord() == null) {
			return;
		}
		
        LatLng mapLocation = new LatLng(entry.getRecord().getLat(),entry.getRecord().getLng());
	    // Starts the address lookup each time. The cache makes repeat calls for the same
	    // coordinates cheap.
	    loadDataAddress();
	    // Centres on the alarm at zoom level 16 with no animation.
	    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 16));
	    
		// Each part goes on its own "\n"-separated line, which the custom info window shows as is.
		StringBuffer markerTitle = new StringBuffer();
		markerTitle.append(ItStringUtil.safeToString(entry.getRecord().getDevicename()));
		String alarmTypeName = DeviceUtil.getAlarmName(this, entry.getRecord().getAlarmtype(), entry.getRecord().getAlarmname());
		markerTitle.append("\n"+ getString(R.string.alarmType) + ":" + alarmTypeName);
		//显示区域信息
		if(entry.getRecord().getAlarmtype()==5 || entry.getRecord().getAlarmtype()==6) {
			String fence = ItStringUtil.safeToString(entry.getRecord().getFencename());
			if (!fence.isEmpty())
				markerTitle.append("\n" + getString(R.string.fenceName) + ":" + fence);
			else
				if (!ItStringUtil.isEmpty(ItStringUtil.safeToString(entry.getRecord().getExtra())))
					markerTitle.append("\n" + getString(R.string.fenceName) + ":" + ItStringUtil.safeToString(entry.getRecord().getExtra()));
		}
		// Both timestamps are formatted by DateUtil; safeToString guards against a null result.
		markerTitle.append("\n" + getString(R.string.gpsTime) + ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getRecord().getGpstime())));
		markerTitle.append("\n"+ getString(R.string.alarmTime) + ":"+ ItStringUtil.safeToString(DateUtil.getStringTimeByLong(entry.getRecord().getReceivetime())));
		// 出报警路线
		if(entry.getRecord().getAlarmtype()==22 && !ItStringUtil.isEmpty(entry.getRecord().getExtra()))
			markerTitle.append("\n" + getString(R.string.route) + ":"+ ItStringUtil.safeToString(entry.getRecord().getExtra()));
		//显示超速报警信息
		if(entry.getRecord().getAlarmtype()==7) {
			String fence = ItStringUtil.safeToString(entry.getRecord().getFencename());
			if (!fence.isEmpty())
				markerTitle.append("\n" + getString(R.string.fenceName) + ":" + fence);
			String speed = ItStringUtil.safeToString(Integer.valueOf(entry.getRecord().getSpeed()));
			String speedLimit = ItStringUtil.safeToString(entry.getRecord().getExtra());
			speed = CalculateUtil.getSpeedDisplayWithUnit(this, Double.parseDouble(speed));
			if (!speedLimit.isEmpty())
				speedLimit = "(>" + CalculateUtil.getSpeedDisplayWithUnit(this, Double.parseDouble(speedLimit)) + ")";
			markerTitle.append("\n" + getString(R.string.speed) + ":" + speed + speedLimit);
		}
		
		// The info window is opened only when the marker is first created; later calls just
		// refresh it.
		if(mMarker == null) {		     
		    MarkerOptions markerOptions = new MarkerOptions();
		    markerOptions.position(mapLocation);
		    markerOptions.title(markerTitle.toString());
		    mMarker = mGoogleMap.addMarker(markerOptions);
		    mMarker.showInfoWindow();
		}

		// Anchor (0.5, 1.0) puts the icon's bottom centre on the coordinate. Icon, position and
		// title are applied on every call so that a new detail updates the existing marker.
		mMarker.setAnchor(0.5f, 1.0f);
		mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.arm_detail_icon));
		mMarker.setPosition(mapLocation);
		mMarker.setTitle(markerTitle.toString());
	}
	
	@Override
	protected void onDestroy() {
		// Closes the progress dialog if it is still showing and disconnects the location client
		// opened in iniView.
		super.onDestroy();
		if(mProssDialog!=null) 
			mProssDialog.dismiss();
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}
}
