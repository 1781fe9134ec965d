package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
    ArrayList<String> scheduleNames = new ArrayList<>();
    ArrayList<String> scheduleDateTimes = new ArrayList<>();
    private ScheduleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        context = this;
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView textViewToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
            textViewToolbarTitle.setText("Schedule");
            textViewToolbarTitle.setTextSize(20.0f);
            textViewToolbarTitle.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            listView = (ListView) findViewById(R.id.listSchedule);
            if (new NetworkChecker(this).isNetworkAvailable()) {
                new LoadScheduleTask().execute(new String[0]);
            } else {
                Toast.makeText(this, "No internet", 1).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), 1).show();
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
        if (menuItem.getItemId() == 16908332) {
            startActivity(new Intent(this.context, Dashboard.class));
            finish();
        }
        if (id == R.id.reload) {
            if (new NetworkChecker(this).isNetworkAvailable()) {
                this.scheduleNames.clear();
                this.scheduleDateTimes.clear();
                new LoadScheduleTask().execute(new String[0]);
            } else {
                Toast.makeText(this, "No internet", 1).show();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard.class);
        intent.addFlags(335544320);
        startActivity(intent);
        finish();
    }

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
        protected void onPostExecute(String string) {
            parseSchedule(string);
        }

        protected void parseSchedule(String string) throws NullPointerException {
            try {
                if (string.equals(Schedule.this.getString(R.string.connection_timeout))) {
                    Toast.makeText(Schedule.this.context, string, 1).show();
                    return;
                }
                this.progressBar.setVisibility(8);
                String string2 = new JSONObject(string).getString("error");
                if (string2 != null || string2.contains("error")) {
                    Toast.makeText(Schedule.this.context, string2, 0).show();
                    return;
                }
            } catch (JSONException jSONException) {
            }
            try {
                JSONArray jSONArray = new JSONArray(string);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String string3 = jSONObject.getString("name");
                    String string4 = jSONObject.getString("toscheduledate");
                    String string5 = jSONObject.getString("time");
                    jSONObject.getString("id");
                    Schedule.this.scheduleDateTimes.add(string4 + "/" + string5);
                    Schedule.this.scheduleNames.add(string3);
                }
                Schedule.this.adapter = new ScheduleAdapter(Schedule.this, Schedule.this.scheduleNames, Schedule.this.scheduleDateTimes);
                Schedule.this.listView.setAdapter(Schedule.this.adapter);
                Schedule.this.adapter.notifyDataSetChanged();
            } catch (JSONException jSONException2) {
                jSONException2.printStackTrace();
                Toast.makeText(Schedule.this.context, "Something went wrong \n Please try again", 1).show();
            }
        }
    }
}
