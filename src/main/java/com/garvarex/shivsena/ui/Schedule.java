/*
 * Shows a list of scheduled events fetched from the portal's getEvent endpoint. onCreate and the
 * reload menu item each check connectivity and then start a LoadScheduleTask. The task does the
 * HTTP request in the background and parses the reply on the UI thread. Parsing appends each
 * event's name and date/time to two parallel lists held by the activity, then binds them to the
 * list view through a ScheduleAdapter. Reload clears both lists first, and back or home return to
 * the Dashboard.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.adapters.ScheduleAdapter;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.HttpHelper;
import com.garvarex.shivsena.util.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends AppCompatActivity {
    Context context;
    private ListView listView;
    /**
     * Parallel to scheduleDateTimes: index i of each list describes the same event, so both must
     * be appended and cleared together.
     */
    ArrayList<String> scheduleNames = new ArrayList<>();
    ArrayList<String> scheduleDateTimes = new ArrayList<>();
    private ScheduleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        context = this;
        // Any exception while building the toolbar or starting the load is shown as a toast, so
        // onCreate does not crash.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
            textViewToolbarTitle.setText("Schedule");
            textViewToolbarTitle.setTextSize(20.0f);
            textViewToolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            listView = (ListView) findViewById(R.id.listSchedule);
            // Without a connection no task starts, and the list stays empty until reload is
            // chosen.
            if (new NetworkChecker(this).isNetworkAvailable()) {
                new LoadScheduleTask().execute();
            } else {
                Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Home starts the Dashboard and finishes but does not return here. Execution goes on to
        // the reload check, which fails for home, so the superclass handles the item.
        if (menuItem.getItemId() == android.R.id.home) {
            startActivity(new Intent(this.context, Dashboard.class));
            finish();
        }
        if (id == R.id.reload) {
            if (new NetworkChecker(this).isNetworkAvailable()) {
                // Cleared before the new task because parseSchedule only appends; without this, a
                // reload would show every event twice.
                this.scheduleNames.clear();
                this.scheduleDateTimes.clear();
                new LoadScheduleTask().execute();
            } else {
                Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard.class);
        // CLEAR_TOP removes the activities above an existing Dashboard in the task instead of
        // stacking a new copy over this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * doInBackground runs the network call off the UI thread; onPostExecute, and so parseSchedule,
     * runs on the UI thread where it can touch the lists and views.
     */
    class LoadScheduleTask extends AsyncTask<String, Integer, String> {
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressBar = new ProgressBar(Schedule.this);
            this.progressBar.setProgressDrawable(Schedule.this.getResources().getDrawable(R.drawable.bg_progressbar));
        }

        @Override
        protected String doInBackground(String... strings) {
            return new HttpHelper().sendRequest("http://portal.example/politician/index.php/api/getEvent", 1);
        }

        @Override
        protected void onPostExecute(String response) {
            parseSchedule(response);
        }

        protected void parseSchedule(String response) throws NullPointerException {
            try {
                // A reply equal to the connection_timeout string resource is shown as-is and
                // nothing is parsed, so the list is left unchanged.
                if (response.equals(Schedule.this.getString(R.string.connection_timeout))) {
                    Toast.makeText(Schedule.this.context, response, Toast.LENGTH_LONG).show();
                    return;
                }
                this.progressBar.setVisibility(View.GONE);
                // A JSON object reply is checked for an error key first. An array reply makes this
                // constructor throw, and the empty catch below lets control fall through to the
                // array parse.
                String error = new JSONObject(response).getString("error");
                if (error != null || error.contains("error")) {
                    Toast.makeText(Schedule.this.context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
            }
            try {
                // Each element needs name, toscheduledate, time and id keys. A missing key throws,
                // which skips the adapter binding and shows the retry toast, while entries added
                // before it stay in the lists.
                JSONArray events = new JSONArray(response);
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    String name = event.getString("name");
                    String date = event.getString("toscheduledate");
                    String time = event.getString("time");
                    event.getString("id");
                    // For a date "D" and a time "T", the row text becomes "D/T".
                    Schedule.this.scheduleDateTimes.add(date + "/" + time);
                    Schedule.this.scheduleNames.add(name);
                }
                // A new adapter is bound after every successful parse, wrapping the same list
                // objects the activity holds.
                Schedule.this.adapter = new ScheduleAdapter(Schedule.this, Schedule.this.scheduleNames, Schedule.this.scheduleDateTimes);
                Schedule.this.listView.setAdapter(Schedule.this.adapter);
                Schedule.this.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Schedule.this.context, "Something went wrong \n Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
