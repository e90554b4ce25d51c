/*
 * Shows the app's terms page in a WebView with JavaScript enabled, loading the link that
 * ServiceTermConditionInfo returns. BaseActivity calls iniData first, which sets the layout and
 * registers a receiver for locale changes, and then iniView, which wires up the WebView and a
 * refresh button. A refresh shows the shared waiting dialog, and the page-finished callback closes
 * it. The receiver registered in iniData is unregistered in onDestroy, so the two calls must stay
 * paired.
 */
package com.lanvevan.tracker.ui.Login;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.LocaleChangeReceiver;
import com.lanvevan.tracker.common.ServiceTermConditionInfo;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import okhttp3.Call;
import okhttp3.Response;

public class ServiceTermsActivity extends BaseActivity {
    private final String TAG = "--ServiceTermsActivity--";


    private WebView mWebView;
    private ImageView ivRefresh;

    private LocaleChangeReceiver receiver;
    private IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

    @Override
    protected void iniData() {
        super.iniData();

        setContentView(R.layout.activity_terms_page);

        // The receiver is kept in a field so that onDestroy can unregister the same object.
        receiver = new LocaleChangeReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // This unregisters before super.onDestroy, matching the registration made in iniData
        // during onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.loginTerms2));
        mWebView = findViewById(R.id.webView);
        mWebView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser. The waiting dialog of a refresh closes when the page has loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProssDialog();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(ServiceTermConditionInfo.getAppTermLink());

        ivRefresh = findViewById(R.id.tabs_right);
        // The right button of the title bar is made visible here and serves as the refresh
        // control.
        ivRefresh.setVisibility(View.VISIBLE);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the reload so that onPageFinished has a dialog to
                // close.
                mProssDialog.show();
                mWebView.reload();
            }
        });

    }


    /**
     * Does the same as the refresh button's click handler: it shows the dialog and reloads the
     * page.
     */
    public void onTitleRightListener(View view) {
        mProssDialog.show();
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams httpPackageParams) {
        super.onResponse(result, call, response, httpPackageParams);
        // Any server reply closes the dialog. A toast follows only when the JSON result code
        // differs from NET_SUCCESS_CODE, and its text is what ErrorUtil maps that code to.
        hideProssDialog();
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        }
    }
}
