/*
 * Shows a web page in a WebView, loading the url extra if present, otherwise the html extra as
 * UTF-8 HTML data, with zoom controls and a wide viewport. Links open inside the same view through
 * HelloWebViewClient, and the back key steps back through the view's history before leaving the
 * screen.
 */
package com.lorvedex.android.earthquakelite;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EarthquakeWebView extends Activity {

    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        webview = (WebView) findViewById(R.id.webView);
        webview.setWebViewClient(new HelloWebViewClient());
        Bundle extras = getIntent().getExtras();
        // If neither extra is set, the view stays blank.
        String url = extras.getString("url");
        String html = extras.getString("html");

        if(url != null) {
            webview.loadUrl(url);
        } else if(html != null) {
            webview.loadData(html,"text/html","UTF-8");
        }
        webview.setInitialScale(40);
        webview.setClickable(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Going back restores the 40% starting scale used on first load.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            webview.setInitialScale(40);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Pages reached by following a link start zoomed out further, at 10%.
            webview.setInitialScale(10);
            return true;
        }
    }
}
