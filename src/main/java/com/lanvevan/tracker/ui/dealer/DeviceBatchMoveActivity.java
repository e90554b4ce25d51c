/*
 * submit sends the typed IMEIs to the chosen target through url(). titleResId and url are the
 * hooks a selling subclass overrides. For a virtual customer a delete button is shown, which sends
 * the same IMEI list with the extras customer rather than the chosen target.
 */
package com.lanvevan.tracker.ui.dealer;

import android.view.View;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.util.HashMap;

/**
 * Moves a list of IMEIs to a chosen customer (batchmovedevices); the customer in the extras is the
 * first choice. For a virtual customer (customertype 3) the IMEIs can also be taken off it again
 * (deletevirtualcustomerdevice). DeviceBatchSellActivity sells them the same way.
 */
public class DeviceBatchMoveActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_batch_move);
        iniTitle(titleResId());
        iniTargetList(customerId, customerName);
        // A missing customertype extra gives 0, which keeps the delete button hidden.
        if (getIntent().getIntExtra("customertype", 0) == Constants.CustomerType.Virtual) {
            View delete = findViewById(R.id.tv_delete);
            delete.setVisibility(View.VISIBLE);
            // Deletion always uses customerId from the extras, whatever target is chosen in the
            // list.
            delete.setOnClickListener(v -> sendImeis(Constants.Urls.urlDeleteVitrualAccountDevices, customerId));
        }
    }

    /**
     * Overridable title and URL; the rest of the flow is shared with a subclass.
     */
    protected int titleResId() {
        return R.string.dealerMoveDevices;
    }

    protected String url() {
        return Constants.Urls.urlBatchMoveDevices;
    }

    @Override
    protected void submit() {
        sendImeis(url(), targetId);
    }

    private void sendImeis(String url, int customer) {
        String imeis = imeis();
        // IMEIs are checked before the customer, so an empty list shows only the IMEI toast.
        // Customer 0 means none chosen.
        if (check(!imeis.isEmpty(), R.string.imeiNull) && check(customer != 0, R.string.selectCustomer)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("customerid", customer + "");
            map.put("imeis", imeis);
            send(url, map);
        }
    }
}
