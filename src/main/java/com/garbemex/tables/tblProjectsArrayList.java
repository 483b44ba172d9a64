/*
 * Keeps tblProject rows in this list and in local SQLite, using a handle set by open(). Server
 * rows are appended and inserted together. querySelectAll reads stored projects back into the
 * list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblProjectsArrayList extends ArrayList<tblProject> {

	/**
	 * Must equal tblProject.TABLE_NAME, since tblProject.insertValues writes there while this
	 * class deletes and queries by its own copy.
	 */
	public static final String TABLE_NAME = "tblProject";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblProjectsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Rows are added in result-set order, so the list keeps the server's order.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblProject table = new tblProject();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	public void querySelectAll() {
		// A query with all null arguments selects every column of every row in no set order.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblProject.cursorToTable(cursor));
			// Appends to the existing list; call clear() first to get only stored rows.
			cursor.moveToNext();
		}
		cursor.close();
	}
}
