/*
 * Mirrors server tblPivotNcImage rows into this list and the local SQLite table through
 * ExportDBDataToSQLite, reads the table back with querySelectAll, and empties it with
 * deleteAllData. open() must be called first, since only it sets the writable database.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPivotNcImageArrayList extends ArrayList<tblPivotNcImage> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblPivotNcImageArrayList(Context context) {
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
			tblPivotNcImage row = new tblPivotNcImage();
			row.UpdateValuesFromDB(rs);
			add(row);
			// Insert runs for every row with no existence check, so repeated exports without
			// deleteAllData store duplicates.
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(tblPivotNcImage.TABLE_NAME, null, null);
	}

	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(tblPivotNcImage.TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblPivotNcImage.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
