/*
 * Maps a WDC check-list item between the server ResultSet, ContentValues for the local table and a
 * local Cursor, and looks one item up in the active project and tab. Rows are inserted with a
 * SQLite-assigned InternalID and updated in place by that key. querySelectForItemIDAndLevelIds
 * reads QCHelper.ActiveProject and QCHelper.Settings, so both must be set before it runs.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One check-list item of a WDC record, linked to it by PrjID, MainID and TabID. isExisting is
 * memory-only.
 */
public class tblWdcWorkSub {

	public static final String TABLE_NAME = "tblWdcWorkSub";

	/**
	 * InternalID is assigned by SQLite through AUTOINCREMENT and stays 0 until cursorToTable reads
	 * it.
	 */
	public int InternalID = 0;
	public int InspID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int ItemID = 0;
	public String NewRec = "";
	public String Modified = "";
	public String Confirmed = "No";

	/**
	 * isExisting is set only by querySelectForItemIDAndLevelIds and is neither a column nor part
	 * of getContentValues.
	 */
	public boolean isExisting = false;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		InspID = resultSet.getInt("InspID");
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		ItemID = resultSet.getInt("ItemID");
		// These are the same starting flags as in tblWdcWorkMain, so a downloaded item counts as
		// unchanged.
		NewRec = "N";
		Modified = "N";
		Confirmed = "No";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("InspID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("ItemID", "INTEGER"));
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase sqliteDatabase) {
		// The update matches by InternalID alone. An object not read from the table has InternalID
		// 0, and SQLite's autoincrement starts at 1, so no row changes.
		sqliteDatabase.update(TABLE_NAME, getContentValues(), "InternalID=" + InternalID, null);
	}

	/**
	 * InternalID is left out, so an insert gets a fresh key and an update keeps the existing one.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("InspID", InspID);
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("ItemID", ItemID);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblWdcWorkSub cursorToTable(Cursor cursor) {
		tblWdcWorkSub table = new tblWdcWorkSub();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}

	/**
	 * The item with this ItemID in the active project and tab; the last match wins. With no match
	 * a new object is returned whose isExisting stays false.
	 */
	public static tblWdcWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase database, int ItemID) {
		tblWdcWorkSub table = new tblWdcWorkSub();
		// No ORDER BY is given, so "last match" means last in the order SQLite returns the rows.
		// For example, if rows with InternalID 4 and 9 both match, the object comes from whichever
		// of them the cursor visits later.
		Cursor cursor = database.query(TABLE_NAME, null, "ItemID=" + ItemID + " AND PrjID="
				+ QCHelper.ActiveProject.PID + " AND TabID=" + QCHelper.Settings.TabID, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			table = cursorToTable(cursor);
			table.isExisting = true;
			cursor.moveToNext();
		}
		cursor.close();
		// With no match, the returned object has ItemID 0, not the requested ItemID, and every
		// other field at its default.
		return table;
	}
}
