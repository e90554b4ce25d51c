/*
 * Shows and edits one tracked device's alert settings. The device id, IMEI and name come from the
 * launching intent's extras. Once the view is built, the current settings are fetched and mirrored
 * onto ten switches and three value labels. Each toggle or value dialog sends one request through
 * mOkgoUtil, and every reply lands in onResponse, which dispatches on the request URL. On success
 * it sets the switch to the requested state and patches the cached settingsEntry; for one failure
 * code it reverts the switch through rollbackSwitchStatus. Until the settings fetch succeeds,
 * settingsEntry is null, and every update request returns without sending.
 */
package com.lanvevan.tracker.ui.Device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.DeviceAlertSettingsEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.customer.SetRestrictedDrivingAlarmActivity;
import com.lanvevan.tracker.utils.CalculateUtil;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lanvevan.tracker.views.SwitchView;
import com.lanvevan.tracker.views.dialog.CustomArmDialog;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备设置页面
 */
public class DeviceSettingsActivity  extends  BaseActivity implements View.OnClickListener{
	private static final String TAG = "DeviceSettingsActivity";

	/**
	 * Zero means no device id arrived. queryAlertSettings then sends nothing, settingsEntry stays
	 * null, and every switch turned on snaps straight back off.
	 */
	private long deviceId =0;
	private String imei;
	private String deviceName;
	private boolean available;
	private boolean neverOnline;

	/**
	 * Bounds are inclusive and are checked after the typed speed has been converted by
	 * CalculateUtil.getKmValue, not on the raw typed number.
	 */
	private static final int OVERSPEED_MIN_VALUE = 10;
	private static final int OVERSPEED_MAX_VALUE = 400;

	/**
	 * Inclusive bounds for the engine-idle threshold typed in its dialog. Below the minimum shows
	 * overtimeMinError and above the maximum shows overtimeMaxError, and either way the switch is
	 * turned back off.
	 */
	private static final int ACCIDLE_MIN_VALUE = 2;
	private static final int ACCIDLE_MAX_VALUE = 120;

	/**
	 * Inclusive bounds for the parking threshold, handled the same way as the engine-idle bounds.
	 */
	private static final int PARKING_MIN_VALUE = 2;
	private static final int PARKING_MAX_VALUE = 120;

	/**
	 * Sent as "acctype". Both onResponse and rollbackSwitchStatus pick the acc-on switch only when
	 * acctype equals ACCTYPE_ACCON; any other value goes to the acc-off switch.
	 */
	private static final String ACCTYPE_ACCON = "1";
	private static final String ACCTYPE_ACCOFF = "0";
	/**
	 * Sent as "doortype". The reply handlers pick the door-open switch only for DOORSTATUS_OPEN
	 * and treat anything else as door-close.
	 */
	private static final String DOORSTATUS_OPEN = "1";
	private static final String DOORSTATUS_CLOSE = "0";

	/**
	 * Sent as "fueltype" in decimal form. The reply handlers compare against the literal "1", so
	 * REFUEL maps to the refuel switch and every other value maps to the lost-fuel switch.
	 */
	private static final int FUEL_ALERT_TYPE_LOST = 0;
	private static final int FUEL_ALERT_TYPE_REFUEL = 1;

	/**
	 * Cached server settings. Null until the urlGetDeviceAlertSettings reply is parsed; later
	 * success replies write confirmed values into its record so dialogs and the restricted-driving
	 * screen start from them.
	 */
	private DeviceAlertSettingsEntry settingsEntry = null;

	public View mTabsBackView;
	private SwitchView mSwitchOverspeed;
	private SwitchView mSwitchAccon;
	private SwitchView mSwitchAccoff;
	private SwitchView mSwitchDooropen;
	private SwitchView mSwitchDoorclose;
	private SwitchView mSwitchLostFuel;
	private SwitchView mSwitchReFuel;
	private SwitchView mSwitchEngineIdle;
	private SwitchView mSwitchParking;
	private SwitchView mSwitchOffline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so deviceId and deviceName are already set if
		// the base class builds the view during its own onCreate. getInt widens into the long
		// field.
		Bundle bundle = getIntent().getExtras();
		deviceId = bundle.getInt("deviceid");
		imei = bundle.getString("imei");
		deviceName = bundle.getString("devicename");
		available = bundle.getBoolean("available");
		neverOnline = bundle.getBoolean("neveronline");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void iniData() {
		super.iniData();
	}

