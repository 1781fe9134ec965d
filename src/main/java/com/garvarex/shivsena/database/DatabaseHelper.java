/*
 * Creates and upgrades the app's SQLite database, which holds two wall-post tables, a schedule
 * table and two tables that log last-seen ids. The table and column names are package-visible
 * fields so that other classes in the package can build queries and ContentValues from them. When
 * the version rises, onUpgrade drops the post and schedule tables and rebuilds them through
 * onCreate, which discards their rows. The last-id tables and their contents are kept.
 */
package com.garvarex.shivsena.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 100;
	// Database Name
	private static final String DATABASE_NAME = "emp_shivsena";

	// Table For home wall feed
	String WALL_TABLE = "wall_posts";
	// table for secret wall
	String SECRET_WALL = "secret_wall";

	// table for schedule
	private String SCHEDULE_TABLE = "schedule";

	// table for last ids
	String TABLE_LAST_ID = "tblast";
	String TABLE_LAST_ID_PT = "ptblast";

	/** Wall Posts Column Headings **/
	String WALL_POST_ID = "data_id";
	String WALL_POST_TITLE = "data";
	String WALL_POST_DATATYPE = "data_type";

	String WALL_POST_URL = "url";
	String WALL_POST_TIME = "time";

	/** Schedule Table Column Headings **/
	private String SCHEDULE_RALLY = "rally";
	private String SCHEDULE_TIME = "time";
	private String SCHEDULE_SID = "sid";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	public void onCreate(SQLiteDatabase db) {
		// data_id is INTEGER in wall_posts but TEXT in secret_wall. Sorting the secret wall by id
		// therefore needs a cast, or text order puts "9" after "10".
		String CREATE_POST_TABLE = "create table " + WALL_TABLE
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_POST_TITLE
				+ " TEXT, " + WALL_POST_DATATYPE + " TEXT, " + WALL_POST_ID
				+ " INTEGER, " + WALL_POST_TIME + " TEXT, " + WALL_POST_URL
				+ " TEXT);";
		db.execSQL(CREATE_POST_TABLE);

		String CREATE_SCHEDULE_TABLE = "create table " + SCHEDULE_TABLE
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEDULE_RALLY
				+ " TEXT, " + SCHEDULE_TIME + " TEXT, " + SCHEDULE_SID
				+ " INTEGER);";
		db.execSQL(CREATE_SCHEDULE_TABLE);

		String CREATE_SECRET_WALL = "create table " + SECRET_WALL
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + WALL_POST_TITLE
				+ " TEXT, " + WALL_POST_DATATYPE + " TEXT, " + WALL_POST_TIME
				+ " TEXT, " + WALL_POST_ID + " TEXT, " + WALL_POST_URL
				+ " TEXT);";
		db.execSQL(CREATE_SECRET_WALL);

		// The last-id tables outlive onUpgrade, which runs this again, so they are made only once.
		String CREATE_LAST_ID = "create table if not exists " + TABLE_LAST_ID
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, lastid TEXT);";
		db.execSQL(CREATE_LAST_ID);

		String CREATE_PT_LAST_ID = "create table if not exists " + TABLE_LAST_ID_PT
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, lastid TEXT);";
		db.execSQL(CREATE_PT_LAST_ID);
	}

	// Upgrading the tables
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls onUpgrade only for a higher version, so this check just guards
		// against being called with an equal or lower one.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + WALL_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SCHEDULE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SECRET_WALL);
			onCreate(db);
		}
	}

}
