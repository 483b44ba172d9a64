/*
 * Keeps tblLocalMaxIDs rows both in this list and in the local SQLite table: Add and
 * ExportDBDataToSQLite write each row to both, QuerySelectAll reads the table back into the list,
 * and DeleteAllData empties the table. open() must run before any of these, since they all use the
 * database it fetches.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLocalMaxIDsArrayList extends ArrayList<tblLocalMaxIDs> {

	public static final String TABLE_NAME = "tblLocalMaxIDs";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblLocalMaxIDsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void Add(tblLocalMaxIDs maxIDs) {
		add(maxIDs);
		maxIDs.insertValues(_SQLiteDatabase);
	}

	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblLocalMaxIDs table = new tblLocalMaxIDs();
			table.UpdateValuesFromDB(resultSet);
			Add(table);
		}
	}

	/**
	 * Appends without clearing the list; for an empty table isAfterLast is already true after
	 * moveToFirst, so nothing is added.
	 */
	public void QuerySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblLocalMaxIDs.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void DeleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
