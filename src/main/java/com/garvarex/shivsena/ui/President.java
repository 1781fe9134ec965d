/*
 * Shows one web page in a WebView under a toolbar whose title comes from `title`, loading
 * `pageUrl`. onCreate sets up the toolbar and then calls reloadPage, which the reload menu item
 * also calls. reloadPage sets up caching and JavaScript and attaches PageClient, which shows the
 * progress bar while a page loads and hides it when loading ends. With no network it switches to
 * cache-first loading, so a copy stored earlier can still be shown. Both the up arrow and the back
 * key lead to Dashboard.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;

public class President extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the home handler uses it to build its Intent.
     */
    Context context;

    /**
     * Assigned in reloadPage before loadUrl is called, so PageClient's callbacks always find it
     * set when they run.
     */
    private ProgressBar progressBar;

    // The screens that show another page set these in their constructors.
    String title = "President";
    String pageUrl = "http://portal.example/politician/html/president_marathi.html";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        // The home branch has no return, so control falls through to the reload check below; home
        // is not R.id.reload, so super's result is returned after Dashboard has been started.
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(context, Dashboard.class));

            finish();
        }


        // Reload checks connectivity first: offline, it only shows a toast and leaves the page as
        // it is. Either way the event counts as handled.
        if (id == R.id.reload) {
            NetworkChecker networkChecker = new NetworkChecker(this);

            if (networkChecker.isNetworkAvailable())
                reloadPage();
            else Toast.makeText(this, "No internet", Toast.LENGTH_LONG
            ).show();
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_party_detail);
        context = this;

        // The title goes into the custom TextView inside the toolbar. The up arrow is enabled
        // after setSupportActionBar, and tapping it arrives as android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        textView.setText(title);
        textView.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // First load of the page; later loads come only from the reload menu item.
        reloadPage();
    }

    public void reloadPage() {

        WebView webView = (WebView) findViewById(R.id.webview_party_detail);


        // caching of the web page
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        // The app cache lives in the application's cache directory, capped at 5 MB by the line
        // above.
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // WebView settings persist between calls, so an online reload resets here the cache-first
        // mode set by an earlier offline load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progressbar));
        // A new PageClient replaces the previous one on every reload.
        webView.setWebViewClient(new PageClient());
        NetworkChecker networkChecker = new NetworkChecker(this);


        if (networkChecker.isNetworkAvailable()) {

            webView.loadUrl(pageUrl);

        } else {
            // Offline, cached content is used when present, and the network is tried only
            // otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // load from cache
            webView.loadUrl(pageUrl);

        }
    }


    /**
     * Keeps navigation inside this WebView and drives the progress bar from page start and finish
     * events.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in the same WebView; returning true stops the system from handing
            // the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden on finish and shown again in onPageStarted, so each navigation shows the bar
            // anew.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onBackPressed() {

        // CLEAR_TOP brings back a Dashboard already in the task and closes the activities above
        // it; finish then removes this screen as well.
        Intent intent = new Intent(this, Dashboard.class);
        // close all the activities
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();

    }
}
