/*
 * Plays back a tracked device's recorded GPS history on a Google Map for a time range the user
 * picks, moving a marker one point per timer tick. A range or a seek goes to playNew, which clears
 * the map and requests track data. onResponse sends each reply to a handler by its request URL.
 * handlePlaybackDataResponse parses the points into the mGpsData queue, draws speed-coloured lines
 * and stop markers, and starts the tick chain. doPlaybackDelayed and doPlayback then take one
 * point per tick, updating the marker, the mileage and the seek bar. When a batch had 1000 or more
 * records, the next batch is requested once the queue drains; otherwise a summary dialog ends the
 * run.
 */
package com.lanvevan.tracker.ui.Device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.PlayBackSpeedSelectAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.CustomPlayBackEntry;
import com.lanvevan.tracker.model.DeviceAndGpsoneEntry;
import com.lanvevan.tracker.model.PlayBackEntry;
import com.lanvevan.tracker.model.PoiListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.utils.AddressCache;
import com.lanvevan.tracker.utils.CalculateUtil;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lanvevan.tracker.views.dialog.CustomDialog;
import com.lanvevan.tracker.views.dialog.CustomSpeedTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 历史轨迹播放界面
 */
public class DevicePlaybackActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Title-bar views, found in iniTitleViews; mTabsTitleTv also supplies the handler that
     * schedules playback ticks.
     */
    public View mTabsBackView;
    public TextView mTabsTitleTv;
    public View mTabsRightView, mTabsRightView1;
    public View mTabsRightTextView;

    private static final String TAG = "DevicePlaybackActivity";

    private String deviceName;

    /**
     * Device details from the device-info reply; they centre the camera and give the overspeed
     * limit used to colour track lines.
     */
    public DeviceAndGpsoneEntry mDeviceEntry = null;

    /**
     * Position passed in the launching intent; onMapReady treats a zero latitude or longitude as
     * "not supplied".
     */
    private Double latFromExtra = 0.0, lngFromExtra = 0.0;

    /**
     * Connected in onCreate and disconnected in onDestroy; onLocationChanged only removes location
     * updates once a fix arrives.
     */
    private GoogleApiClient mGoogleApiClient = null;

    private GoogleMap mGoogleMap = null;

    private Marker mMarker = null;

    /**
     * Exists only when the Nordic map config supplies a tile provider, so it may stay null when
     * handed to MapUtil.
     */
    private TileOverlay tileOverlay;

    /**
     * Queue of points still to play; each reply appends a batch, each tick takes from the head,
     * and playNew empties it.
     */
    private LinkedList<CustomPlayBackEntry> mGpsData = null;

    /**
     * Last point played; it is the source for mileage steps, the first vertex of the next batch's
     * line, the start time of the next batch request, and the end marker's position.
     */
    private CustomPlayBackEntry preGps = null;

    private RelativeLayout mSpeedRly = null;
    private ListView mSpeedListview = null;

    private PlayBackSpeedSelectAdapter adapter = null;

    /**
     * Set once any batch of the current run has records; an empty reply then means the track is
     * exhausted, not that the range has no data.
     */
    private boolean hadGpsData = false;

    /**
     * Distance summed in doPlayback for the current run; a value of 0 also tells the play button
     * that nothing has been played since the last reset.
     */
    private double mMileage = 0;

    private SeekBar mProgressBar = null;

    private TextView tvSeektime = null;

    /**
     * True only while the user drags the seek bar, so the time label updates only for those
     * changes.
     */
    private Boolean showTvSeekTime = false;


    /**
     * Makes onHiddenChanged open the time dialog only the first time it becomes visible.
     */
    private boolean isFirst = true;

    /**
     * Set when a batch holds 1000 or more records, which is taken to mean the server may have
     * more; the drained queue then triggers another request.
     */
    private boolean needGetMoreGpsData = false;

    /**
     * Delay in milliseconds between playback ticks; iniView replaces this starting value with an
     * entry of speeds.
     */
    int speedTime = 100;

    /**
     * Tick delays for the speed list rows ×1 to ×8 by index, so ×1 waits 5000 ms per point and ×8
     * waits 20 ms.
     */
    int[] speeds = new int[]{5000, 3000, 1000, 500, 250, 100, 50, 20};


    /**
     * False while a batch is being fetched or a new run is starting; pending ticks then do
     * nothing.
     */
    boolean mCanPlay = true;
    /**
     * When set, reaching the end of the data restarts the whole range instead of showing the
     * summary.
     */
    boolean mCanReplay = false;

    /**
     * True while playing; resetPlayPause keeps it equal to the play button's selected state.
     */
    boolean mPlayPause = true;

    /**
     * Time of the last tick that played a point; a tick that comes sooner than speedTime after it
     * is dropped.
     */
    long lastTime = 0;

    /**
     * Selected range in epoch milliseconds; 0 means no range has been chosen yet.
     */
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Start time of the current run after a seek, or 0; only the summary's begin time reads it.
     */
    private long seekTime = 0;

    /**
     * When true, the next batch moves the camera to its first point and adds the start marker.
     */
    private boolean firstTimeLoadData = true;

    /**
     * Count of points drawn in this run, used to limit how often the camera follows the marker.
     */
    private int playGpsIndex = 0;


    private int deviceId = 0;


    /**
     * Snippet tags that let the marker click listener tell start, end and stop markers from POI
     * markers.
     */
    private static final String MARKER_TYPE = "#STOP#";
    private static final String POI_WORD = "#POI#";

    /**
     * Last stop marker the user opened. An address reply that arrives later writes into it. It is
     * static, so every instance of this activity shares it.
     */
    private static Marker stopMarker;

    private List<Marker> poiMarkerList = null;
    private List<PoiListEntry.RecordBean> poiList = null;

    /**
     * Map type passed to MapUtil; onMapReady replaces it with the saved setting.
     */
    private int googleMapType = 1;
    /**
     * Geocoding provider name toggled by handleAddress; baiduGeoCount counts Baidu replies since
     * the last switch.
     */
    private String geoCodingProvider = "GOOGLE";
    private int baiduGeoCount = 0;

    /**
     * Extras are read before super.onCreate so the device id, name and position are set before the
     * base class runs. getMapAsync hands the map to onMapReady; until then mGoogleMap is null and
     * onClick ignores every click.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            deviceId = bundle.getInt("deviceid");
            deviceName = bundle.getString("devicename");
            lngFromExtra = bundle.getDouble("lng");
            latFromExtra = bundle.getDouble("lat");

        }

        super.onCreate(savedInstanceState);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_playback);
        mapFragment.getMapAsync(this);


        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();


        connect();

    }

    /**
     * The device-info reply fills mDeviceEntry, which supplies the camera position and the
     * overspeed limit for line colours.
     */
    @Override
    protected void iniData() {

        queryDeviceIniInfo();

    }

    @Override
    protected void onDestroy() {
        // The API client was built in onCreate, so it is non-null here.
        super.onDestroy();
        // Connected in onCreate, so released here.
        mGoogleApiClient.disconnect();
    }

    /**
     * Opens the range dialog on the first change to visible and ignores later changes.
     */
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, getClass().getName() + "返回值" + hidden);

        if (isFirst && !hidden) {
            isFirst = false;
            showTimeDialog();
        }
    }

    /**
     * Ids missing from the layout are skipped quietly.
     */
    public void setOnClickById(int id) {

        View v = findViewById(id);

        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Unlike setOnClickById, v must not be null here.
     */
    public void setOnClickByView(View v) {

        v.setOnClickListener(this);

    }

    /**
     * Builds the screen, wires click targets, restores the saved playback speed and installs the
     * seek bar handlers that pause and restart playback.
     */
    @Override
    public void iniView() {

        setContentView(R.layout.activity_device_playback);


        TextView tv = (TextView) findViewById(R.id.tabs_title);

        tv.setText(deviceName);

        iniTitleViews();

        setOnClickById(R.id.iv_poi);
        setOnClickById(R.id.map_weixing_iv);
        setOnClickById(R.id.speed_rly);
        setOnClickById(R.id.map_zoom_down_iv);
        setOnClickById(R.id.map_zoom_up_iv);
        setOnClickById(R.id.play_pause);

        setOnClickByView(mTabsRightView);
        setOnClickByView(mTabsRightView1);

        mProgressBar = (SeekBar) findViewById(R.id.seekbar_progress);


        tvSeektime = (TextView) findViewById(R.id.tv_seektime);


        mTabsRightView.setVisibility(View.VISIBLE);
        mTabsRightView1.setVisibility(View.VISIBLE);

        ((ImageView) mTabsRightView).setImageResource(R.drawable.selector_play_back_time);

        mGpsData = new LinkedList<>();

        mSpeedRly = (RelativeLayout) findViewById(R.id.speed_rly);
        mSpeedListview = (ListView) findViewById(R.id.speed_listview);

        // Row labels map by index to the speeds array.
        adapter = new PlayBackSpeedSelectAdapter(this, new String[]{"×1", "×2", "×3", "×4", "×5", "×6", "×7", "×8"});

        mSpeedListview.setAdapter(adapter);
        adapter.setIndex(2);

        mSpeedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter.setIndex(position);
                adapter.notifyDataSetChanged();

                // Sets lastTime one new interval before the time the next tick was due under the
                // old one, or before now if that is earlier, so the tick already posted with the
                // old delay, or the first one posted when play is pressed, passes the elapsed-time
                // gate under the new speedTime. lastTime never lies in the future, where it would
                // drop that tick and stall the play.
                lastTime = Math.min(lastTime + speedTime, System.currentTimeMillis()) - speeds[position];

                // Must come after the lastTime line, which reads the old speedTime. Example: old
                // 100 ms, lastTime 1000, now 1050, pick ×1 (5000 ms); lastTime becomes
                // min(1100,1050)-5000 = -3950, so a tick at 1100 sees 5050 ms elapsed and plays.
                speedTime = speeds[position];

                mSpeedRly.setVisibility(View.GONE);

                // Saved by list position, not by delay; the next opening reads it back.
                mShareData.setInt("speedTime", position);

            }
        });
        // On the first opening the flag is still -1, so the saved index is ignored and ×6 (100 ms)
        // is used; later openings use the saved index, reset to 5 if it lies outside 0 to 7.
        int speedIndex = 5;

        if (mShareData.getInt("PLAY_FREQUENCY_CHANGE", -1) != -1) {
            speedIndex = mShareData.getInt("speedTime", 5);

            if (speedIndex < 0 || speedIndex > 7) {
                speedIndex = 5;
            }
        }
        mShareData.setInt("PLAY_FREQUENCY_CHANGE", 1);

        adapter.setIndex(speedIndex);
        adapter.notifyDataSetChanged();
        speedTime = speeds[speedIndex];

        findViewById(R.id.iv_poi).setSelected(SettingsUtil.isShowPoi(mShareData));

        // The seek bar works on a 0 to 10000 scale: updatePlayProgress writes progress on it and
        // getSeektime reads it back.
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (showTvSeekTime) {
                    String text = ItStringUtil.safeToString(DateUtil.getStringTimeByLong(getSeektime(progress)));
                    tvSeektime.setText(text);
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback; the pending tick sees mPlayPause false and ends the
                // chain.
                resetPlayPause(false);
                doPlaybackDelayed();
                showTvSeekTime = true;
                tvSeektime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback restarts from the dragged time to the end of the range. Mileage is
                // reset so the summary covers only the part after the seek. mCanReplay is cleared
                // so that reaching the end shows the summary. handlePlaybackDataResponse sets play
                // on again when the data arrives.
                seekTime = getSeektime(seekBar.getProgress());
                showTvSeekTime = false;
                tvSeektime.setVisibility(View.GONE);

                firstTimeLoadData = true;

                mMileage = 0;
                mCanReplay = false;
                playNew(seekTime, endTime);
            }
        });
    }


    public void connect() {
        LogUtil.e("地图应用开始连接.....");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Click handler for the whole screen; nothing works until the map is ready.
     */
    @Override
    public void onClick(View v) {

        if (mGoogleMap == null) return;

        switch (v.getId()) {

            case R.id.iv_poi:
                v.setSelected(!v.isSelected());
                SettingsUtil.setPoiShowSettings(mShareData, v.isSelected());
                showPoi(false, true);
                break;
            case R.id.speed_rly:
                mSpeedRly.setVisibility(View.GONE);
                break;
            case R.id.map_zoom_down_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.map_zoom_up_iv:
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_weixing_iv:
                v.setSelected(!v.isSelected());
                googleMapType = MapUtil.choseGoogleMapType(mShareData, googleMapType, mGoogleMap, tileOverlay);
                break;
            case R.id.tabs_right:
                showTimeDialog();
                break;
            case R.id.play_pause:

                // Without a usable range there is nothing to play, so the user is asked for one.
                if (startTime == 0 || endTime == 0 || startTime == endTime) {
                    showTimeDialog();
                    return;
                }

                // Zero mileage means nothing has played since the last finish or new range, so a
                // press asks doPlaybackDelayed to restart the range. This happens at once if no
                // tick can run, or on the next tick, which finds the queue empty.
                if (mMileage == 0) {
                    mCanReplay = true;
                }

                // Toggles between play and pause. Pausing makes doPlaybackDelayed return at once
                // and the pending tick stop. Resuming posts a new tick, and if an old tick is
                // still pending the lastTime gate drops whichever one runs second.
                resetPlayPause(!v.isSelected());
                doPlaybackDelayed();
                break;
            case R.id.tabs_right1:
                if (mSpeedRly.getVisibility() == View.VISIBLE) {
                    mSpeedRly.setVisibility(View.GONE);
                } else {
                    mSpeedRly.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }

    }

    /**
     * The dialog reports through one callback. Types 4 and 5 open a date picker whose result goes
     * back into the dialog. Types 0 and below are ignored. Any other positive type applies the
     * chosen range and starts a fresh run.
     */
    void showTimeDialog() {
        final CustomSpeedTimeDialog dialog = new CustomSpeedTimeDialog(DevicePlaybackActivity.this);
        dialog.showDialog();
        dialog.setmDialogLisTener(new CustomSpeedTimeDialog.CustomDialogLisTener() {
            @Override
            public void onClick(int type, long beginTime, long endTime) {
                if (type <= 0) return;

                // 4: 选择开始时间, 5: 选择结束时间
                if (type == 4) {
                    Intent intent = new Intent(DevicePlaybackActivity.this, DateDialogActivity.class);
                    intent.putExtra("title", getStrByResId(R.string.beginTime));
                    startActivity(intent);

                    DateDialogActivity.setmDateChooseListener(new DateDialogActivity.DateChooseListener() {
                        @Override
                        public void onUpdata(long time) {
                            dialog.setStartTime(time);
                        }
                    });
                    return;
                } else if (type == 5) {
                    Intent intent = new Intent(DevicePlaybackActivity.this, DateDialogActivity.class);
                    intent.putExtra("title", getStrByResId(R.string.endTime));
                    startActivity(intent);

                    DateDialogActivity.setmDateChooseListener(new DateDialogActivity.DateChooseListener() {
                        @Override
                        public void onUpdata(long time) {
                            dialog.setEndTime(time);
                        }
                    });
                    return;
                }

                // Run state is reset here because playNew clears the queue, the marker and preGps,
                // but not the mileage, seek time or play index.
                mMileage = 0;
                preGps = null;
                // The new range's summary begins at its start, not at a seek point of the old one.
                seekTime = 0;

                playGpsIndex = 0;

                startTime = beginTime;
                DevicePlaybackActivity.this.endTime = endTime;
                mCanReplay = false;
                playNew(startTime, DevicePlaybackActivity.this.endTime);

            }

        });
    }



    /**
     * Configures the map, routes marker clicks, centres the camera, applies the saved map type,
     * then asks for a range and loads POIs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);

        // Both methods return the same custom view showing only the title, so multi-line titles
        // appear in full and the snippet tag is never shown; since getInfoWindow returns a view,
        // the map uses it rather than getInfoContents.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(DevicePlaybackActivity.this).inflate(R.layout.view_marker, null);
                TextView content = (TextView) view.findViewById(R.id.marker_content);
                content.setText(marker.getTitle());

                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = LayoutInflater.from(DevicePlaybackActivity.this).inflate(R.layout.view_marker, null);
                TextView content = (TextView) view.findViewById(R.id.marker_content);
                content.setText(marker.getTitle());

                return view;
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (POI_WORD.equals(marker.getSnippet())) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }

                    // Returning true skips the map's default click handling, which would show the
                    // window again.
                    return true;
                }

                // Stop markers get their address on opening. A cache hit is appended at once. A
                // miss returns null and sends a request, and the reply later updates stopMarker
                // through showAddress.
                if (MARKER_TYPE.equals(marker.getSnippet())) {
                    stopMarker = marker;
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        String address = loadDataAddress(marker.getPosition().latitude, marker.getPosition().longitude);
                        String title = marker.getTitle();
                        marker.setTitle(handleStopMarkerInfo(title, address));
                        marker.showInfoWindow();
                    }
                    return true;
                }

                // Other markers, such as the moving one, keep the map's default click handling.
                return false;
            }
        });

        // The device-info reply and the map can arrive in either order, so both paths centre on
        // the device.
        if (mDeviceEntry != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDeviceEntry.getRecord().getLat(),
                    mDeviceEntry.getRecord().getLng()), 15));
        }

        // The Nordic tile layer is added hidden above the base map; MapUtil.showMap decides
        // whether it is shown for the chosen type.
        if (Constants.Config.isNordicGPSMap) {
            TileProvider tileProvider = MapUtil.getNorskTopokartTileProvider();
            if (tileProvider != null) {
                tileOverlay = mGoogleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(1));
                tileOverlay.setVisible(false);
            }
        }

        googleMapType = SettingsUtil.getChoseGoogleMapType(mShareData);
        MapUtil.showMap(googleMapType, mGoogleMap, tileOverlay);

        // Runs after the device centring, so a position from the intent takes precedence.
        if (latFromExtra != 0 && lngFromExtra != 0) {

            LatLng newLatLng = new LatLng(latFromExtra, lngFromExtra);

            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 15));
        }

        showTimeDialog();
        // init true forces a fresh POI list request.
        showPoi(true, true);
    }

    /**
     * Appends the address line once; a title that already contains the address label, or an empty
     * title, is returned unchanged. Example: "Stay:10min" with "Main St" gives "Stay:10min" plus a
     * new line holding the address label and "Main St".
     */
    private String handleStopMarkerInfo(String title, String address) {
        if (TextUtils.isEmpty(address)) return title;

        if (!TextUtils.isEmpty(title) && title.indexOf(getStrByResId(R.string.address)) < 0) {
            title = String.format("%s\n%s:%s", title, getStrByResId(R.string.address), address);
        }

        return title;
    }


    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.e("地图应用连接成功.....");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.e("地图应用连接失败");
    }

    /**
     * The location itself is not used; the first non-null fix only stops further updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("地图应用进入定位回调.....");
        if (location != null) {

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        } else {
            LogUtil.e("地图应用定位失败.....");
        }
    }


    /**
     * Ranges longer than the configured maximum are refused with a toast before any request. The
     * 24L keeps the product in long arithmetic: 31 days is 2,678,400,000 ms, past int's
     * 2,147,483,647.
     */
    private void queryPlaybackData(long beginTime, long endTime) {
        if (endTime - beginTime > Constants.Config.PlaybackTimeRangeMaxDays * 24L * 3600 * 1000) {
            showShortToast(getStrByResId(R.string.maxTimeOneMonth));
            return;
        }
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("deviceid", "" + deviceId);
        urlParams.put("maptype", "GOOGLE");
        urlParams.put("begintime", "" + beginTime);
        urlParams.put("endtime", "" + endTime);
        mOkgoUtil.loadData(this, "queryPlaybackData", new HttpPackageParams(Constants.Urls.urlPlayBack, urlParams));

    }

    /**
     * Every request of this screen replies here; a failure code ends handling for any URL, and
     * success is routed by exact URL match.
     */
    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        super.onResponse(json, call, response, params);

        hideProssDialog();


        if (HttpUtils.getResultByJson(json) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), this));
            return;
        }


        if (params.getUrl().equals(Constants.Urls.urlPlayBack)) {
            handlePlaybackDataResponse(json);
        } else if (params.getUrl().equals(Constants.Urls.urlDeviceAndGpsone)) {
            mDeviceEntry = mGson.fromJson(json, DeviceAndGpsoneEntry.class);

            if (mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDeviceEntry.getRecord().getLat(),
                        mDeviceEntry.getRecord().getLng()), 15));
            }
        } else if (params.getUrl().equals("https://maps.google.com/maps/api/geocode/json?language=en&sensor=true")) {
            handleAddress("GOOGLE", json, params);
        } else if (params.getUrl().equals(Constants.Urls.urlProtrackAddress)) {
            handleAddress("BAIDU", json, params);
        } else if (params.getUrl().equals("http://api.map.baidu.com/geocoder/v2/?output=json&pois=1")) {
            handleAddress("BAIDU", json, params);
        } else if (params.getUrl().equals(Constants.Urls.urlPoiList)) {
            // A reply with no record list leaves the old POI list in place; an empty list reaches
            // showPoi, which warns and turns the POI setting off.
            PoiListEntry poiListEntry = mGson.fromJson(json, PoiListEntry.class);
            if (poiListEntry == null || poiListEntry.getRecord() == null) return;

            poiList = poiListEntry.getRecord();
            if (poiList == null) poiList = new ArrayList<PoiListEntry.RecordBean>();
            showPoi(false, true);
        } else {
            showShortToast(HttpUtils.getDesByJson(json));
        }

    }

    /**
     * If the POI setting is off, existing markers are hidden. If no list is loaded yet, or init is
     * true, the list is requested, and its reply calls this again. Otherwise markers are rebuilt
     * from the list when resetPosition is set or none exist, and are only made visible when
     * neither holds.
     */
    private void showPoi(boolean init, boolean resetPosition) {
        boolean showPoi = SettingsUtil.isShowPoi(mShareData);
        if (!showPoi) {
            if (poiMarkerList != null) {
                for (Marker m : poiMarkerList) {
                    m.setVisible(false);
                }
            }
            return;
        }
        if (poiList == null || init) {

            queryPoiList();
        } else {

            if (poiList.size() == 0) {
                showShortToast(getStrByResId(R.string.noPoiHint));
                SettingsUtil.setPoiShowSettings(mShareData, false);
                return;
            }
            // Old markers are removed from the map before the list is refilled, so a rebuild never
            // leaves duplicates.
            if (poiMarkerList == null || resetPosition) {
                if (poiMarkerList != null && poiMarkerList.size() > 0) {
                    for (Marker m : poiMarkerList) {
                        m.remove();
                    }
                    poiMarkerList.clear();
                } else {
                    poiMarkerList = new ArrayList<>(poiList.size());
                }
                for (int i = 0; i < poiList.size(); i++) {
                    PoiListEntry.RecordBean poi = poiList.get(i);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(poi.getLat(), poi.getLng()));
                    markerOptions.title(poi.getPoiname());
                    markerOptions.anchor(0.5f, 1f);
                    markerOptions.snippet(POI_WORD);
                    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(MarkerIconUtil.getPoiIcon(poi.getIcon()));
                    // Icons are scaled to 90 by 90 pixels whatever the drawable's size.
                    Bitmap bitmap = Bitmap.createScaledBitmap(bd.getBitmap(), 90, 90, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                    Marker m = mGoogleMap.addMarker(markerOptions);

                    poiMarkerList.add(m);
                }

            } else {
                for (Marker m : poiMarkerList) {
                    m.setVisible(true);
                }
            }


        }


    }

    private void queryPoiList() {
        HashMap<String, String> urlParams = new HashMap<>();
        // Uses the app's saved map type, defaulting to GOOGLE, unlike the track requests, which
        // always send GOOGLE.
        String map = mShareData.getString("AppMap", "GOOGLE");
        urlParams.put("maptype", map);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlPoiList, urlParams));
    }

    /**
     * Parses a geocoding reply, caches it under the "lat,lng" key it was requested with, then
     * shows it on the open stop marker.
     */
    private void handleAddress(String addressFrom, String response, HttpPackageParams params) {
        String address = null;
        if (addressFrom.equals("BAIDU")) {
            address = CommonUtils.parseProtrackAddress(response);
            String latlng = params.getParams().get("latlng");
            if (!TextUtils.isEmpty(address)) {
                AddressCache.put(latlng, address);
            }
            // Every tenth Baidu-style reply switches the provider name back to GOOGLE and restarts
            // the count.
            baiduGeoCount++;
            if (baiduGeoCount % 10 == 0) {
                geoCodingProvider = "GOOGLE";
                Log.i(TAG, "Change to Google GeoCoding");
                baiduGeoCount = 0;
            }
        } else {
            address = CommonUtils.parseGoogleAddress(response);
            // An empty Google result switches to BAIDU and asks again for the same point; the
            // coordinates are recovered from the request's "lat,lng" key.
            if (TextUtils.isEmpty(address)) {
                geoCodingProvider = "BAIDU";
                baiduGeoCount = 0;
                Log.i(TAG, "Change to Baidu GeoCoding");
                String latlng = params.getParams().get("latlng");
                String latStr = latlng.split(",")[0];
                String lngStr = latlng.split(",")[1];
                loadDataAddress(Double.parseDouble(latStr), Double.parseDouble(lngStr));
            } else {
                AddressCache.put(params.getParams().get("latlng"), address);
            }
        }
        showAddress(address);
    }

    /**
     * Ignores empty addresses and the case where no stop marker has been opened.
     */
    private void showAddress(String address) {
        if (TextUtils.isEmpty(address)) return;
        if (stopMarker == null) return;

        String title = stopMarker.getTitle();
        stopMarker.setTitle(handleStopMarkerInfo(title, address));

        // Calling showInfoWindow again redraws an open window with the new title.
        if (stopMarker.isInfoWindowShown()) {
            stopMarker.showInfoWindow();
        }
    }

    /**
     * Each record is "lng,lat,time,speed,course", separated by semicolons. Records without exactly
     * five fields are dropped. Points that fail the drift filter on speed are dropped too, except
     * the first and last record of the batch.
     */
    private void handlePlaybackDataResponse(String response) {
        PlayBackEntry entry = mGson.fromJson(response, PlayBackEntry.class);

        // An empty reply after earlier data means the previous batch ended exactly at the track's
        // end, so the run finishes; with no earlier data the range has no records.
        if (entry == null || entry.getRecord() == null || entry.getRecord().length() < 1) {

            if (hadGpsData) {
                playbackFinished();
            } else {
                showShortToast(getStrByResId(R.string.noGpsRecord));
            }
            return;
        }

        String[] records = entry.getRecord().split(";");
        if (records.length >= 1000) {
            needGetMoreGpsData = true;
        } else {
            needGetMoreGpsData = false;
        }
        hadGpsData = true;
        String[] data;
        for (int i = 0; i < records.length; i++) {
            // Example: "10.75,59.91,1600000000000,42,180" gives lng 10.75, lat 59.91, that time,
            // speed 42 and course 180.
            data = records[i].split(",");
            // 过滤漂移点, 首尾点保留
            if (data.length == 5 && (i == 0 || i == records.length - 1 || !CalculateUtil.needDriftFilter(mShareData,
                    ItStringUtil.safeToInt(data[3])))) {
                CustomPlayBackEntry point = new CustomPlayBackEntry();
                point.setLng(ItStringUtil.nullToDouble(data[0]));
                point.setLat(ItStringUtil.nullToDouble(data[1]));
                point.setTime(ItStringUtil.safeToLong(data[2]));
                point.setHangxiang(ItStringUtil.safeToInt(data[4]));
                point.setSpeed(ItStringUtil.nullToDouble(data[3]));
                mGpsData.add(point);
            }

        }

        // Only the run's first batch moves the camera and places the start marker; later batches
        // carry on from preGps.
        if (firstTimeLoadData) {
            CustomPlayBackEntry firstPoint = mGpsData.getFirst();
            LatLng first = new LatLng(firstPoint.getLat(), firstPoint.getLng());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 15));
            addMarkerOfStart();
            firstTimeLoadData = false;
        }

        // Lines are drawn for the whole batch before playback begins, then play is switched on.
        if (mGpsData.size() > 0) {
            preDrawLineAndStayMarker();

            mCanPlay = true;
            resetPlayPause(true);
            doPlaybackDelayed();

        }

    }

    /**
     * Placed at the head of the queue, so it must run before any tick takes points from it.
     */
    private void addMarkerOfStart() {
        MarkerOptions markerOptions = new MarkerOptions();
        if (mGpsData == null || mGpsData.isEmpty()) return;

        CustomPlayBackEntry loc = mGpsData.getFirst();
        if (loc == null) return;
        markerOptions.position(new LatLng(loc.getLat(), loc.getLng()));
        markerOptions.title(getString(R.string.startPosition));
        markerOptions.anchor(0.5f, 1f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_icon_start));
        markerOptions.snippet(MARKER_TYPE);
        mGoogleMap.addMarker(markerOptions);
    }

    /**
     * Placed at the last point played; does nothing if no point has played.
     */
    private void addMarkerOfEnd() {
        MarkerOptions markerOptions = new MarkerOptions();
        if (preGps == null) return;
        markerOptions.position(new LatLng(preGps.getLat(), preGps.getLng()));
        markerOptions.title(getString(R.string.endPosition));
        markerOptions.anchor(0.5f, 1f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_icon_end));
        markerOptions.snippet(MARKER_TYPE);
        mGoogleMap.addMarker(markerOptions);
    }

    /**
     * Draws the batch as polylines that change colour at the speed limit, continuing from preGps
     * so consecutive batches join. Example with limit 60 and speeds 10, 10, 80: A-B-C is drawn
     * green and a new red line starts at C, so each segment takes the colour of its earlier point.
     */
    private void preDrawLineAndStayMarker() {
        if (mGpsData == null) return;
        PolylineOptions polylineOptions = new PolylineOptions();
        CustomPlayBackEntry gpsEntry = preGps;
        // With no device details the limit is 0, so any moving point counts as over the limit.
        int speedLimit = 0;
        if (mDeviceEntry != null) {

            speedLimit = mDeviceEntry.getRecord().getOverspeed();
        }

        int currentColor;
        int lastColor = Color.GREEN;// 初始颜色为绿色
        if (preGps != null) {
            lastColor = getGpsLineColor(speedLimit, preGps.getSpeed());
            polylineOptions.color(lastColor);
            polylineOptions.add(new LatLng(preGps.getLat(), preGps.getLng()));
        }
        boolean addLastLine = true;
        for (CustomPlayBackEntry t : mGpsData) {
            if (gpsEntry == null) {// 设置第一个点的颜色
                gpsEntry = t;
                polylineOptions.color(lastColor);
                polylineOptions.add(new LatLng(t.getLat(), t.getLng()));
                lastColor = getGpsLineColor(speedLimit, t.getSpeed());

                continue;
            }
            // Points failing the drift filter are left out of both the line and the stop
            // detection.
            if (CalculateUtil.needDriftFilter(mShareData, t.getSpeed())) {// 去除因为某一点偏移过度的点
                continue;
            }
            currentColor = getGpsLineColor(speedLimit, t.getSpeed());

            addLastLine = true;
            if (currentColor != lastColor) {
                polylineOptions.color(lastColor);
                polylineOptions.add(new LatLng(t.getLat(), t.getLng()));

                mGoogleMap.addPolyline(polylineOptions);
                polylineOptions = new PolylineOptions();
                // addLastLine stays false only when the last point caused a split. The new line then holds a
                // single point and is not added.
                addLastLine = false;
                // The new line starts at the split point so the two colours meet without a gap.
                polylineOptions.color(currentColor);
                polylineOptions.add(new LatLng(t.getLat(), t.getLng()));
            } else {
                polylineOptions.color(currentColor);
                polylineOptions.add(new LatLng(t.getLat(), t.getLng()));
            }
            lastColor = currentColor;
            // A gap above 3 minutes (180,000 ms) between consecutive drawn points gives a stop
            // marker at the earlier point. Example: points at 10:00:00 and 10:05:00 differ by
            // 300,000 ms, so a marker shows a 5-minute stay.
            if (t.getTime() - gpsEntry.getTime() > 3l * 60 * 1000) {
                String stayStr = getStrByResId(R.string.stayTime) + ":" + ItStringUtil.safeToString
                        (DateUtil.getTimeDescription(t.getTime() - gpsEntry.getTime(), this)) + "\n";
                String beginTime = getStrByResId(R.string.beginTime) +
                        ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(gpsEntry.getTime())) + "\n";
                String endTime = getStrByResId(R.string.endTime) +
                        ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong(t.getTime()));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(gpsEntry.getLat(), gpsEntry.getLng()));
                markerOptions.title(stayStr + beginTime + endTime);
                markerOptions.anchor(0.5f, 1f);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_stop_icon));
                markerOptions.snippet(MARKER_TYPE);
                mGoogleMap.addMarker(markerOptions);
            }
            gpsEntry = t;
        }
        if (addLastLine) {
            mGoogleMap.addPolyline(polylineOptions);
        }
    }

    /**
     * 更新Marker
     */
    private void updateMarker(CustomPlayBackEntry gpsEntry) {


        // Builds the info text from time, speed, course and running mileage. The marker is created
        // once per run, because playNew clears the map and nulls it. It is then moved and rotated
        // to the course.
        LatLng point = new LatLng(gpsEntry.getLat(), gpsEntry.getLng());

        StringBuilder sb = new StringBuilder();

        sb.append(getStrByResId(R.string.gpsTime) + ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong
                (gpsEntry.getTime())) + "\n");

        sb.append(getStrByResId(R.string.speed) + ":" + CalculateUtil.getSpeedDisplayWithUnit(this, gpsEntry
                .getSpeed()) + "\n");

        sb.append(getStrByResId(R.string.course) + ":" + getStrByResId(MarkerIconUtil.getDirectionResId(gpsEntry
                .getHangxiang())) + "  " + gpsEntry.getHangxiang() + "°\n");

        sb.append(getStrByResId(R.string.mileage) + ":" + CalculateUtil.getMileageDisplay(this, mMileage));


        if (mMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(point);
            markerOptions.title(sb.toString());
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.playback_icon));
            markerOptions.infoWindowAnchor(0.5f, 0.5f);
            mMarker = mGoogleMap.addMarker(markerOptions);

            mMarker.showInfoWindow();
        }

        mMarker.setTitle(sb.toString());

        // showInfoWindow is called again so an open window shows the new title.
        if (mMarker.isInfoWindowShown()) {
            mMarker.showInfoWindow();
        }

        mMarker.setRotation(gpsEntry.getHangxiang());
        mMarker.setPosition(point);
        if (!mGoogleMap.getProjection().getVisibleRegion().latLngBounds.contains(point)) {
            // The camera follows a marker that leaves the view only for the run's first point or
            // after the fifth; points 1 to 5 never move it.
            if (playGpsIndex == 0 || playGpsIndex > 5) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
            }
        }

        playGpsIndex++;

    }

    /**
     * 更新进度条
     */
    void updatePlayProgress(CustomPlayBackEntry gpsEntry) {
        // Maps the point's time to a 0 to 10000 share of the whole range, not of the part after a
        // seek; null gives 10000. Example: range 0 to 3,600,000, point at 900,000 gives 0.25 and
        // progress 2500.
        double per = 1.0;

        if (gpsEntry != null) {

            per = (double) (gpsEntry.getTime() - startTime) / (double) (endTime - startTime);
        }

        int progress = (new Double(per * 10000)).intValue();

        mProgressBar.setProgress(progress);

    }

    private long getSeektime(int progress) {

        // Inverse of updatePlayProgress: progress 5000 on a range of 0 to 86,400,000 gives
        // 43,200,000.
        float per = progress / 10000f;

        return Float.valueOf(per * (endTime - startTime)).longValue() + startTime;

    }

    /**
     * Stops ticks from taking points until the new data arrives and makes the elapsed-time gate
     * count from now.
     */
    void iniThreadData() {

        mCanPlay = false;

        lastTime = System.currentTimeMillis();


    }

    /**
     * Schedules one tick; doPlayback calls this again after each point, so one chain of posted
     * ticks plays the queue. Paused means no tick. If play is blocked, only a pending replay
     * request is carried out.
     */
    void doPlaybackDelayed() {

        if (!mPlayPause) {
            return;
        }


        if (!mCanPlay) {
            //重复播放
            if (mCanReplay) {
                rePlayAgain();
                mCanReplay = false;
            }
            return;
        }

        // Runs on the UI thread through the title view's handler, so all playback fields are
        // touched only there. The flags are checked again inside because a pause, a seek, a new
        // range or leaving the screen can happen during the delay.
        mTabsTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mCanPlay) return;

                if (!mPlayPause) return;

                // Leaving the screen ends the chain, so a finished screen is not drawn on.
                if (isFinishing() || isDestroyed()) return;

                // Drops a tick that comes too early, which ends any duplicate chain.
                if (System.currentTimeMillis() - lastTime < speedTime) return;

                lastTime = System.currentTimeMillis();

                CustomPlayBackEntry entity = mGpsData.pollFirst();

                if (entity == null) {
                    // The next batch starts at the last played point's time and runs to the range
                    // end; mCanPlay stays false until it arrives.
                    if (needGetMoreGpsData) {
                        mCanPlay = false;
                        queryPlaybackData(preGps.getTime(), endTime);
                    } else {
                        if (mCanReplay) {
                            mCanReplay = false;
                            rePlayAgain();
                        } else {
                            playbackFinished();
                        }
                    }

                } else {
                    doPlayback(entity);
                }
            }
        }, speedTime);

    }


    /**
     * Resets per-run state and clears the map, which removes the track, every marker and the POI
     * markers. It then redraws POIs and requests the range. iniThreadData stops any pending tick
     * from taking points meanwhile.
     */
    private void playNew(long start, long end) {
        preGps = null;
        hadGpsData = false;
        // clear() removes the start marker, so the run's first batch places it again.
        firstTimeLoadData = true;
        // clear() removes the moving marker, so it is dropped here and updateMarker makes a new
        // one.
        mMarker = null;
        mGpsData.clear();
        iniThreadData();
        playGpsIndex = 0;
        mGoogleMap.clear();
        showPoi(false, true);
        queryPlaybackData(start, end);
    }

    /**
     * Replays the full range from startTime, ignoring any earlier seek point.
     */
    private void rePlayAgain() {

        playNew(startTime, endTime);
    }


    /**
     * 获取设备ini
     */
    private void queryDeviceIniInfo() {
        // deviceId stays 0 when the intent carried no extras.
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("deviceid", ItStringUtil.safeToString(deviceId));
        urlParams.put("maptype", "GOOGLE");

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeviceAndGpsone, urlParams));


    }

    /**
     * 播放单个轨迹点
     */
    private void doPlayback(CustomPlayBackEntry gpsEntry) {


        // The run's first point only sets preGps and draws the marker; mileage needs two points.
        if (preGps == null) {
            preGps = gpsEntry;
            updateMarker(gpsEntry);
            updatePlayProgress(gpsEntry);
            doPlaybackDelayed();
            return;
        }


        // Distance is added for every point, including ones the drift filter keeps off the marker;
        // the seek bar and preGps also advance for every point.
        mMileage += CommonUtils.getDistance(preGps.getLat(), preGps.getLng(), gpsEntry.getLat(), gpsEntry.getLng());

        if (!CalculateUtil.needDriftFilter(mShareData, gpsEntry.getSpeed())) {// 去除因为某一点偏移过度,或者因为速度过慢导致的点
            updateMarker(gpsEntry);
        }
        updatePlayProgress(gpsEntry);

        preGps = gpsEntry;
        doPlaybackDelayed();


    }

    /**
     * 轨迹播放完成
     */
    private void playbackFinished() {
        // Ends a run: it pans to the marker, adds the end marker and shows a summary. Mileage and
        // seek time are then reset, so a later press of play replays the range. The progress bar
        // is set to full.
        if (mMarker != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));
        }
        // A replay therefore places the start marker again.
        firstTimeLoadData = true;
        addMarkerOfEnd();

        StringBuilder sb = new StringBuilder();

        // After a seek, the summary begins at the seek time instead of the range start.
        sb.append(getStrByResId(R.string.beginTime) + ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong
                (seekTime > 0 ? seekTime : startTime)) + "\n");

        sb.append(getStrByResId(R.string.endTime) + ":" + ItStringUtil.safeToString(DateUtil.getStringTimeByLong
                (endTime)) + "\n");

        sb.append(getStrByResId(R.string.mileage) + ":" + CalculateUtil.getMileageDisplay(this, mMileage) + "\n");


        CustomDialog dialog = new CustomDialog(this);
        dialog.setContent(sb.toString()).setLeftBtnGone().setRightBtnText("OK");
        dialog.showDialog();
        mMileage = 0;
        seekTime = 0;
        updatePlayProgress(null);
        findViewById(R.id.play_pause).setSelected(false);
    }


    /**
     * Keeps the play button's look and the playing flag in step.
     */
    private void resetPlayPause(boolean playPause) {

        findViewById(R.id.play_pause).setSelected(playPause);

        mPlayPause = playPause;

    }

    /**
     * Cache keys are "lat,lng" built from the doubles' string forms. A cache hit returns the
     * address at once. On a miss it requests urlProtrackAddress and returns null; onResponse later
     * handles that reply as a Baidu-style reply, which caches it and updates stopMarker.
     */
    private String loadDataAddress(double lat, double lng) {
        HashMap<String, String> urlParams = new HashMap<>();
        String latLng = lat + "," + lng;
        Log.i(TAG, "##Loading address:" + latLng);
        String address = AddressCache.get(latLng);
        if (!TextUtils.isEmpty(address)) {
            Log.i(TAG, String.format("CacheHit:%s,%s", lat, lng));
            return address;
        }
        urlParams.put("latlng", latLng);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlProtrackAddress, urlParams));
        Log.i(TAG, "Address provider:" + geoCodingProvider);
        return null;
    }

    /**
     * Any of these may be null if the layout lacks them; only the back view is checked before use,
     * and pressing it closes the screen.
     */
    public void iniTitleViews() {
        mTabsBackView = findViewById(R.id.tabs_back);
        mTabsTitleTv = (TextView) findViewById(R.id.tabs_title);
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
     * Strictly above the limit is red; equal is green. Example with limit 60: 60 is green, 60.5 is
     * red.
     */
    private int getGpsLineColor(int speedLimit, double speed) {
        if (speed > speedLimit) {
            return Color.RED;
        }

        return Color.GREEN;

    }

}
