/*
 * Serves as the dealer's business home screen. Before any view work, it checks the logged-in
 * account. A missing customer id logs the user out. A non-partner role either closes the screen or
 * logs out, depending on whether a login screen is still open. The view setup wires every tile to
 * one click handler, requests summary counts, and hides features the account or platform does not
 * allow. onResponse fills the counters. onResume reloads them when the application-wide
 * needRefreshHome flag is set. Other actions open batch, card, customer and search screens, pin a
 * launcher shortcut, or deal with the camera permission result for scanning.
 */
package com.lanvevan.tracker.ui.dealer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.CustomAccountEntry;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.model.SummaryInfoEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.views.dialog.CustomDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Dealer home screen; every clickable tile is routed to onClick through setOnClickByView.
 */
public class DealerFunctionsActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "DealerFunctionsActivity";


    /****************************************View*******************************************/
    public View mTabsBackView;

    /**
     * Picks between two tile layouts in updateUi when importing is not allowed; true swaps the
     * customer tile for its alternate and removes the import tiles entirely.
     */
    public Boolean allow3x2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniData() {
        super.iniData();


        // Access check: a customer id of 0 means no usable login, and role type 1 is the only role
        // let through.
        CustomAccountEntry thisCustomer = GpsApplication.getInstance().getLoginAccountInfo();

        if (thisCustomer.getCustomerid() == 0) {
            logout(10);
        } else if (GpsApplication.getInstance().getLoginUserRoleType() != 1) { /*Not Partner Users*/
            // If a login screen is still in the activity stack, closing this one is enough;
            // otherwise the user is logged out so they can sign in again.
            if (GpsApplication.getInstance().hasActivity(LoginActivity.class)) {
                showShortToast(getString(R.string.code20050));
                finish();
            } else {
                showShortToast(getString(R.string.code20050));
                logout(10);
            }
            return;
        }
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_dealer_functions);

        TextView tabTitleTextView = (TextView) findViewById(R.id.tabs_title);
        // The fixed business title, unlike the device screen, which shows a device name.
        tabTitleTextView.setText(getStrByResId(R.string.business));

        mTabsBackView = findViewById(R.id.tabs_back);
        setOnClickByView(mTabsBackView);

        ImageView rightImageView = (ImageView) findViewById(R.id.tabs_right);
        rightImageView.setImageResource(R.drawable.selector_customers);
        findViewById(R.id.tabs_right).setVisibility(View.VISIBLE);
        // The search box is not focusable, so tapping it reaches onClick and opens the search
        // screen instead of showing a keyboard here.
        findViewById(R.id.et_searchcontent).setFocusable(false);
        setOnClickByView(findViewById(R.id.lly_total));
        setOnClickByView(findViewById(R.id.lly_stock));
        setOnClickByView(findViewById(R.id.lly_expire));
        setOnClickByView(findViewById(R.id.lly_customer));
        setOnClickByView(findViewById(R.id.lly_customer2));
        setOnClickByView(findViewById(R.id.rly_search));
        setOnClickByView(findViewById(R.id.iv_scan));
        setOnClickByView(findViewById(R.id.rly_adddevice));
        setOnClickByView(findViewById(R.id.lly_recharge));
        setOnClickByView(findViewById(R.id.lly_movedevice));
        setOnClickByView(findViewById(R.id.rly_devicesell));
        setOnClickByView(findViewById(R.id.rly_devicechangeimei));
        setOnClickByView(findViewById(R.id.lly_newcustomer));
        setOnClickByView(findViewById(R.id.rly_customermove));
        setOnClickByView(findViewById(R.id.lly_cardmove));
        setOnClickByView(findViewById(R.id.lly_rechargepoint));
        setOnClickByView(findViewById(R.id.lly_lifelong));
        setOnClickByView(findViewById(R.id.lly_newcard));
        setOnClickByView(findViewById(R.id.lly_lifelongnew));
        setOnClickByView(findViewById(R.id.rly_cardhistory));
        setOnClickByView(findViewById(R.id.rly_shortcut));
        setOnClickByView(findViewById(R.id.et_searchcontent));
        setOnClickByView(findViewById(R.id.iv_shortcut_tips));

        // The summary query needs a real customer id; iniData has already started logout when it
        // is 0.
        if (GpsApplication.getInstance().getLoginAccountInfo().getCustomerid() != 0) {
            querySummaryInformation();
        }
        // Runs after the views exist, because it changes their visibility.
        updateUi();
    }


    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens can set this application-wide flag; clearing it after the query means one
        // reload per request instead of one on every resume.
        if (GpsApplication.getInstance().needRefreshHome) {
            querySummaryInformation();
            GpsApplication.getInstance().needRefreshHome = false;
        }

    }

    @Override
    public void onTitleLeftListener(View view) {
        onBackPressed();
    }

    public void onTitleRightListener(View v) {
        gotoViewSubCustomer();
    }

    /**
     * Opens the customer tree rooted at the current account; the root bean is built from
     * getAccInfo, and the customer id is narrowed to int to fit the bean.
     */
    public void gotoViewSubCustomer() {
        SubCustomerEntry.RecordBean thisCustomer = new SubCustomerEntry.RecordBean();
        thisCustomer.setHaschild(GpsApplication.getInstance().getAccInfo().getHaschild());
        thisCustomer.setCustomerid((int) GpsApplication.getInstance().getAccInfo().getCustomerid());
        thisCustomer.setName(GpsApplication.getInstance().getAccInfo().getDevicename());
        Intent intent = new Intent(DealerFunctionsActivity.this, CustomerTreeActivity.class);
        intent.putExtra("bean", thisCustomer);
        intent.putExtra("action", "gotoViewSubCustomer");
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Stays null for actions handled in place (back, tips, customer tree, shortcut), so
        // nothing is started after the switch.
        Intent intent = null;
        switch (v.getId()) {
            // All three counter tiles open the same list scoped to the logged-in customer; no
            // extra tells the list which tile was tapped.
            case R.id.lly_total:
            case R.id.lly_stock:
            case R.id.lly_expire:
                intent = new Intent(DealerFunctionsActivity.this, DealerDeviceListActivity.class);
                CustomAccountEntry acc = GpsApplication.getInstance().getLoginAccountInfo();
                intent.putExtra("customerid", (int) acc.getCustomerid());
                intent.putExtra("customername", ItStringUtil.safeToString(acc.getDevicename()));
                break;
            case R.id.tabs_back:
                this.finish();
                break;
            case R.id.et_searchcontent:
            case R.id.rly_search:
                intent = new Intent(DealerFunctionsActivity.this, DealerSearchActivity.class);
                break;
            case R.id.iv_shortcut_tips:
                showShutcutTips();
                break;

            case R.id.lly_lifelong:
            // Three tiles share the batch recharge screen; only lly_lifelong is told apart after
            // the switch by a card type extra, so lly_recharge and lly_rechargepoint open it with
            // no card type.
            case R.id.lly_recharge:
            case R.id.lly_rechargepoint:
                intent = new Intent(DealerFunctionsActivity.this, DeviceBatchRechargeActivity.class);
                break;
            case R.id.lly_movedevice:
                intent = new Intent(DealerFunctionsActivity.this, DeviceBatchMoveActivity.class);
                break;
            case R.id.lly_cardmove:
                intent = new Intent(DealerFunctionsActivity.this, CardMoveActivity.class);
                break;
            case R.id.lly_lifelongnew:
            case R.id.lly_newcard:
            // Likewise, the import screen serves three tiles, and only lly_lifelongnew gets a card
            // type after the switch.
            case R.id.rly_adddevice:
                intent = new Intent(DealerFunctionsActivity.this, DeviceImportActivity.class);
                break;
            case R.id.rly_devicechangeimei:
                intent = new Intent(DealerFunctionsActivity.this, DeviceChangeImeiActivity.class);
                break;
            case R.id.rly_customermove:
                intent = new Intent(DealerFunctionsActivity.this, CustomerMoveActivity.class);
                break;
            case R.id.rly_devicesell:
                intent = new Intent(DealerFunctionsActivity.this, DeviceBatchSellActivity.class);
                break;
            case R.id.rly_cardhistory:
                intent = new Intent(DealerFunctionsActivity.this, CardHistoryActivity.class);
                break;
            case R.id.lly_customer:
            case R.id.lly_customer2:
                gotoViewSubCustomer();
                break;
            case R.id.lly_newcustomer:
                intent = new Intent(DealerFunctionsActivity.this, CustomerNewActivity.class);
                intent.putExtra("customerid", (int) GpsApplication.getInstance().getLoginAccountInfo().getCustomerid());
                intent.putExtra("customername", GpsApplication.getInstance().getLoginAccountInfo().getDevicename());
                break;
            case R.id.rly_shortcut:
                addShortCut(DealerFunctionsActivity.this);
                break;
            case R.id.iv_scan://search Device with code
            {
                intent = new Intent(DealerFunctionsActivity.this, DealerSearchActivity.class);
                // Same search screen as the text box, but the scan flag asks it to start with code
                // scanning.
                intent.putExtra("scan", true);
            }

            break;
        }

        // The card type is added after the switch; both of these ids always set intent above, so
        // it is not null here. For example, lly_lifelong opens DeviceBatchRechargeActivity with
        // cardtype rechargeLifelong.
        if (v.getId() == R.id.lly_lifelongnew) {
            intent.putExtra("cardtype", Constants.CardType.importLifelong);
        }
        if (v.getId() == R.id.lly_lifelong) {
            intent.putExtra("cardtype", Constants.CardType.rechargeLifelong);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * after Android8.0,use it to add shortcut
     *
     * @param ctx is  to  create short cut context
     */
    public void addShortCut(Context ctx) {
        // ShortcutManager exists only from API 26; on older systems this does nothing, and
        // updateUi already hides the shortcut row there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //The above API level 26 uses shortcut when the ShortcutManager
            ShortcutManager shortcutManager = (ShortcutManager) ctx.getSystemService(Context.SHORTCUT_SERVICE);

            // If the launcher cannot pin shortcuts, the tap silently does nothing.
            if (shortcutManager.isRequestPinShortcutSupported()) {//Does the launcher support pinned shortcuts?
                //Create a Intent intent to Activity
                Intent shortcutIntent = new Intent(ctx, DealerFunctionsActivity.class);
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // The shortcut reopens this screen with ACTION_VIEW and a scene extra of 10.
                shortcutIntent.putExtra("scene", 10);
                //Create a ShortcutInfo real short cut box
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(ctx, "tzw")
                        .setIcon(Icon.createWithResource(ctx, R.drawable.app_icon_business))
                        .setShortLabel(getStrByResId(R.string.business))
                        .setLongLabel(getStrByResId(R.string.business))
                        .setIntent(shortcutIntent)
                        .build();
                //Create a broadcast of mPendingIntent after Shortcut is created
                PendingIntent backShortcutAction = PendingIntent.getBroadcast(ctx, 0,
                        new Intent(ctx, DealerFunctionsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The system fires the given IntentSender only after the user confirms and the
                // shortcut is pinned; the id "tzw" is fixed, so repeated requests always refer to
                // the same shortcut.
                shortcutManager.requestPinShortcut(shortcutInfo, backShortcutAction.getIntentSender());
            }
        }
    }

    /**
     * A tips dialog whose text is formatted with the app name; it shows only one button.
     */
    private void showShutcutTips() {
        new CustomDialog(this)
                .setTitle(getStrByResId(R.string.tips))
                .setContent(String.format(getString(R.string.shortcutTips), getString(R.string.it_app_name)))
                .setLeftBtnGone()
                .showDialog();

    }


    @Override
    public void onResponse(String response, Call call, Response httpResponse, HttpPackageParams params) {
        super.onResponse(response, call, httpResponse, params);
        hideProssDialog();
        // Failures of either request become a localized toast and stop processing, leaving the
        // previous counters on screen.
        int result = HttpUtils.getResultByJson(response);
        if (result != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(result, this));
            return;
        }

        // Two URLs are handled; a customer password reset result only shows a confirmation, and
        // summary data goes to fillSummaryInfo when it has a record.
        if (params.getUrl().equals(Constants.Urls.urlResetCustomerPasswd)) {
            showShortToast(getStrByResId(R.string.resetPwdSuceess));
        } else if (params.getUrl().equals(Constants.Urls.urlSummaryInfo)) {
            SummaryInfoEntry entry = mGson.fromJson(response, SummaryInfoEntry.class);
            if (entry != null && entry.getRecord() != null) {
                fillSummaryInfo(entry);

            }
        }


    }

    /**
     * 设置 权限和根据厂家功能显示不同功能
     */
    private void updateUi() {
        // The CanImportDevice preference defaults to false, so import tiles are hidden unless the
        // preference explicitly allows them. GONE removes a view from the layout, while INVISIBLE
        // keeps its space so the remaining tiles stay in place.
        if (!mShareDataUser.getBoolean("CanImportDevice", false)) {
            findViewById(R.id.rly_adddevice).setVisibility(View.GONE);
            if (allow3x2) {
                findViewById(R.id.lly_customer).setVisibility(View.GONE);
                findViewById(R.id.lly_customer2).setVisibility(View.VISIBLE);
                findViewById(R.id.lly_newcard).setVisibility(View.GONE);
                findViewById(R.id.lly_lifelongnew).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lly_newcard).setVisibility(View.INVISIBLE);
                findViewById(R.id.lly_lifelongnew).setVisibility(View.INVISIBLE);
            }
        }


        // Matches the version guard in addShortCut, so the row is never offered where pinning is
        // impossible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            findViewById(R.id.rly_shortcut).setVisibility(View.GONE);
        }
    }

    private void querySummaryInformation() {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The counts are requested for the logged-in customer, as decimal text of its id.
        params.put("customerid", GpsApplication.getInstance().getLoginAccountInfo().getCustomerid() + "");
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlSummaryInfo, params);
        // This overload also passes a "SummaryInformation" label; the response still reaches
        // onResponse and is matched by URL.
        mOkgoUtil.loadData(this, "SummaryInformation", packageParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not scan results; empty
        // contents mean the scan was cancelled.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
            scanResult.getContents();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // grantResults can be empty if the request was interrupted, so the length check comes
            // before the first element is read; on grant, scanning starts right away.
            case Constants.PermissionRequestCode.CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.scan(DealerFunctionsActivity.this);
                } else {
                    showMissingPermissionDialog();
                }
                break;
        }
    }


    /**
     * Shows a dialog leading to the app settings when the scan permission is denied.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();

        builder.setMessage(getString(R.string.scanpermissiontips));
        // add cancel button
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // The settings button leads to the app's system page, where the user can grant the camera
        // permission by hand.
        builder.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();

    }

    /**
     * Opens the app's details page in the system settings.
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI scheme picks this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * Writes the server counts into the tiles. The customer count goes into both customer tiles
     * because updateUi decides which one is visible. Point balances are formatted with
     * cardNumberToString, while the device counts are plain numbers.
     */
    private void fillSummaryInfo(SummaryInfoEntry sie) {
        ((TextView) findViewById(R.id.tv_count_total_device)).setText(sie.getRecord().getTotaldevicecount() + "");
        ((TextView) findViewById(R.id.tv_count_stock)).setText(sie.getRecord().getStockcount() + "");
        ((TextView) findViewById(R.id.tv_count_expire)).setText(sie.getRecord().getExpiredcount() + "");
        ((TextView) findViewById(R.id.tv_count_customer)).setText(sie.getRecord().getCustomercount() + "");
        ((TextView) findViewById(R.id.tv_count_customer2)).setText(sie.getRecord().getCustomercount() + "");
        ((TextView) findViewById(R.id.tv_count_recharge)).setText(ItStringUtil.cardNumberToString(sie.getRecord().getYearrechargepoint()));
        ((TextView) findViewById(R.id.tv_count_lifelong)).setText(ItStringUtil.cardNumberToString(sie.getRecord().getZsrechargepoint()));
        ((TextView) findViewById(R.id.tv_count_new)).setText(ItStringUtil.cardNumberToString(sie.getRecord().getImportpoint()));
        ((TextView) findViewById(R.id.tv_count_lifelongnew)).setText(ItStringUtil.cardNumberToString(sie.getRecord().getZsimportpoint()));
    }

}
