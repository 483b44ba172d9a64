/*
 * Loads user-to-project mapping rows from a server ResultSet into this list and the local SQLite
 * table, and reads them back from that table. open() must be called before any method that uses
 * _SQLiteDatabase, which stays null until then. Both public queries share the private cursor loop.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblUserMappingArrayList extends ArrayList<tblUserMapping> {

	public static final String TABLE_NAME = "tblUserMapping";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblUserMappingArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblUserMapping table = new tblUserMapping();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	public void querySelectAll() {
		query(null, null);
	}

	/**
	 * Appends the mappings of this user, one per project.
	 */
	public void querySelectForUser(long uid) {
		// uid is bound as a String argument for the UID=? placeholder, so 42 becomes "42".
		query("UID=?", new String[] { String.valueOf(uid) });
	}

	private void query(String where, String[] args) {
		// Rows are appended after whatever the list already holds. On an empty result moveToFirst
		// fails and isAfterLast is already true, so nothing is added.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblUserMapping.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