	@Override
	protected void iniView() {
		// Layout first, then the click and switch listeners, and the settings fetch last, so every
		// switch field is assigned before updateUI can touch them in the reply.
		setContentView(R.layout.activity_device_setting);
		TextView tvDeviceName = (TextView) findViewById(R.id.tabs_title);
		tvDeviceName.setText(deviceName);

		mTabsBackView = findViewById(R.id.tabs_back);
		// Back and both value rows route through this activity's onClick, which switches on the
		// view id.
		setOnClickByView(mTabsBackView);
		setOnClickByView(findViewById(R.id.rly_speeding_value));
		setOnClickByView(findViewById(R.id.rly_restricteddriving));

		mSwitchOverspeed = (SwitchView) findViewById(R.id.switch_view);
		mSwitchAccon = (SwitchView) findViewById(R.id.accon_switch_view);
		mSwitchAccoff = (SwitchView) findViewById(R.id.accoff_switch_view);
		mSwitchDooropen = (SwitchView) findViewById(R.id.switchview_dooropen);
		mSwitchDoorclose = (SwitchView) findViewById(R.id.switchview_doorclose);
		mSwitchLostFuel = (SwitchView) findViewById(R.id.switchview_oilLeakAlarm);
		mSwitchReFuel = (SwitchView) findViewById(R.id.switchview_refuelAlarm);
		mSwitchEngineIdle = (SwitchView) findViewById(R.id.switchview_engineIdleAlarm);
		mSwitchParking = (SwitchView) findViewById(R.id.switchview_parkingAlarm);
		mSwitchOffline = (SwitchView) findViewById(R.id.switchview_offlineAlarm);

		handleOverspeedSwitch();
		handleAcconSwitch();
		handleAccoffSwitch();
		handleDooropenSwitch();
		handleDoorcloseSwitch();
		handleLostFuelSwitch();
		handleRefuelSwitch();
		handleEngineIdleSwitch();
		handleParkingSwitch();
		handleOfflineSwitch();

		queryAlertSettings();
	}

