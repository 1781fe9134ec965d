package com.garvarex.shivsena.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.garvarex.shivsena.wall.WallPost;

import java.util.ArrayList;
import java.util.List;

/**
 * open() must be called before any insert; until then helper and database are null and every
 * insert throws NullPointerException.
 */
public class DatabaseManager {

	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private Context context;

	public DatabaseManager(Context context) {
		this.context = context;
	}

	// Open new Database
	public DatabaseManager open() throws SQLException {
		helper = new DatabaseHelper(context);
		// The first writable open runs onCreate or onUpgrade as needed.
		database = helper.getWritableDatabase();
		return this;
	}

	// Close the database
	public void close() {
		helper.close();
	}

	// Insert into wall posts table
	public void insertWallPost(WallPost wallpost) throws SQLiteException {
		ContentValues values = new ContentValues();
		values.put(helper.WALL_POST_ID, wallpost.getId());
		// getUserdata() is stored in the data_type column.
		values.put(helper.WALL_POST_DATATYPE, wallpost.getUserdata());
		values.put(helper.WALL_POST_TITLE, wallpost.getTitle());
		values.put(helper.WALL_POST_URL, wallpost.getUrl());
		values.put(helper.WALL_POST_TIME, wallpost.getTimestamp());
		database.insertWithOnConflict(helper.WALL_TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	// Insert into Secret Wall
	public void insertSecretPost(WallPost wallpost) throws SQLiteException {
		ContentValues values = new ContentValues();
		values.put(helper.WALL_POST_ID, wallpost.getId());
		values.put(helper.WALL_POST_DATATYPE, wallpost.getUserdata());
		values.put(helper.WALL_POST_TITLE, wallpost.getTitle());
		values.put(helper.WALL_POST_URL, wallpost.getUrl());
		values.put(helper.WALL_POST_TIME, wallpost.getTimestamp());
		database.insertWithOnConflict(helper.SECRET_WALL, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	// Save last id
	public void saveLastId(String lastId) {
		ContentValues values = new ContentValues();
		values.put("lastid", lastId);
		// Each call appends a new row instead of overwriting, so the newest value is the row with
		// the highest id.
		database.insert(helper.TABLE_LAST_ID, null, values);
	}
	// Save last id
	public void savePtLastId(String lastId) {
		ContentValues values = new ContentValues();
		values.put("lastid", lastId);
		database.insert(helper.TABLE_LAST_ID_PT, null, values);
	}

	/**
	 * Every post stored in wall_posts or secret_wall, newest (highest data_id) first. table must be
	 * one of those fixed names, since it is joined into the SQL text.
	 */
	public List<WallPost> getPosts(String table) {
		List<WallPost> posts = new ArrayList<WallPost>();
		Cursor cursor = database.rawQuery("SELECT " + helper.WALL_POST_ID + ", "
				+ helper.WALL_POST_DATATYPE + ", " + helper.WALL_POST_TITLE + ", "
				+ helper.WALL_POST_URL + ", " + helper.WALL_POST_TIME + " FROM " + table
				+ " ORDER BY CAST(" + helper.WALL_POST_ID + " AS INTEGER) DESC", null);
		while (cursor.moveToNext()) {
			WallPost post = new WallPost();
			post.setId(cursor.getString(0));
			post.setUserdata(cursor.getString(1));
			post.setTitle(cursor.getString(2));
			post.setUrl(cursor.getString(3));
			post.setTimestamp(cursor.getString(4));
			posts.add(post);
		}
		cursor.close();
		return posts;
	}

	/**
	 * The newest id saved in tblast or ptblast, or "0" when none is. table must be one of those
	 * fixed names.
	 */
	public String getLastId(String table) {
		Cursor cursor = database.rawQuery("SELECT lastid FROM " + table + " ORDER BY id DESC LIMIT 1", null);
		String lastId = cursor.moveToFirst() ? cursor.getString(0) : "0";
		cursor.close();
		return lastId;
	}
}
