/*
 * Applies one wall sync response to the local database from inside its constructor. Posts under
 * "result" are inserted into the public or secret table unless their data_id already exists. The
 * id of the final array element is saved as the sync marker. Ids under "deleted" are removed from
 * the same table and collected for the caller. A readable database and a DatabaseManager are
 * opened at the start and both closed at the end.
 */
package com.garvarex.shivsena.wall;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvarex.shivsena.controller.Controller;
import com.garvarex.shivsena.database.DatabaseHelper;
import com.garvarex.shivsena.database.DatabaseManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallResponseParser {

	/**
	 * The typed constructor sets this true whether or not "result" is present.
	 */
	public boolean hasResult = false;

	private ArrayList<WallPost> posts;

	String table;

	private ArrayList<String> deletedIds;

	public WallResponseParser() {

	}

	public WallResponseParser(JSONObject json, int type) {

		SQLiteDatabase db = new DatabaseHelper(Controller.getInstance())
				.getReadableDatabase();
		DatabaseManager dbm = new DatabaseManager(Controller.getInstance());
		dbm.open();

		// type 1: public wall, type 2: secret wall
		if (type == 1) {
			table = "wall_posts";
		} else if (type == 2) {
			table = "secret_wall";
		}

		posts = new ArrayList<WallPost>();

		JSONArray publicPosts = json.optJSONArray("result");
		if (publicPosts != null) {

			int publicPostsLength = publicPosts.length();
			hasResult = true;
			JSONObject tmpWallPost = null;
			String id = "";
			for (int i = 0; i < publicPostsLength; i++) {
				tmpWallPost = publicPosts.optJSONObject(i);
				if (tmpWallPost != null) {
					id = tmpWallPost.optString("id");
					Log.d("last id to save", id);

					if (type == 1) {
						// The marker is taken from the last index; for example, ids 10, 11, 12
						// save 12. It is saved only when that last element is a JSON object.
						if (i == publicPostsLength - 1) {
							dbm.saveLastId(id);
							Log.d("Parser:", "last id that saved" + id);
						}

						// Posts already stored are skipped for insertion but are still added to
						// posts below.
						if (recordExists("wall_posts", "data_id", id, db)) {
							Log.d("Parser:", "Data is exists in table wallposts");
						} else {
							dbm.insertWallPost(new WallPost(tmpWallPost));
						}

					} else if (type == 2) {
						if (recordExists("secret_wall", "data_id", id, db)) {

							Log.d("Parser:", "Data is exists in table wallposts");
						} else {

							dbm.insertSecretPost(new WallPost(tmpWallPost));
							
							Log.d("storing data in robin", new WallPost(
									tmpWallPost).getTitle()
									+ new WallPost(tmpWallPost)
											.getUrl());
						}

						// For the secret wall, the marker is saved after the insert check rather
						// than before it.
						if (i == publicPostsLength - 1) {
							dbm.savePtLastId(id);
						}
					}

					posts.add(new WallPost(tmpWallPost));
				}
			}
		} else {
			hasResult = true;
		}

		deletedIds = new ArrayList<String>();
		JSONArray deletedPosts = json.optJSONArray("deleted");
		if (deletedPosts != null) {
			int deletedPostsLength = deletedPosts.length();
			String deletedPostId;
			for (int i = 0; i < deletedPostsLength; i++) {
				if (deletedPosts.optString(i) != null) {
					deletedPostId = deletedPosts.optString(i);
					if (deletedPostId != null) {
						// Rows are deleted from the table chosen by type, matched on data_id.
						db.delete(table, "data_id=?", new String[] { deletedPostId });
						deletedIds.add(deletedPostId);
					}
				}
			}
		}

		db.close();
		dbm.close();
	}

	public ArrayList<String> getDeletedIds() {
		return deletedIds;
	}

	public static boolean recordExists(String table, String column,
			String value, SQLiteDatabase readableDatabase) {

		String recordCheckQuery = "Select * from " + table + " where "
				+ column + " = ?";
		// Only the value is bound as a parameter; any matching row counts, and the cursor is
		// closed on both paths.
		Cursor cursor = readableDatabase.rawQuery(recordCheckQuery, new String[] { value });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

}
