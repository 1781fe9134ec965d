/*
 * Shows one wall of posts in a list. When a network is up, a background task asks the server for
 * the posts after the locally stored last id, hands the JSON reply to WallResponseParser and then
 * fills the list from the local post table. Offline, the list is filled from that table at once.
 * The wall is chosen by the five fields below: subclass constructors set them, and they run before
 * onCreate reads them. Both up and back leave for Dashboard and finish this screen.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.adapters.PostAdapter;
import com.garvarex.shivsena.database.DatabaseManager;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.HttpHelper;
import com.garvarex.shivsena.util.NetworkChecker;
import com.garvarex.shivsena.wall.WallResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The public wall: fetches the posts newer than the stored last id, lets WallResponseParser store
 * them and delete the removed ones, then shows every stored post. Offline, only the stored posts
 * are shown.
 */
public class WallActivity extends AppCompatActivity {
    /**
     * Kept so the task's onPostExecute and the menu handler can use this activity for the toast
     * and the intents.
     */
    Context context;
    private RecyclerView postList;
    private DatabaseManager databaseManager;

    // PersonalWall sets these in its constructor to show the members' wall.
    int wallType = 1;
    /**
     * Read once in onCreate for the toolbar text, so it must be set before onCreate, as the
     * subclass constructors do.
     */
    String title = "Wall";
    String postsUrl = "http://app.example/politician/index.php/api/getPost";
    /**
     * showPosts reads postTable, and the task reads lastIdTable before each fetch. PersonalWall
     * names its own pair of tables, so the two walls read their posts and their last ids from
     * different tables.
     */
    String postTable = "wall_posts";
    String lastIdTable = "tblast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        textViewToolbarTitle.setText(title);
        textViewToolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opened before the network check because both branches read from it: showPosts directly,
        // or the task and then showPosts.
        databaseManager = new DatabaseManager(this).open();
        postList = (RecyclerView) findViewById(R.id.postList);
        postList.setLayoutManager(new LinearLayoutManager(this));
        if (new NetworkChecker(this).isNetworkAvailable()) {
            new LoadPostsTask().execute();
        } else {
            showPosts();
        }
    }

    /**
     * The query of the posts request; PersonalWall adds the member id.
     */
    protected List<NameValuePair> getRequestParams(String lastId) {
        // A new list on each call lets a subclass change it in place. PersonalWall inserts at
        // index 0, giving memberId then lastId.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lastId", lastId));
        return params;
    }

    void showPosts() {
        // The adapter also gets wallType, so the same adapter serves both walls.
        postList.setAdapter(new PostAdapter(this, databaseManager.getPosts(postTable), wallType));
    }

    class LoadPostsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String lastId = databaseManager.getLastId(lastIdTable);
            // Method 1 sends a GET with the params as a query, as HelpersTest shows.
            String response = new HttpHelper().sendRequest(postsUrl, 1, getRequestParams(lastId));
            try {
                // The parser's constructor does the storing and deleting. Any exception, such as a
                // reply that is the timeout text and not JSON, is only logged, and the posts
                // already stored are still shown.
                new WallResponseParser(new JSONObject(response), wallType);
            } catch (Exception e) {
                Log.d("WallActivity", "no posts parsed: " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Calling equals on the resource string keeps a null response from throwing; it just
            // compares as false.
            if (getString(R.string.connection_timeout).equals(response)) {
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }
            // Runs whether the fetch worked or not, so a failed fetch still shows the stored
            // posts.
            showPosts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard.class);
        // Together these flags bring an existing Dashboard in this task to the front and close the
        // activities above it, not adding a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
