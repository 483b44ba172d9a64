/*
 * Copies update-list rows from a server ResultSet into this list and the local SQLite table, and
 * reads them back from that table. The constructor only builds the QCSQLiteDB helper. open() must
 * run before ExportDBDataToSQLite, deleteAllData or querySelectAll, because _SQLiteDatabase stays
 * null until it does.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblUpdationListArrayList extends ArrayList<tblUpdationList> {

	public static final String TABLE_NAME = "tblUpdationList";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblUpdationListArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Each row read is both appended to the list and inserted into the table; the list keeps the
	 * row whatever insert returns.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblUpdationList table = new tblUpdationList();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * strWhere is the condition without "WHERE", e.g. "VerNo='2.1'"; null reads every row.
	 */
	public void querySelectAll(String strWhere) {
		// The list is not cleared first, so two calls with the same condition leave two copies of
		// each matching row in it.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblUpdationList.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
