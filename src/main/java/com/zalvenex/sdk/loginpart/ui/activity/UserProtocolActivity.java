/*
 * Shows a protocol page: the address in the "url" extra opens in a WebView, links followed inside
 * it stay in the view, and the page's title fills the title bar. Back returns through the pages
 * followed and then closes the screen; a launch without an address closes at once.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class UserProtocolActivity extends Activity {
    private WebView webView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() == null ? null : getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(IdentifierUtil.getLayoutId("robust_v_user_protocol"));
        title = (TextView) findViewById(IdentifierUtil.getId("robust_v_protocol_title"));
        findViewById(IdentifierUtil.getId("robust_v_protocol_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(IdentifierUtil.getId("robust_v_protocol_web"));
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!TextUtils.isEmpty(pageTitle)) {
                    title.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
