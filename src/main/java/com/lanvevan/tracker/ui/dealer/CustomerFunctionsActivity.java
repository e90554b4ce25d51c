/*
 * Shows one customer's dealer dashboard: device and card counts, tiles that open device, customer,
 * card and password screens, and confirm dialogs for password reset and deletion. Creation reads
 * the customer id and name from the launching intent and requests the summary. A successful
 * summary response fills the counters and then requests the profile, whose record sets the
 * customer type that later clicks depend on. Every request answers through onResponse, which stops
 * failures with an error toast and otherwise dispatches on the request URL. Screens opened from
 * onClick all receive the same id, name and type extras, so a click before the profile arrives
 * passes the default end-user type.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.CardBalanceEntry;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.model.SummaryInfoEntry;
import com.lanvevan.tracker.model.UserInfoEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.views.dialog.CustomDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerFunctionsActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = CustomerFunctionsActivity.class.getSimpleName();

    public View mTabsBackView;
    /**
     * Zero means no customer: the profile, delete, reset and card-balance requests all return
     * early on it, though the summary request is still sent.
     */
    private int customerId = 0;
    /**
     * Holds EndUser until a profile record arrives; onResponse then overwrites it, and onClick
     * both forwards it as the customertype extra and uses it to choose between import and batch
     * move.
     */
    private int customertype = Constants.CustomerType.EndUser;
    /**
     * Only the profile response sets this. sale() and moveCard() start nothing until it has a
     * record.
     */
    private UserInfoEntry userInfoEntry = null;
    /**
     * Set by fillSummaryInfo to whether the summary counts any sub-customer; it is false until
     * then, so the customer tiles show a toast instead of opening the tree before the summary
     * arrives.
     */
    public Boolean hasChild = false;
    private String customerName;
    /**
     * When true and the account lacks the import role, iniView swaps the first customer tile for
     * the second and collapses the two card-creation tiles instead of leaving blank space.
     */
    public Boolean allow3x2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate so the id and name fields are already set while
        // the base class's creation runs.
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getInt("customerid");
        customerName = bundle.getString("customername");
        super.onCreate(savedInstanceState);

        // Starts the chain: the summary response fills the counters and then asks for the profile.
        querySummaryInformation(customerId);
    }

    @Override
    protected void iniData()
    {
        super.iniData();
    }

    @Override
    protected void iniView()
    {
        setContentView(R.layout.activity_customer_functions);

        ((TextView) findViewById(R.id.tabs_title)).setText(customerName);

        ((ImageView) findViewById(R.id.tabs_right)).setImageResource(R.drawable.selector_customers);
        findViewById(R.id.tabs_right).setVisibility(View.VISIBLE);

        // Kept in a field; its clicks reach onClick, which finishes the activity.
        mTabsBackView = findViewById(R.id.tabs_back);
        setOnClickByView(mTabsBackView);

        setOnClickByView(findViewById(R.id.lly_total));
        setOnClickByView(findViewById(R.id.lly_stock));
        setOnClickByView(findViewById(R.id.lly_expire));

        setOnClickByView(findViewById(R.id.lly_customer));
        setOnClickByView(findViewById(R.id.lly_customer2));

        setOnClickByView(findViewById(R.id.lly_customerdetail));
        setOnClickByView(findViewById(R.id.rly_membership));
        setOnClickByView(findViewById(R.id.lly_monitor));
        setOnClickByView(findViewById(R.id.lly_devicelist));

        setOnClickByView(findViewById(R.id.rly_newimei));
        setOnClickByView(findViewById(R.id.rly_moveimei));
        setOnClickByView(findViewById(R.id.rly_saleimei));

        setOnClickByView(findViewById(R.id.rly_newcustomer));
        setOnClickByView(findViewById(R.id.rly_customermove));
        setOnClickByView(findViewById(R.id.lly_movecard));
        setOnClickByView(findViewById(R.id.lly_rechargepoint));
        setOnClickByView(findViewById(R.id.lly_lifelong));
        setOnClickByView(findViewById(R.id.lly_newcard));
        setOnClickByView(findViewById(R.id.lly_lifelongnew));

        setOnClickByView(findViewById(R.id.rly_resetpwd));
        setOnClickByView(findViewById(R.id.rly_changepasswd));
        setOnClickByView(findViewById(R.id.rly_deleteuser));

        // the logged-in account cannot delete itself
        if (customerId == GpsApplication.getInstance().getLoginAccountInfo().getCustomerid()) {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            findViewById(R.id.rly_deleteuser).setVisibility(View.INVISIBLE);
        }

        //check roles
        if (!mShareDataUser.getBoolean("CanImportDevice", false)) {
            // Without the CanImportDevice flag, which reads as false when absent, the import tile
            // is removed and the card-creation tiles are hidden in one of the two ways below.
            findViewById(R.id.rly_newimei).setVisibility(View.GONE);

            if (allow3x2) {
                findViewById(R.id.lly_customer).setVisibility(View.GONE);
                findViewById(R.id.lly_customer2).setVisibility(View.VISIBLE);

                findViewById(R.id.lly_newcard).setVisibility(View.GONE);
                findViewById(R.id.lly_lifelongnew).setVisibility(View.GONE);

            } else {
                // INVISIBLE keeps the slots these tiles occupied, unlike the GONE used in the
                // other branch.
                findViewById(R.id.lly_newcard).setVisibility(View.INVISIBLE);
                findViewById(R.id.lly_lifelongnew).setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setOnClickByView(View v)
    {
        // Ids absent from the inflated layout come back null from findViewById; they are skipped
        // here rather than causing a crash.
        if (v == null) {
            return;
        }
        v.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onTitleLeftListener(View v)
    {
        onBackPressed();
    }

    /**
     * Handler for the title's right icon: opens the sub-customer tree of the account held by the
     * application, not of the customer shown here.
     */
    public void onTitleRightListener(View v)
    {
        viewMySubCustomer();

    }

    /**
     * Opens the customer tree only when the bean is flagged as having children; otherwise only a
     * toast appears, so the tree screen never opens for a customer without sub-accounts.
     */
    public void gotoViewSubCustomer(SubCustomerEntry.RecordBean bean)
    {

        if (bean.getHaschild()) {
            Intent intent = new Intent(this, CustomerTreeActivity.class);

            intent.putExtra("bean", bean);
            intent.putExtra("action", "gotoViewSubCustomer");
            startActivity(intent);
        } else {
            showShortToast(getStrByResId(R.string.noSubAccounts));
        }

    }

    public void viewMySubCustomer()
    {
        // The bean is built from the application's account info, with its id narrowed to int by a
        // cast.
        SubCustomerEntry.RecordBean bean = new SubCustomerEntry.RecordBean();
        bean.setHaschild(GpsApplication.getInstance().getAccInfo().getHaschild());
        bean.setCustomerid((int) GpsApplication.getInstance().getAccInfo().getCustomerid());
        bean.setName(GpsApplication.getInstance().getAccInfo().getDevicename());

        gotoViewSubCustomer(bean);

    }

    public void viewCustomersSubCustomer()
    {
        SubCustomerEntry.RecordBean bean = new SubCustomerEntry.RecordBean();
        // hasChild comes from the latest summary, so it is false until that response arrives.
        bean.setHaschild(hasChild);
        bean.setCustomerid(customerId);
        bean.setName(customerName);

        gotoViewSubCustomer(bean);

    }

    @Override
    public void onClick(View v)
    {
        // Cases that open a screen only set intent; the shared extras and startActivity are
        // applied once after the switch, while cases that show a dialog or finish leave it null.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.tabs_back:
            // Finishes directly, so none of the extras added below are needed.
            finish();
            break;

        case R.id.lly_total:
        case R.id.lly_stock:
        case R.id.lly_expire:
            // All three counters open the same device list, and none of them passes which counter
            // was tapped.
            intent = new Intent(this, DealerDeviceListActivity.class);
            break;

        case R.id.lly_customer:
        case R.id.lly_customer2:
            // Starts its own activity and leaves intent null.
            viewCustomersSubCustomer();
            break;

        case R.id.lly_customerdetail:
            intent = new Intent(this, CustomerDetailActivity.class);
            break;

        case R.id.rly_membership:
            intent = new Intent(this, DeviceCustomerTreeActivity.class);
            intent.putExtra("membershiptype", "customer");
            break;

        case R.id.lly_monitor:
            intent = new Intent(this, DealerMonitorActivity.class);
            intent.putExtra("membershiptype", "customer");
            break;

        case R.id.lly_devicelist:
            intent = new Intent(this, DealerDeviceListActivity.class);
            break;

        case R.id.rly_newimei:
            // Reads the customertype field, so before the profile arrives the end-user default
            // sends this tile to the import screen.
            if (customertype == Constants.CustomerType.Virtual) {
                intent = new Intent(this, DeviceBatchMoveActivity.class);  //for virtual customer, can only move
            } else {
                intent = new Intent(this, DeviceImportActivity.class);
            }

            break;

        case R.id.rly_moveimei:
            intent = new Intent(this, DeviceBatchMoveActivity.class);
            break;

        case R.id.rly_saleimei:
            // May return null, in which case nothing starts.
            intent = sale();
            break;

        case R.id.rly_newcustomer:
            intent = new Intent(this, CustomerNewActivity.class);
            break;

        case R.id.rly_customermove:
            intent = new Intent(this, CustomerMoveActivity.class);
            break;

        case R.id.lly_movecard:
        case R.id.lly_rechargepoint:
        case R.id.lly_lifelong:
        case R.id.lly_newcard:
        case R.id.lly_lifelongnew:
            // Every card tile goes to the same card-move screen, gated by the profile's customer
            // type.
            intent = moveCard();
            break;

        case R.id.rly_resetpwd:
            resetPassword();
            break;

        case R.id.rly_changepasswd:
            intent = new Intent(this, SetPasswordActivity.class);
            // These extras come on top of the customerid, customername and customertype added
            // after the switch.
            intent.putExtra("targetId", customerId);
            intent.putExtra("targetName", customerName);
            intent.putExtra("targetType", "customer");
            break;

        case R.id.rly_deleteuser:
            deleteCustomer();
            break;
        }

        if (intent != null) {
            intent.putExtra("customerid", customerId);
            intent.putExtra("customername", customerName);
            intent.putExtra("customertype", customertype);
            startActivity(intent);
        }
    }

    /**
     * Returns null for a virtual customer after showing the error toast, and without a toast while
     * the profile has no record.
     */
    private Intent sale()
    {
        Intent intent = null;
        if (userInfoEntry == null || userInfoEntry.getRecord() == null) {
            return null;
        }
        // The type is read from the profile record, which the same response also copies into the
        // customertype field.
        if (userInfoEntry.getRecord().getCustomertype() == Constants.CustomerType.Virtual) {  //virtual customer can not sell device
            showShortToast(getStrByResId(R.string.code20044));
        } else {
            intent = new Intent(this, DeviceBatchSellActivity.class);
        }
        return intent;

    }

    private void viewBalance()
    {
        if (userInfoEntry.getRecord().getCustomertype() == Constants.CustomerType.Dealer) {
            queryCardBalance(customerId);
        } else {
            showShortToast(getStrByResId(R.string.code20044));
        }
    }

    /**
     * Only customer type 1 may move cards. The type is read from the profile record, not from the
     * customertype field, so nothing starts while the profile has no record.
     */
    private Intent moveCard()
    {
        Intent intent = null;
        if (userInfoEntry == null || userInfoEntry.getRecord() == null) {
            return null;
        }
        // Any type other than Dealer, including EndUser and Virtual, gets the code20044 toast and
        // a null intent.
        if (userInfoEntry.getRecord().getCustomertype() == Constants.CustomerType.Dealer) {
            intent = new Intent(this, CardMoveActivity.class);
        } else {
            showShortToast(getStrByResId(R.string.code20044));
        }

        return intent;

    }

    /**
     * Asks for confirmation first: only the OK button sends the delete request, and the null
     * cancel listener just closes the dialog.
     */
    private void deleteCustomer()
    {
        new AlertDialog.Builder(this)
                .setTitle(getStrByResId(R.string.delCustomer))
                .setMessage(getStrByResId(R.string.deleteCustomerTip))
                .setPositiveButton(getStrByResId(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // A successful delete response shows a toast and finishes this screen.
                        queryDeleteCustomer(customerId);
                    }
                })
                .setNegativeButton(getStrByResId(R.string.cancel), null)
                .show();

    }

    /**
     * Same confirm pattern as deleteCustomer; the request reads the customerId field rather than a
     * parameter.
     */
    private void resetPassword()
    {
        new AlertDialog.Builder(this)
                .setTitle(getStrByResId(R.string.resetPwd))
                .setMessage(getStrByResId(R.string.resetPwdTip))
                .setPositiveButton(getStrByResId(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        queryResetPassword();
                    }
                })
                .setNegativeButton(getStrByResId(R.string.cancel), null)
                .show();

    }

    /**
     * Sent from the summary response after that response has hidden the progress dialog, and it
     * shows no dialog of its own.
     */
    private void queryProfile(int customerid)
    {
        if (customerid == 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("customerid", ItStringUtil.safeToString(customerid));

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMyprofile, map));

    }

    private void queryDeleteCustomer(int customerid)
    {
        if (customerid == 0) {
            return;
        }
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", ItStringUtil.safeToString(customerid));

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeleteCustomer, map));
    }

    private void queryCardBalance(long customerid)
    {
        if (customerid == 0) {
            return;
        }
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", customerid + "");

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCardBalance, map));
    }

    /**
     * Has no zero check, unlike the other requests, and passes an extra "SummaryInformation"
     * argument to loadData.
     */
    private void querySummaryInformation(long customerid)
    {
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", customerid + "");

        mOkgoUtil.loadData(this, "SummaryInformation", new HttpPackageParams(Constants.Urls.urlSummaryInfo, map));
    }

    private void queryResetPassword()
    {
        if (customerId == 0) {
            return;
        }
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", ItStringUtil.safeToString(customerId));

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlResetCustomerPasswd, map));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params)
    {
        super.onResponse(result, call, response, params);
        // The progress dialog is hidden for every response, whether it succeeded or failed.
        hideProssDialog();

        // Any result code other than NET_SUCCESS_CODE ends here with the mapped error text, so
        // none of the per-URL branches run for a failed request.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
            return;
        }

        // The URL carried in params tells which request this response answers.
        if (params.getUrl().equals(Constants.Urls.urlResetCustomerPasswd)) {
            showShortToast(getStrByResId(R.string.resetPwdSuceess));
        } else if (params.getUrl().equals(Constants.Urls.urlMyprofile)) {
            userInfoEntry = mGson.fromJson(result, UserInfoEntry.class);
            // userInfoEntry is replaced even when the record is missing, so customertype keeps its
            // previous value while sale and moveCard return null.
            if (userInfoEntry == null || userInfoEntry.getRecord() == null) {
                return;
            }
            customertype = userInfoEntry.getRecord().getCustomertype();

            if (customertype == Constants.CustomerType.Virtual) {
                // For example, a name North becomes North(...) with the virtual grade label inside
                // the parentheses.
                String customerNameNew = String.format("%s(%s)", customerName,
                        getStrByResId(R.string.gradeVirtual));

                ((TextView) findViewById(R.id.tabs_title)).setText(customerNameNew);

            }

        } else if (params.getUrl().equals(Constants.Urls.urlCardBalance)) {
            CardBalanceEntry entry = mGson.fromJson(result, CardBalanceEntry.class);
            if (entry == null) {
                return;
            }

            // Negative counts show as "-", and zero or more go through cardNumberToString; a
            // record with importpoint -1 and zsimportpoint 5 gives "-" and the formatted 5.
            String importpoint =
                    entry.getRecord().getImportpoint() >= 0 ? ItStringUtil.cardNumberToString(entry.getRecord().getImportpoint()) : "-";
            String zsimportpoint =
                    entry.getRecord().getZsimportpoint() >= 0 ? ItStringUtil.cardNumberToString(entry.getRecord().getZsimportpoint()) : "-";
            String yearrechargepoint =
                    entry.getRecord().getYearrechargepoint() >= 0 ? ItStringUtil.cardNumberToString(entry.getRecord().getYearrechargepoint()) : "-";
            String zsrechargepoint =
                    entry.getRecord().getZsrechargepoint() >= 0 ? ItStringUtil.cardNumberToString(entry.getRecord().getZsrechargepoint()) : "-";
            String newCard = String.format("%s : %s", getStrByResId(R.string.newCard), importpoint);
            // Each later line starts with a newline, so the dialog content has four lines: new
            // card, lifelong new card, annual card and lifelong card.
            String zsnewCard =
                    String.format("\n%s : %s", getStrByResId(R.string.newCardLifelong),
                            zsimportpoint);
            String yearCard =
                    String.format("\n%s : %s", getStrByResId(R.string.annualCard),
                            yearrechargepoint);
            String zsCard =
                    String.format("\n%s : %s", getStrByResId(R.string.lifeLongCard),
                            zsrechargepoint);

            CustomDialog dialog = new CustomDialog(this);

            dialog.setTitle(getString(R.string.balance)).setLeftBtnGone().setContent(newCard + zsnewCard + yearCard + zsCard);
            dialog.showDialog();

        } else if (params.getUrl().equals(Constants.Urls.urlSummaryInfo)) {
            SummaryInfoEntry entry = mGson.fromJson(result, SummaryInfoEntry.class);

            if (entry == null || entry.getRecord() == null) {
                return;
            }

            // The profile is requested only after a valid summary, so a failed or empty summary
            // also leaves userInfoEntry null and the sale and card tiles inert.
            queryProfile(customerId);

            fillSummaryInfo(entry);

        } else if (params.getUrl().equals(Constants.Urls.urlDeleteCustomer)) {
            showShortToast(getStrByResId(R.string.deleteCustomerSuccessTip));
            // Leaves the screen once the server reports the delete as successful.
            finish();
        }
    }

    /**
     * Writes the summary counts into the tiles; both customer-count views get the same number, so
     * the right count shows whichever of the two tiles iniView leaves visible.
     */
    private void fillSummaryInfo(SummaryInfoEntry entry)
    {

        ((TextView) findViewById(R.id.tv_count_total_device)).setText("" + entry.getRecord().getTotaldevicecount());
        ((TextView) findViewById(R.id.tv_count_stock)).setText("" + entry.getRecord().getStockcount());
        ((TextView) findViewById(R.id.tv_count_expire)).setText("" + entry.getRecord().getExpiredcount());
        ((TextView) findViewById(R.id.tv_count_customer)).setText("" + entry.getRecord().getCustomercount());
        ((TextView) findViewById(R.id.tv_count_customer2)).setText("" + entry.getRecord().getCustomercount());

        ((TextView) findViewById(R.id.tv_count_recharge)).setText(
                ItStringUtil.cardNumberToString(entry.getRecord().getYearrechargepoint()));
        ((TextView) findViewById(R.id.tv_count_lifelong)).setText(
                ItStringUtil.cardNumberToString(entry.getRecord().getZsrechargepoint()));
        ((TextView) findViewById(R.id.tv_count_new)).setText(ItStringUtil.cardNumberToString(entry.getRecord().getImportpoint()));
        ((TextView) findViewById(R.id.tv_count_lifelongnew)).setText(
                ItStringUtil.cardNumberToString(entry.getRecord().getZsimportpoint()));

        // Recomputed on every summary: zero sub-customers makes the customer tiles show a toast
        // instead of opening the tree.
        hasChild = entry.getRecord().getCustomercount() > 0;

    }

}
