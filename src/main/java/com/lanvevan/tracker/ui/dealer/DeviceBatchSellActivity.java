/*
 * Reuses the whole batch-move screen and flow, overriding only the title and the endpoint its
 * submit posts to.
 */
package com.lanvevan.tracker.ui.dealer;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

/**
 * Sells a list of IMEIs to a chosen customer (batchselldevices), as DeviceBatchMoveActivity moves them.
 */
public class DeviceBatchSellActivity extends DeviceBatchMoveActivity {

    @Override
    protected int titleResId() {
        return R.string.dealerSellDevices;
    }

    @Override
    protected String url() {
        return Constants.Urls.urlBatchSellDevices;
    }
}
