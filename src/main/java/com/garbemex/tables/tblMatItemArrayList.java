/*
 * Loads material items from a JDBC result set into this list and the local SQLite table, and can
 * read back the items of one group. open() must run before any database method, since they all use
 * the database it fetches.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatItemArrayList extends ArrayList<tblMatItem> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblMatItemArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblMatItem row = new tblMatItem();
			row.UpdateValuesFromDB(rs);
			add(row);
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(tblMatItem.TABLE_NAME, null, null);
	}

	/**
	 * Appends the check-list items of the group.
	 */
	public void getChkListItems(Context context, int GroupID) throws SQLException {
		// GroupID is an int, so the where clause is plain SQL such as GroupID=12; matching rows
		// are appended without clearing the list.
		Cursor cursor = _SQLiteDatabase.query(tblMatItem.TABLE_NAME, null, "GroupID=" + GroupID, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblMatItem.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
