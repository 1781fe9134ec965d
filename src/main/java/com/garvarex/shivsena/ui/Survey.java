/*
 * Displays a web survey form inside a WebView, using the title field for the toolbar and loading
 * the page from formUrl. onCreate sets up the toolbar and calls loadSurvey, which the reload menu
 * item also calls. loadSurvey checks connectivity, configures the view with SurveyPageClient for
 * page progress and AlertChromeClient for JavaScript alerts, and loads the form. The back key
 * first steps back through the WebView's history, and only when none is left does it reach
 * onBackPressed, which returns to the Dashboard.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;

public class Survey extends AppCompatActivity {
    Context context;
    private WebView webView;
    private ProgressBar progressBar;

    // The screens that show another form set these in their constructors.
    String title = "Survey";
    /**
     * Both fields are read only in onCreate and loadSurvey. Any change must happen before onCreate
     * for the title, and before a load for the URL.
     */
    String formUrl = "http://portal.example/politician/index.php/vote/survey";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // As in the other screens, home falls through to the reload check, which fails, and the
        // superclass then handles the item.
        if (item.getItemId() == android.R.id.home) {

            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
       // Reload reruns the whole setup and loads formUrl again rather than refreshing whatever
       // page the form has moved to.
       if (id == R.id.reload) {
            loadSurvey();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        textViewToolbarTitle.setText(title);
        textViewToolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadSurvey();

    }

    //loading survey form web view
    public void loadSurvey() {

        // Without a connection, the whole content view is replaced by the no-internet layout, so
        // the toolbar and web view set up in onCreate are no longer shown.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            try {
                // Views are looked up again on each call, so a reload attaches fresh clients to
                // the same WebView and resets the progress drawable.
                progressBar = (ProgressBar) findViewById(R.id.progressBar2);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progressbar));
                webView = (WebView) findViewById(R.id.servaywebview);
                webView.setWebViewClient(new SurveyPageClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.canGoBack();
                webView.setWebChromeClient(new AlertChromeClient());
                webView.canGoForward();
                webView.canGoBackOrForward(3);

                // The same fixed mobile user agent string is sent with every request from this
                // view, whatever device the app runs on.
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

                //by default the url is loaded
                webView.loadUrl(formUrl);
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            setContentView(R.layout.views_no_internet);
        }


    }

    //show the JavaScript alert messages of the web view in a dialog
    private class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is built from the WebView's context and shows the page's alert text.
            // Confirming the JsResult right away lets the page script continue without waiting for
            // the user to close the dialog.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .setTitle("Community-Portal")
                    .setIcon(getResources().getDrawable(R.drawable.app_icon))
                    .show();

            result.confirm();

            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history. The null check covers the case
        // where loadSurvey found no connection and webView was never assigned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //overridden web view methods
    private class SurveyPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This uses the progressBar field set in loadSurvey: page start makes it visible at 0,
            // and page finish sets it to 100 and hides it.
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

        Intent intent = new Intent(this, Dashboard.class);
        // CLEAR_TOP reuses an existing Dashboard and drops the screens above it instead of adding
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
