/*
 * Pairs a list of tblPivotWpChkListImage rows with their local SQLite table through a handle that
 * open() sets. Rows from the server go into the list and the table together, and querySelectAll
 * adds the stored rows to the list. close() closes the helper that supplied the handle.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPivotWpChkListImageArrayList extends ArrayList<tblPivotWpChkListImage> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblPivotWpChkListImageArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		// Each server row is added to the list before it is inserted, so the list holds every row
		// read in this loop.
		while (rs.next()) {
			tblPivotWpChkListImage row = new tblPivotWpChkListImage();
			row.UpdateValuesFromDB(rs);
			add(row);
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(tblPivotWpChkListImage.TABLE_NAME, null, null);
	}

	/**
	 * Appends to the list without clearing it, so calling this twice leaves each stored row in the
	 * list twice.
	 */
	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(tblPivotWpChkListImage.TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblPivotWpChkListImage.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
