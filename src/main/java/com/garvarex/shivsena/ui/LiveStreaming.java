/*
 * Lists videos returned by a server endpoint and opens a player for the tapped one. When the
 * network is available, onCreate starts VideoLoadTask, which fetches videosUrl through HttpHelper
 * on a background thread and hands the text to showResult on the main thread. showResult turns a
 * JSON array of video and title fields into Option items shown by a YouTubeAdapter. Tapping a row
 * passes that item's key to YoutubePlayer as the KEY_VIDEO_ID extra. onCreate also checks that the
 * YouTube API service is available and shows the library's error dialog if it is not.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.adapters.YouTubeAdapter;
import com.garvarex.shivsena.model.Option;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.HttpHelper;
import com.garvarex.shivsena.util.NetworkChecker;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreaming extends AppCompatActivity {

    Context context;
    private ListView videoList;
    private YouTubeAdapter adapter;

    /**
     * Filled once by showResult and read by the click listener by row position, so list order and
     * row order match.
     */
    List<Option> videos = new ArrayList<>();

    // Video sets these in its constructor to list its own videos.
    String title = "Live Streaming";
    String videosUrl = "http://portal.example/app/index.php/api/getLive";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns to the dashboard; the event still goes to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(context, Dashboard.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        context = this;
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
            toolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
            toolbarTitle.setText(title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            NetworkChecker networkChecker = new NetworkChecker(this);
            // Without a connection nothing is loaded and no message is shown.
            if (networkChecker.isNetworkAvailable()) {
                try{
                    videoList = (ListView) findViewById(R.id.videolist);

                    VideoLoadTask loadTask = new VideoLoadTask();
                    // The request runs off the main thread. The parameter array is empty because
                    // fetchData uses videosUrl.
                    loadTask.execute(new String[0]);

                    videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            getString(R.string.YOUTUBE_DEVELOPER_KEY);
                            // The row position indexes videos directly, since the adapter is built
                            // from the same list.
                            Option opt = videos.get(position);

                            Intent intent = new Intent(context, YoutubePlayer.class);
                            intent.putExtra("KEY_VIDEO_ID", opt.key);
                            startActivity(intent);
                        }
                    });

                    // Checked after the load has started; a result other than SUCCESS shows the
                    // YouTube library's error dialog with request code 0.
                    YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
                    if (result != YouTubeInitializationResult.SUCCESS) {
                        result.getErrorDialog(this, 0).show();
                    }
                }catch (Exception e){
                    Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Raw AsyncTask: doInBackground runs on a worker thread and onPostExecute on the main thread,
     * so only showResult touches views.
     */
    class VideoLoadTask extends AsyncTask {
        String videoId;
        /**
         * Per-item values for the JSON loop; this title hides the activity's title field, so
         * setting it leaves the toolbar text alone.
         */
        String title;

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[] passed to execute becomes the varargs array itself, so this cast
            // succeeds.
            return fetchData((String[])params);
        }

        @Override
        protected void onPostExecute(Object result){
            showResult((String)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String fetchData(String ... params){
            // Ignores params and always requests videosUrl.
            return new HttpHelper().sendRequest(videosUrl, 1);
        }

        protected void showResult(String result){
            // A result equal to the connection_timeout string resource is shown as it is in a
            // toast instead of being parsed.
            if(result.equals(getString(R.string.connection_timeout))){
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }else{
                try {
                    // An object with an error key ends in a toast and nothing is listed. An array,
                    // or an object without that key, throws JSONException here, which is ignored
                    // so that parsing falls through to the array branch.
                    JSONObject object = new JSONObject(result);
                    String error = object.getString("error");
                    if (error != null || error.contains("error")){
                        Toast.makeText(context, "No data available", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (JSONException e){

                }
                try {
                    // Each element needs string fields video and title; any failure shows a retry
                    // toast, and items added before it stay in videos without an adapter being
                    // set.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject optObject = jsonArray.getJSONObject(i);
                        //read important values from json object
                        videoId = optObject.getString("video");
                        title = optObject.getString("title");
                        videos.add(new Option(videoId, title));
                    }
                    adapter = new YouTubeAdapter(context, videos);
                    videoList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with NEW_TASK brings the dashboard back, clearing any screens above it if it
        // is already in the task, and finish then ends this screen.
        Intent intent = new Intent(context, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


}
