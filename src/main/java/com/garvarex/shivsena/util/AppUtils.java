/*
 * Static helpers that reach the application through Controller: one loads a font from assets, the
 * other renders a whole table as text for logging.
 */
package com.garvarex.shivsena.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;

import com.garvarex.shivsena.controller.Controller;

public class AppUtils {
	public static Typeface createTypeface(String fontName) {
		// Requires Controller.onCreate to have run, and reads the asset anew on each call.
		return Typeface.createFromAsset(Controller.getInstance().getApplicationContext().getAssets(), fontName);
	}
	
	public static String dumpTable(SQLiteDatabase database, String tableName) {
		Log.d("Database", "getTableAsString called");
		String tableString = String.format("Table %s:\n", tableName);
		Cursor allRows  = database.rawQuery("SELECT * FROM " + tableName, null);
		if (allRows.moveToFirst() ){
			String[] columnNames = allRows.getColumnNames();
			do {
				for (String name: columnNames) {
					// getString returns each column as text, so numbers appear as digits; an empty
					// table yields only the header line.
					String columnValue = allRows.getString(allRows.getColumnIndex(name));
					tableString += String.format("%s: %s\n", name, columnValue);
				}
				tableString += "\n";

			} while (allRows.moveToNext());
		}
		allRows.close();

		return tableString;
	}
}
