/*
 * Hosts an in-app WebView that shows the party's Facebook page by default and can switch to its
 * Twitter page. setupWebView installs SocialPageClient and loads the Facebook address. The
 * loadFacebook and loadTwitter handlers show the progress bar, load their page and swap the two
 * buttons' text colours to mark the selected one. SocialPageClient keeps followed links inside the
 * WebView and hides the progress bar when a page finishes. Back and home leave for the Dashboard,
 * and reload reruns setupWebView.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.AppUtils;

public class Social extends AppCompatActivity {

    private WebView webView;
    private Button facebookButton, twitterButton;
    private ProgressBar progressBar;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        textViewToolbarTitle.setText("Social Networks");
        textViewToolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hidden by SocialPageClient.onPageFinished and shown again only by the two load handlers.
        progressBar = (ProgressBar) findViewById(R.id.progressBar4);
        context = this;
        facebookButton = (Button) findViewById(R.id.btnFacebook);
        twitterButton = (Button) findViewById(R.id.btnTwitter);

        setupWebView();
    }


    @Override
    public void onBackPressed() {

        // CLEAR_TOP reuses an existing Dashboard in the task and removes the screens above it
        // rather than stacking a new one.
        Intent intent = new Intent(this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Loading the URL in the same view and returning true keeps followed links inside the app
     * instead of handing them to another browser.
     */
    private class SocialPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    //setup the web view
    public void setupWebView() {

        // Called from onCreate and from reload; each call sets a fresh client and always loads the
        // Facebook page, even when the Twitter page was showing.
        webView = (WebView) findViewById(R.id.webview_party_detail);
        webView.setWebViewClient(new SocialPageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.canGoBack();
        webView.canGoForward();
        webView.canGoBackOrForward(3);

        //loading the facebook at running time
        webView.loadUrl("https://www.facebook.com/examplepartypage");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // After home starts the Dashboard, execution still reaches the reload check, which fails,
        // so the superclass handles the item.
        if (item.getItemId() == android.R.id.home) {

            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
        // Reload goes through setupWebView, so it returns to Facebook rather than refreshing the
        // page currently shown.
        if (id == R.id.reload) {
            setupWebView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Takes a View so it can serve as a click handler. The selected button gets black text and the
     * other white, while both keep the primary background colour.
     */
    public void loadFacebook(View v) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl("https://www.facebook.com/examplepartypage");
        facebookButton.setTextColor(getResources().getColor(R.color.black));
        facebookButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        twitterButton.setTextColor(getResources().getColor(R.color.white));
        twitterButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Mirror of loadFacebook, except that the Twitter button gets the black text and Facebook the
     * white.
     */
    public void loadTwitter(View v) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl("https://twitter.com/examplepartypage");
        facebookButton.setTextColor(getResources().getColor(R.color.white));
        facebookButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        twitterButton.setTextColor(getResources().getColor(R.color.black));
        twitterButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

}
