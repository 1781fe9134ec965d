/*
 * Robolectric checks of the screens that show a web page. Each screen must put its own title in
 * the toolbar and load its own address into its web view, fall back to the cache when offline,
 * reload on the menu's reload item, and return to the dashboard on up or back. The President
 * subclasses share the webview_party_detail view and are checked through check, while Membership
 * and Survey use servaywebview. Survey also answers page alerts with a dialog, walks back through
 * its history on the back key, and shows a text notice instead of a page when there is no network.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvarex.shivsena.ui.Membership;
import com.garvarex.shivsena.ui.Menifesto;
import com.garvarex.shivsena.ui.PartyDetail;
import com.garvarex.shivsena.ui.President;
import com.garvarex.shivsena.ui.Social;
import com.garvarex.shivsena.ui.Survey;
import com.garvarex.shivsena.ui.Vision;
import com.garvarex.shivsena.ui.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppTest {

    /**
     * Reads the URL most recently loaded into the given web view from its Robolectric shadow, so
     * no real page load is needed.
     */
    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    /**
     * The bound on screen admits only President or its subclasses; each is created through
     * onCreate and onResume before its title and loaded address are compared.
     */
    private static void check(Class<? extends President> screen, String title, String url) {
        President page = Robolectric.setupActivity(screen);
        assertEquals(title, title(page));
        assertEquals(url, loaded(page, R.id.webview_party_detail));
    }

    @Test
    public void eachPageLoadsItsOwnAddress() {
        // Each page address is this prefix plus a page file name, so the vision page resolves to
        // the prefix followed by vision_marathi.html.
        String html = "http://portal.example/politician/html/";
        check(President.class, "President", html + "president_marathi.html");
        check(PartyDetail.class, "Party Details", html + "party_detail_marathi.html");
        check(Vision.class, "Vision", html + "vision_marathi.html");
        check(Menifesto.class, "Manifesto", html + "menifesto_marathi.html");
        check(Web.class, "Web", "http://portal.example/");
        Membership membership = Robolectric.setupActivity(Membership.class);
        assertEquals("Membership form", title(membership));
        assertEquals("http://portal.example/politician/index.php/register/membership", loaded(membership, R.id.servaywebview));
    }

    @Test
    public void offlineThePageLoadsFromTheCache() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the app see no connection before the activity is
        // created, so the screen's setup already runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        President page = Robolectric.setupActivity(President.class);
        WebView webView = (WebView) page.findViewById(R.id.webview_party_detail);
        // Offline, the web view must still load the same address but be told to prefer its cache
        // over the network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.getSettings().getCacheMode());
        assertEquals("http://portal.example/politician/html/president_marathi.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void reloadLoadsThePageAgainAndUpAndBackReturnToDashboard() {
        President page = Robolectric.setupActivity(Vision.class);
        WebView webView = (WebView) page.findViewById(R.id.webview_party_detail);
        // Loading a blank page first changes the last loaded URL, so the reload assertion can only
        // pass if reload really loads the page address again, rather than reporting the load done
        // in onCreate.
        webView.loadUrl("about:blank");
        page.onOptionsItemSelected(new RoboMenuItem(R.id.reload));
        assertEquals("http://portal.example/politician/html/vision_marathi.html", shadowOf(webView).getLastLoadedUrl());

        // The up button must start the dashboard and finish this screen so it does not stay on the
        // back stack.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("com.garvarex.shivsena.ui.Dashboard", nextStarted(page));
        assertTrue(page.isFinishing());
        Activity other = Robolectric.setupActivity(Web.class);
        // The back key alone must lead to the dashboard as well.
        other.onBackPressed();
        assertEquals("com.garvarex.shivsena.ui.Dashboard", nextStarted(other));
    }

    @Test
    public void socialButtonsLoadTheirPages() {
        Social social = Robolectric.setupActivity(Social.class);
        // The social screen opens on the first network's page; each button replaces the web view's
        // address, and tapping the first button afterwards brings its page back.
        assertEquals("https://www.facebook.com/examplepartypage", loaded(social, R.id.webview_party_detail));
        social.findViewById(R.id.btnTwitter).performClick();
        assertEquals("https://twitter.com/examplepartypage", loaded(social, R.id.webview_party_detail));
        social.findViewById(R.id.btnFacebook).performClick();
        assertEquals("https://www.facebook.com/examplepartypage", loaded(social, R.id.webview_party_detail));
    }

    @Test
    public void surveyShowsAlertsGoesBackInItsHistoryAndNeedsAConnection() {
        Survey survey = Robolectric.setupActivity(Survey.class);
        WebView webView = (WebView) survey.findViewById(R.id.servaywebview);
        assertEquals("http://portal.example/politician/index.php/vote/survey", shadowOf(webView).getLastLoadedUrl());
        // A one-element array lets the lambda record that the app completed the alert result,
        // which a plain local variable cannot do from inside a lambda.
        boolean[] confirmed = {false};
        // The app's chrome client is called as a page alert would call it; the app must both
        // complete the JsResult and show its own dialog.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "Thank you", new JsResult(result -> confirmed[0] = true));
        assertTrue(confirmed[0]);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With history available, the back key must go back once inside the web view instead of
        // leaving the screen.
        shadowOf(webView).setCanGoBack(true);
        survey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Survey offline = Robolectric.setupActivity(Survey.class);
        ViewGroup content = (ViewGroup) offline.findViewById(android.R.id.content);
        // Offline, the survey screen replaces its layout with a single text view, which becomes
        // the first child of the content frame.
        assertEquals("No internet connection", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
