/*
 * Runs the one-device move flow unchanged but with its own title and the sell endpoint, through
 * the two hooks DeviceMoveActivity calls.
 */
package com.lanvevan.tracker.ui.dealer;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

/**
 * Sells one device to a chosen customer (selldevice), as DeviceMoveActivity moves it.
 */
public class DeviceSellActivity extends DeviceMoveActivity {

    @Override
    protected int titleResId() {
        return R.string.dealerSell;
    }

    @Override
    protected String url() {
        return Constants.Urls.urlSellDevice;
    }
}