	/**
	 * The same pattern serves every plain switch. The listener first shows the new state. If
	 * settings have not loaded, a toggle-on is undone and nothing is sent; otherwise a request
	 * goes out, and onResponse confirms or reverts the switch.
	 */
	private void handleOverspeedSwitch(){
		mSwitchOverspeed.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchOverspeed.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchOverspeed.toggleSwitch(false);
					return;
				}
				queryUpdateOverspeedSwitch("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				// Turning off has no settingsEntry check here. queryUpdateOverspeedSwitch returns
				// early on its own when nothing is loaded, which leaves the switch off.
				mSwitchOverspeed.toggleSwitch(false);
				queryUpdateOverspeedSwitch("0");
			}
		});
	}

	/**
	 * Opens a number dialog prefilled with the current limit in the display unit. On Done it
	 * validates the input, converts it to km, range-checks it and sends it. Only Done is acted on
	 * in the listener.
	 */
	private void handleSetSpeedingValue(){
		final CustomArmDialog dialog = new CustomArmDialog(
				DeviceSettingsActivity.this);
		// "0.0" is the fallback when the record or its value is missing, so the dialog opens with
		// zero instead of parsing null; an empty value also reads as zero.
		String speedingValue = "0.0";
		if (settingsEntry != null && settingsEntry.getRecord() != null && settingsEntry.getRecord().getSpeedingvalue() != null) {
			speedingValue = settingsEntry.getRecord().getSpeedingvalue();
		}
		// getSpeedValueDisplay turns the cached km value into the user's display unit. With no
		// cached value the field starts at the "0.0" fallback.
		dialog.setTitle(getStrByResId(R.string.overspeedSet))
				.setEditTxt(CalculateUtil.getSpeedValueDisplay(DeviceSettingsActivity.this, ItStringUtil.nullToDouble(speedingValue)))
				.showDialog();

		// The unit label comes from settings stored in mShareData, so it matches the unit that
		// getKmValue converts from.
		dialog.setUnitTextView(SettingsUtil.getSpeedUnitShow(DeviceSettingsActivity.this, mShareData));

		dialog.setmDialogLisTener(new CustomArmDialog.CustomDialogLisTener() {
			@Override
			public void onClick(int which, String value) {
				if (which == Constants.DialogOperationDone) {
					// Empty and non-numeric input share one error toast and leave the dialog open
					// for another try. isDigitsOnly rejects a decimal point or minus sign, so only
					// whole non-negative numbers get through.
					if (ItStringUtil.isEmpty(value)) {
						showShortToast(getStrByResId(R.string.overspeedBetweenError));
						return;
					}
					if (!TextUtils.isDigitsOnly(value)) {
						showShortToast(getStrByResId(R.string.overspeedBetweenError));
						return;
					}
					// The typed number is in the unit the dialog shows and is turned into a km
					// string here. The 10–400 limits below apply to the converted value, so the
					// accepted typed range depends on the displayed unit. Arabic-Indic digits pass
					// the digit check, so they are made ASCII before parsing.
					String speedingValue = CalculateUtil.getKmValue(DeviceSettingsActivity.this, Double.parseDouble(ItStringUtil.convertArabicNumerChar(value)));

					// Under an Arabic default locale, the string from getKmValue is passed through
					// convertArabicNumerChar again before it is parsed and sent.
					if ("ar".equals(Locale.getDefault().getLanguage())) {
						speedingValue = ItStringUtil.convertArabicNumerChar(speedingValue);
					}
					double valueDouble = Double.parseDouble(speedingValue);
					// Example with km as the display unit: typing 9 gives 9.0, which is below 10
					// and rejected. Typing 400 is accepted, and typing 401 is rejected. In another
					// unit, the typed limits shift by the conversion factor.
					if (valueDouble < OVERSPEED_MIN_VALUE || valueDouble > OVERSPEED_MAX_VALUE) {
						showShortToast(getStrByResId(R.string.overspeedBetweenError));
						return;
					}

					// The km string is sent, and the dialog closes as soon as the request is
					// queued, not when the reply arrives. The reply handler then stores the value
					// and refreshes the label.
					queryUpdateOverspeedValue(speedingValue);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Acc-on alarm switch. It follows the plain-switch pattern, and requests carry acctype
	 * ACCTYPE_ACCON.
	 */
	private void handleAcconSwitch(){
		mSwitchAccon.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchAccon.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchAccon.toggleSwitch(false);
					return;
				}
				queryUpdateAccOnAlarm("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchAccon.toggleSwitch(false);
				queryUpdateAccOnAlarm("0");
			}
		});
	}

	/**
	 * Acc-off alarm switch. Same pattern, with acctype ACCTYPE_ACCOFF.
	 */
	private void handleAccoffSwitch(){
		mSwitchAccoff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchAccoff.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchAccoff.toggleSwitch(false);
					return;
				}
				queryUpdateAccOffAlarm("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchAccoff.toggleSwitch(false);
				queryUpdateAccOffAlarm("0");
			}
		});
	}

	/**
	 * Door-open alarm switch. Same pattern, with doortype DOORSTATUS_OPEN.
	 */
	private void handleDooropenSwitch(){
		mSwitchDooropen.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchDooropen.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchDooropen.toggleSwitch(false);
					return;
				}
				queryUpdateDoorOpenAlarm("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchDooropen.toggleSwitch(false);
				queryUpdateDoorOpenAlarm("0");
			}
		});
	}

	/**
	 * Door-close alarm switch. Same pattern, with doortype DOORSTATUS_CLOSE.
	 */
	private void handleDoorcloseSwitch(){
		mSwitchDoorclose.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchDoorclose.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchDoorclose.toggleSwitch(false);
					return;
				}
				queryUpdateDoorCloseAlarm("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchDoorclose.toggleSwitch(false);
				queryUpdateDoorCloseAlarm("0");
			}
		});
	}

	/**
	 * Fuel-loss alarm switch. Same pattern, sent with FUEL_ALERT_TYPE_LOST.
	 */
	private void handleLostFuelSwitch(){
		mSwitchLostFuel.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchLostFuel.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchLostFuel.toggleSwitch(false);
					return;
				}
				queryUpdateFuelAlertSwitch(FUEL_ALERT_TYPE_LOST, "1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchLostFuel.toggleSwitch(false);
				queryUpdateFuelAlertSwitch(FUEL_ALERT_TYPE_LOST, "0");
			}
		});
	}

	/**
	 * Refuel alarm switch. Same pattern, sent with FUEL_ALERT_TYPE_REFUEL.
	 */
	private void handleRefuelSwitch(){
		mSwitchReFuel.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchReFuel.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchReFuel.toggleSwitch(false);
					return;
				}
				queryUpdateFuelAlertSwitch(FUEL_ALERT_TYPE_REFUEL, "1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchReFuel.toggleSwitch(false);
				queryUpdateFuelAlertSwitch(FUEL_ALERT_TYPE_REFUEL, "0");
			}
		});
	}

	/**
	 * Unlike the plain switches, turning engine-idle on asks for a threshold first. The switch
	 * shows on while the dialog is open, and no request is sent until a valid value is confirmed.
	 */
	private void handleEngineIdleSwitch(){
		mSwitchEngineIdle.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchEngineIdle.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchEngineIdle.toggleSwitch(false);
					return;
				}
				final CustomArmDialog dialog = new CustomArmDialog(
						DeviceSettingsActivity.this);

				if (settingsEntry == null)
					return;

				// The dialog is prefilled with the cached threshold, shown with the R.string.m
				// unit label.
				dialog.setTitle(getStrByResId(R.string.time))
						.setEditTxt(ItStringUtil.safeToString(settingsEntry.getRecord().getAccidlevalue()))
						.setUnitTextView(getStrByResId(R.string.m))
						.showDialog();

				dialog.setmDialogLisTener(new CustomArmDialog.CustomDialogLisTener() {
					@Override
					public void onClick(int which, String value) {
						// Only Done submits. Any other button turns the switch back off, as
						// does each rejected value. The dialog is dismissed only after a valid
						// value is sent.
						if (which == Constants.DialogOperationDone) {
							if (ItStringUtil.isEmpty(value)) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchEngineIdle.toggleSwitch(false);
								return;
							}
							if (!TextUtils.isDigitsOnly(value)) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchEngineIdle.toggleSwitch(false);
								return;
							}
							// Example: typing 1 shows the minimum error and turns the switch off.
							// Typing 2 or 120 is sent. Typing 121 shows the maximum error.
							long lValue = Long.parseLong(value);
							if (lValue < ACCIDLE_MIN_VALUE) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchEngineIdle.toggleSwitch(false);
								return;
							}
							if (lValue > ACCIDLE_MAX_VALUE) {
								showShortToast(getStrByResId(R.string.overtimeMaxError));
								mSwitchEngineIdle.toggleSwitch(false);
								return;
							}
							// The int cast cannot lose digits, since the value has just been
							// checked to be at most 120.
							queryUpdateAccIdleAlertSwitch(
									(int)lValue,
									"1");
							dialog.dismiss();
						} else {
							mSwitchEngineIdle.toggleSwitch(false);
						}
					}
				});
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchEngineIdle.toggleSwitch(false);
				// Turning off re-sends the cached threshold together with "0", so the request
				// still carries a threshold value.
				queryUpdateAccIdleAlertSwitch(settingsEntry.getRecord().getAccidlevalue(), "0");
			}
		});
	}

	/**
	 * Parking alarm switch. It works like engine-idle: a threshold dialog on toggle-on, limited to
	 * PARKING_MIN_VALUE..PARKING_MAX_VALUE, and the cached threshold re-sent when turned off.
	 */
	private void handleParkingSwitch(){
		mSwitchParking.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchParking.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchParking.toggleSwitch(false);
					return;
				}
				final CustomArmDialog dialog = new CustomArmDialog(
						DeviceSettingsActivity.this);

				// Prefilled from the cached parking threshold.
				dialog.setTitle(getStrByResId(R.string.time))
						.setEditTxt(ItStringUtil.safeToString(settingsEntry.getRecord().getParkingvalue()))
						.setUnitTextView(getStrByResId(R.string.m))
						.showDialog();

				dialog.setmDialogLisTener(new CustomArmDialog.CustomDialogLisTener() {
					@Override
					public void onClick(int which, String value) {
						if (which == Constants.DialogOperationDone){
							if (ItStringUtil.isEmpty(value)) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchParking.toggleSwitch(false);
								return;
							}
							if (!TextUtils.isDigitsOnly(value)) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchParking.toggleSwitch(false);
								return;
							}
							// Example: typing 1 is rejected with the minimum error, typing 60 is
							// sent with "1", and typing 200 is rejected with the maximum error.
							// Each rejection also turns the switch off.
							long lValue = Long.parseLong(value);
							if (lValue < PARKING_MIN_VALUE) {
								showShortToast(getStrByResId(R.string.overtimeMinError));
								mSwitchParking.toggleSwitch(false);
								return;
							}
							if (lValue > PARKING_MAX_VALUE) {
								showShortToast(getStrByResId(R.string.overtimeMaxError));
								mSwitchParking.toggleSwitch(false);
								return;
							}
							queryUpdateParkingAlertSwitch(
									(int)lValue,
									"1");
							dialog.dismiss();
						} else {
							mSwitchParking.toggleSwitch(false);
						}
					}
				});
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchParking.toggleSwitch(false);
				// Turning off sends the cached parking threshold along with "0".
				queryUpdateParkingAlertSwitch(settingsEntry.getRecord().getParkingvalue(), "0");
			}
		});
	}

	/**
	 * Offline alarm switch, using the plain-switch pattern and urlEditOfflineSwitch.
	 */
	private void handleOfflineSwitch()
	{
		mSwitchOffline.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(SwitchView tiSwitchView_ex) {
				mSwitchOffline.toggleSwitch(true);
				if (settingsEntry == null) {
					mSwitchOffline.toggleSwitch(false);
					return;
				}
				queryUpdateOfflineAlertSwitch("1");
			}

			@Override
			public void toggleToOff(SwitchView tiSwitchView_ex) {
				mSwitchOffline.toggleSwitch(false);
				queryUpdateOfflineAlertSwitch("0");
			}
		});
	}

	/**
	 * Every clickable row uses this activity as its listener, so new rows need a case in onClick.
	 */
	public void setOnClickByView(View v) {
		v.setOnClickListener(this);
	}

	/**
	 * Copies the whole cached record onto the screen after the settings fetch. It does nothing
	 * until a record exists.
	 */
	public void updateUI() {
		if (settingsEntry == null || settingsEntry.getRecord() == null) {
			return;
		}

		if (settingsEntry.getRecord().getSpeeding() == 1)
		{
			mSwitchOverspeed.setOpened(true);
		}
		else
		{
			mSwitchOverspeed.setOpened(false);
		}

		// speedingvalue is cached as a km string and converted to the display unit with its unit
		// label here; a missing or empty value shows as 0.
		setTxtById(R.id.tv_speeding_value, CalculateUtil.getSpeedDisplayWithUnit(DeviceSettingsActivity.this, ItStringUtil.nullToDouble(settingsEntry.getRecord().getSpeedingvalue())));
		// Threshold labels use the cached integer followed by the R.string.m suffix.
		setTxtById(R.id.tv_accidlevalue,ItStringUtil.safeToString(settingsEntry.getRecord().getAccidlevalue()) + getStrByResId(R.string.m));
		setTxtById(R.id.tv_parkingvalue,ItStringUtil.safeToString(settingsEntry.getRecord().getParkingvalue()) + getStrByResId(R.string.m));

		// A record flag of exactly 1 shows the switch on. Any other value, including 0, shows it
		// off.
		mSwitchAccon.setOpened((1 == settingsEntry.getRecord().getAccon()));
		mSwitchAccoff.setOpened((1 == settingsEntry.getRecord().getAccoff()));
		mSwitchDooropen.setOpened((1 == settingsEntry.getRecord().getDooropen()));
		mSwitchDoorclose.setOpened((1 == settingsEntry.getRecord().getDoorclose()));
		mSwitchLostFuel.setOpened((1 == settingsEntry.getRecord().getOilsteal()));
		mSwitchReFuel.setOpened((1 == settingsEntry.getRecord().getRefuel()));
		mSwitchParking.setOpened((1 == settingsEntry.getRecord().getParking()));
		mSwitchEngineIdle.setOpened((1 == settingsEntry.getRecord().getAccidle()));
		mSwitchOffline.setOpened((1 == settingsEntry.getRecord().getOffline()));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTitleLeftListener(View view) {
		// The title's left button behaves like the system back button.
		onBackPressed();
	}

	/**
	 * Undoes the early toggle of a failed request. It reads the switch value that was sent and
	 * sets the switch to the opposite. For example, a failed overspeed request with alarmswitch
	 * "1" leaves that switch closed. A request whose URL has no branch here, such as
	 * urlEditOverspeedValue, changes nothing.
	 */
	private void rollbackSwitchStatus(HttpPackageParams httpPackageParams)
	{
		String urlStr = httpPackageParams.getUrl();
		if (urlStr.equals(Constants.Urls.urlEditOverspeedSwitch))
		{
			if ("1".equals(httpPackageParams.getParams().get("alarmswitch")))
			{
				mSwitchOverspeed.setOpened(false);
			}
			else
			{
				mSwitchOverspeed.setOpened(true);
			}
		}
		else if (urlStr.equals(Constants.Urls.urlSaveAccAlarmInfo))
		{
			String accSwitch = httpPackageParams.getParams().get("accswitch");
			// The type value that was sent decides which of the paired switches is reverted, in
			// the same way as the success handler.
			if (httpPackageParams.getParams().get("acctype").equals(ACCTYPE_ACCON))
			{
				if ("1".equals(accSwitch))
				{
					mSwitchAccon.setOpened(false);
				}
				else
				{
					mSwitchAccon.setOpened(true);
				}
			}
			else
			{
				if ("1".equals(accSwitch))
				{
					mSwitchAccoff.setOpened(false);
				}
				else
				{
					mSwitchAccoff.setOpened(true);
				}
			}
		}
		else if (urlStr.equals(Constants.Urls.urlSaveDoorAlertSettings))
		{
			String doorSwitch = httpPackageParams.getParams().get("doorswitch");
			if (httpPackageParams.getParams().get("doortype").equals(DOORSTATUS_OPEN))
			{
				if ("1".equals(doorSwitch))
				{
					mSwitchDooropen.setOpened(false);
				}
				else
				{
					mSwitchDooropen.setOpened(true);
				}
			}
			else
			{
				if ("1".equals(doorSwitch))
				{
					mSwitchDoorclose.setOpened(false);
				}
				else
				{
					mSwitchDoorclose.setOpened(true);
				}
			}
		}
		else if (urlStr.equals(Constants.Urls.urlEditAccIdleSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				mSwitchEngineIdle.setOpened(false);
			}
			else
			{
				mSwitchEngineIdle.setOpened(true);
			}
		}
		else if (urlStr.equals(Constants.Urls.urlEditParkingSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				mSwitchParking.setOpened(false);
			}
			else
			{
				mSwitchParking.setOpened(true);
			}
		}
		else if (urlStr.equals(Constants.Urls.urlEditOfflineSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				mSwitchOffline.setOpened(false);
			}
			else
			{
				mSwitchOffline.setOpened(true);
			}
		}
		else if (urlStr.equals(Constants.Urls.urlEditFuelSwitch))
		{
			String fuelSwitch = httpPackageParams.getParams().get("fuelswitch");
			// fueltype "1" is FUEL_ALERT_TYPE_REFUEL, so it reverts the refuel switch; every other
			// type reverts the lost-fuel switch.
			if (httpPackageParams.getParams().get("fueltype").equals("1"))
			{
				if ("1".equals(fuelSwitch))
				{
					mSwitchReFuel.setOpened(false);
				}
				else
				{
					mSwitchReFuel.setOpened(true);
				}
			}
			else
			{
				if ("1".equals(fuelSwitch))
				{
					mSwitchLostFuel.setOpened(false);
				}
				else
				{
					mSwitchLostFuel.setOpened(true);
				}
			}
		}
	}

	@Override
	public void onResponse(String response, Call call, Response resp, HttpPackageParams httpPackageParams) {
		super.onResponse(response, call, resp, httpPackageParams);
		// The progress dialog is hidden for every reply, success or failure, before any dispatch.
		hideProssDialog();
		// On a non-success result, the error text for that code is toasted. Only code 10007
		// reverts the switch; any other failure code leaves it showing the state it was toggled
		// to.
		if (HttpUtils.getResultByJson(response) != Constants.Config.NET_SUCCESS_CODE) {
			showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(response), DeviceSettingsActivity.this));
			if (HttpUtils.getResultByJson(response) == 10007)
			{
				rollbackSwitchStatus(httpPackageParams);
			}
			return;
		}

		// Success branches match the URL of the request that was sent and read the sent parameters
		// back, not the reply body. The one exception is the settings fetch, which parses the
		// reply.
		if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditOverspeedSwitch))
		{
			if ("1".equals(httpPackageParams.getParams().get("alarmswitch")))
			{
				mSwitchOverspeed.setOpened(true);
			}
			else
			{
				mSwitchOverspeed.setOpened(false);
			}
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditOverspeedValue))
		{
			if (settingsEntry != null && settingsEntry.getRecord() != null) {
				// The km string that was sent becomes the cached value and is parsed again to
				// refresh the label in the display unit.
				settingsEntry.getRecord().setSpeedingvalue(httpPackageParams.getParams().get("overspeed"));
				setTxtById(R.id.tv_speeding_value, CalculateUtil.getSpeedDisplayWithUnit(DeviceSettingsActivity.this, Double.parseDouble(settingsEntry.getRecord().getSpeedingvalue())));
			}
		}else if (httpPackageParams.getUrl().equals(Constants.Urls.urlSaveAccAlarmInfo)){
			String accSwitch = httpPackageParams.getParams().get("accswitch");
			if (httpPackageParams.getParams().get("acctype").equals(ACCTYPE_ACCON))
			{
				if ("1".equals(accSwitch))
				{
					mSwitchAccon.setOpened(true);
				}
				else
				{
					mSwitchAccon.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					// safeToInt turns the sent "1" or "0" into the record's int flag, so a later
					// updateUI shows the same state.
					settingsEntry.getRecord().setAccon(ItStringUtil.safeToInt(accSwitch));
				}
			}
			else
			{
				if ("1".equals(accSwitch))
				{
					mSwitchAccoff.setOpened(true);
				}
				else
				{
					mSwitchAccoff.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setAccoff(ItStringUtil.safeToInt(accSwitch));
				}
			}
		}
		else if (httpPackageParams.getUrl().equals(
				Constants.Urls.urlGetDeviceAlertSettings)) {
			// The whole reply replaces the cache, and updateUI redraws every switch and label from
			// it.
			settingsEntry = mGson.fromJson(response,
					DeviceAlertSettingsEntry.class);
			updateUI();
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlSaveDoorAlertSettings))
		{
			String doorSwitch = httpPackageParams.getParams().get("doorswitch");
			if (httpPackageParams.getParams().get("doortype").equals(DOORSTATUS_OPEN))
			{
				if ("1".equals(doorSwitch))
				{
					mSwitchDooropen.setOpened(true);
				}
				else
				{
					mSwitchDooropen.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setDooropen(ItStringUtil.safeToInt(doorSwitch));
				}
			}
			else
			{
				if ("1".equals(doorSwitch))
				{
					mSwitchDoorclose.setOpened(true);
				}
				else
				{
					mSwitchDoorclose.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setDoorclose(ItStringUtil.safeToInt(doorSwitch));
				}
			}
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditAccIdleSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				// On enable, the sent threshold is cached and shown. In this branch the switch is
				// opened only when a record exists.
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setAccidlevalue(ItStringUtil.safeToInt(httpPackageParams.getParams().get("accidlethreshold")));
					setTxtById(R.id.tv_accidlevalue,ItStringUtil.safeToString(settingsEntry.getRecord().getAccidlevalue()) + getStrByResId(R.string.m));
					mSwitchEngineIdle.setOpened(true);
				}
			}
			else
			{
				// Disabling does not write to the record, so the cached threshold stays available
				// for the next toggle-on dialog.
				mSwitchEngineIdle.setOpened(false);
			}
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditParkingSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					// The confirmed parking threshold is cached and the label refreshed. The
					// switch is opened even without a record.
					settingsEntry.getRecord().setParkingvalue(ItStringUtil.safeToInt(httpPackageParams.getParams().get("parkingthreshold")));
					setTxtById(R.id.tv_parkingvalue,ItStringUtil.safeToString(settingsEntry.getRecord().getParkingvalue()) + getStrByResId(R.string.m));
				}
				mSwitchParking.setOpened(true);
			}
			else
			{
				mSwitchParking.setOpened(false);
			}
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditFuelSwitch))
		{
			String fuelSwitch = httpPackageParams.getParams().get("fuelswitch");
			// As in rollback, fueltype "1" selects the refuel switch and its refuel flag; any
			// other type selects the lost-fuel switch and the oilsteal flag.
			if (httpPackageParams.getParams().get("fueltype").equals("1"))
			{
				if ("1".equals(fuelSwitch))
				{
					mSwitchReFuel.setOpened(true);
				}
				else
				{
					mSwitchReFuel.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setRefuel(ItStringUtil.safeToInt(fuelSwitch));
				}
			}
			else
			{
				if ("1".equals(fuelSwitch))
				{
					mSwitchLostFuel.setOpened(true);
				}
				else
				{
					mSwitchLostFuel.setOpened(false);
				}
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					settingsEntry.getRecord().setOilsteal(ItStringUtil.safeToInt(fuelSwitch));
				}
			}
		}
		else if (httpPackageParams.getUrl().equals(Constants.Urls.urlEditOfflineSwitch))
		{
			if (httpPackageParams.getParams().get("alarmswitch").equals("1"))
			{
				mSwitchOffline.setOpened(true);
			}
			else
			{
				mSwitchOffline.setOpened(false);
			}
			if (settingsEntry != null && settingsEntry.getRecord() != null) {
				// The sent "1" or "0" becomes the cached offline flag.
				settingsEntry.getRecord().setOffline(ItStringUtil.safeToInt(httpPackageParams.getParams().get("alarmswitch")));
			}
		}
	}

	/**
	 * Fetches the current settings once. The parsed result is handled in the
	 * urlGetDeviceAlertSettings branch of onResponse.
	 */
	private void queryAlertSettings() {
		if (deviceId == 0)
			return;

		// Shown here and hidden in onResponse. Each request method pairs these two calls the same
		// way.
		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlGetDeviceAlertSettings, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Missing views are skipped without error, and safeToString is applied to the value before
	 * setting it.
	 */
	void setTxtById(int id, String value) {
		TextView tv = (TextView) findViewById(id);
		if (tv != null) {
			tv.setText(ItStringUtil.safeToString(value));
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tabs_back:
				DeviceSettingsActivity.this.finish();
				break;
			case R.id.rly_speeding_value:
				handleSetSpeedingValue();
				break;
			case R.id.rly_restricteddriving:
				// Opens only after settings have loaded. The device id and switch flag go as
				// strings along with the time value, and request code 0 is matched in
				// onActivityResult.
				if (settingsEntry != null && settingsEntry.getRecord() != null) {
					Intent intent = new Intent(DeviceSettingsActivity.this, SetRestrictedDrivingAlarmActivity.class);
					intent.putExtra("deviceid", "" + deviceId);
					intent.putExtra("alarmswitch", "" + settingsEntry.getRecord().getRestricteddriving());
					intent.putExtra("restricteddrivingtime", settingsEntry.getRecord().getRestricteddrivingtime());
					startActivityForResult(intent, 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the switch and the speed value together to urlSaveOverspeedAlarmInfo. onResponse has
	 * no branch for that URL, so a success reply only hides the progress dialog.
	 */
	private void queryUpdateOverspeedSettings(String alarmSwitch,
			String overspeed) {

		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);
		httpParams.put("overspeedswitch", alarmSwitch);
		httpParams.put("overspeed", overspeed);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlSaveOverspeedAlarmInfo, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Each update sender returns early while settingsEntry is null, shows the progress dialog,
	 * builds a map keyed by deviceid plus its own fields, and posts it. The reply goes to
	 * onResponse.
	 */
	private void queryUpdateOverspeedSwitch(String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("alarmswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditOverspeedSwitch, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Sends only the new km value. The success handler writes it into the record.
	 */
	private void queryUpdateOverspeedValue(String overspeed)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("overspeed", overspeed);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditOverspeedValue, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Acc on and off share one URL and differ only in acctype, which the reply handlers use to
	 * tell them apart.
	 */
	private void queryUpdateAccOnAlarm(String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("acctype", ACCTYPE_ACCON);
		httpParams.put("accswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlSaveAccAlarmInfo, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	private void queryUpdateAccOffAlarm(String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("acctype", ACCTYPE_ACCOFF);
		httpParams.put("accswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlSaveAccAlarmInfo, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Door open and close share urlSaveDoorAlertSettings and differ only in doortype.
	 */
	private void queryUpdateDoorOpenAlarm(String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("doortype", DOORSTATUS_OPEN);
		httpParams.put("doorswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlSaveDoorAlertSettings, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	private void queryUpdateDoorCloseAlarm(String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("doortype", DOORSTATUS_CLOSE);
		httpParams.put("doorswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlSaveDoorAlertSettings, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * fuelType is sent as its decimal string, "0" or "1", and the reply handlers compare against
	 * "1".
	 */
	private void queryUpdateFuelAlertSwitch(int fuelType, String alarmSwitch)
	{
		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("fueltype", "" + fuelType);

		httpParams.put("fuelswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditFuelSwitch, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * The offline switch value goes under the key alarmswitch, which onResponse stores back as the
	 * record's offline flag.
	 */
	private void queryUpdateOfflineAlertSwitch(String alarmSwitch) {

		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("alarmswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditOfflineSwitch, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * The threshold is sent as a decimal string. The success handler reads accidlethreshold back
	 * to update the cached value.
	 */
	private void queryUpdateAccIdleAlertSwitch(int threshold, String alarmSwitch) {

		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("accidlethreshold", "" + threshold);

		httpParams.put("alarmswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditAccIdleSwitch, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	/**
	 * Same shape as the engine-idle sender, using parkingthreshold and urlEditParkingSwitch.
	 */
	private void queryUpdateParkingAlertSwitch(int threshold, String alarmSwitch) {

		if (settingsEntry == null)
			return;

		mProssDialog.show();
		HashMap<String, String> httpParams = new HashMap<String, String>();

		httpParams.put("deviceid", "" + deviceId);

		httpParams.put("parkingthreshold", "" + threshold);

		httpParams.put("alarmswitch", alarmSwitch);

		HttpPackageParams params = new HttpPackageParams(
				Constants.Urls.urlEditParkingSwitch, httpParams);
		mOkgoUtil.loadData(DeviceSettingsActivity.this, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the restricted-driving screen started from onClick. The returned
		// switch and time are copied into the cached record so the next launch passes them back.
		if (requestCode == 0) {
			if (settingsEntry != null && settingsEntry.getRecord() != null) {
				data.getStringExtra("deviceid");
				String alarmSwitch = data.getStringExtra("alarmswitch");
				String restrictedDrivingTime = data
						.getStringExtra("restricteddrivingtime");
				// The returned switch string is parsed as an integer before it is stored in the
				// record.
				settingsEntry.getRecord().setRestricteddriving(
						Integer.parseInt(alarmSwitch));
				settingsEntry.getRecord().setRestricteddrivingtime(
						restrictedDrivingTime);
			}
		}
	}
}
