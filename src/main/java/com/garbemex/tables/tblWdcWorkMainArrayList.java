package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblWdcWorkMain rows paired with the local table. Call open() before any DB method.
 */
public class tblWdcWorkMainArrayList extends ArrayList<tblWdcWorkMain> {

	public static final String TABLE_NAME = "tblWdcWorkMain";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblWdcWorkMainArrayList(Context context) {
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
			tblWdcWorkMain table = new tblWdcWorkMain();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	/**
	 * A server record is skipped when the table still holds it (MainID and TabID), i.e. when
	 * deleteAllData kept it because it waits for upload.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		for (tblWdcWorkMain table : this) {
			if (DatabaseUtils.queryNumEntries(_SQLiteDatabase, TABLE_NAME,
					"MainID=" + table.MainID + " AND TabID=" + table.TabID) == 0)
				table.insertValues(_SQLiteDatabase);
		}
	}

	private void QueryWhere(String where) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblWdcWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void GetPendingToUploaded() {
		QueryWhere("(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'");
	}

	/**
	 * where is a condition without the WHERE keyword, as QCSelectTasksAct builds it.
	 */
	public void QueryGetPendingForAction(String where) {
		QueryWhere(where);
	}

	/**
	 * Removes only rows that do not wait for upload.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}
}
