package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblWpWorkSub rows paired with the local table. Call open() before any DB method.
 */
public class tblWpWorkSubArrayList extends ArrayList<tblWpWorkSub> {

	public static final String TABLE_NAME = "tblWpWorkSub";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblWpWorkSubArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblWpWorkSub table = new tblWpWorkSub();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	/**
	 * A server item is skipped when the table still holds it (InspID and TabID), i.e. when
	 * deleteAllData kept it because it waits for upload.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		for (tblWpWorkSub table : this) {
			if (DatabaseUtils.queryNumEntries(_SQLiteDatabase, TABLE_NAME,
					"InspID=" + table.InspID + " AND TabID=" + table.TabID) == 0)
				table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Comma-joined values of one column over the rows with Modified='Yes', e.g. "4,7,9"; "" when
	 * none.
	 */
	private String JoinNotUploaded(String column) {
		String ids = "";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{column}, "Modified='Yes'",
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids += (ids.length() == 0 ? "" : ",") + cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}

	public String QueryGetMainIDsNotUploaded() {
		return JoinNotUploaded("MainID");
	}

	public String QueryGetTabIDsNotUploaded() {
		return JoinNotUploaded("TabID");
	}

	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes' And Confirmed='Yes'", null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblWpWorkSub.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + InternalID, null);
	}

	/**
	 * Removes only rows that do not wait for upload.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}
}
