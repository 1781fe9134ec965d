/*
 * Shows server-hosted gallery images in an auto-advancing pager with a circle indicator.
 * loadImages queues a Volley request behind a progress dialog, and its response goes to
 * parseImages. That method fills images, attaches the pager adapter and the indicator, and records
 * pageCount. A Timer posts to a main-thread Handler every three seconds to move the pager forward,
 * and the indicator's page listener writes user swipes back into the same static currentPage.
 * onDestroy cancels the timer and stops the request queue.
 */
package com.garvarex.shivsena.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvarex.shivsena.R;
import com.garvarex.shivsena.adapters.GalleryPagerAdapter;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery extends AppCompatActivity {

    private ViewPager pager;
    private CirclePageIndicator indicator;

    /**
     * Parsed entries in response order; parseImages appends to it, so the reload path clears it
     * before fetching again.
     */
    List<GalleryImage> images = new ArrayList<>();

    Context context;
    /**
     * Per-attempt request timeout in milliseconds, passed to the Volley retry policy.
     */
    public static int TIMEOUT_MS = 20000;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and cancelled in onDestroy; until then its thread fires every three
     * seconds.
     */
    private Timer swipeTimer;
    /**
     * Created before the try block in onCreate, so it exists for onDestroy to stop even if view
     * setup throws.
     */
    private RequestQueue requestQueue;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation starts the dashboard and finishes this screen; the call then still reaches
        // the reload check below and ends in super.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(context, Dashboard.class);
            startActivity(intent);
            finish();
        }
        //Load gallery from the server
        if (id == R.id.reload) {
            if (new NetworkChecker(this).isNetworkAvailable()) {
                if (new NetworkChecker(context).isNetworkAvailable()){
                    // Cleared first because parseImages appends rather than replacing.
                    images.clear();
                    loadImages();
                }else {
                    Toast.makeText(context,"Loading image from system",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context = this;
        requestQueue = Volley.newRequestQueue(this);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbarTitle);
            toolbarTitle.setText("Gallery");
            toolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            pager = (ViewPager) findViewById(R.id.pager_home);
            indicator = (CirclePageIndicator) findViewById(R.id.indicator_home);
            float density = getResources().getDisplayMetrics().density;
            // Radius of 5 density-independent pixels converted to pixels; at density 2.0 that is
            // 10 px.
            indicator.setRadius(5 * density);
            // pager and indicator must be found before this, because parseImages uses them when
            // the response arrives.
            loadImages();
        }catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Advance the pager every three seconds, wrapping around after the last page
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // With three loaded pages, successive ticks show pages 0, 1 and 2; the counter
                // then equals 3 and wraps back to page 0.
                if (currentPage == pageCount) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it posts to the Handler created
                // on the main thread, where the pager may be changed. The first tick comes after
                // 3000 ms.
                handler.post(update);
            }
        }, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        swipeTimer.cancel();
        requestQueue.stop();
    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Static, so they are shared by every instance of this activity and outlive a single one; the
     * auto-advance runnable and the page listener both write currentPage.
     */
    private static int currentPage = 0;
    private static int reservedCounter = 0;
    private static int reservedIndex = 0;
    /**
     * Number of parsed images, set after each successful parse and used as the wrap point for
     * auto-advance.
     */
    private static int pageCount = 0;

    private void loadImages(){
        // The dialog cannot be cancelled by the user; whichever callback fires dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Wait...");
        progressDialog.setTitle("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest request = new StringRequest("http://portal.example/app/index.php/api/getGalleryImages", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseImages(s);
                Log.d("response", s);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, volleyError.getMessage(),Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        // 20 s timeout, one retry and backoff multiplier 1.0, so Volley's retry waits 20000 +
        // 20000 × 1.0 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Expects a JSON array of objects, each with title and image strings. A malformed response or
     * missing key throws JSONException, which is only printed. Entries already appended stay in
     * images, but the adapter, indicator and pageCount are left unchanged.
     */
    private void parseImages(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++){
                GalleryImage galleryImage = new GalleryImage();
                JSONObject object = jsonArray.getJSONObject(i);
                galleryImage.title = object.getString("title");
                galleryImage.image = object.getString("image");
                images.add(galleryImage);
            }
            pager.setAdapter(new GalleryPagerAdapter(context,images));
            indicator.setViewPager(pager);
            setupIndicator(indicator);
            pageCount = images.size();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupIndicator(CirclePageIndicator indicator){
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance counter in step with the page shown, so after a manual
                // swipe the timer carries on from there.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Non-static inner class holding one entry's image and title strings as read from the
     * response.
     */
    public class GalleryImage{
        public String image;
        public String title;
    }

}
