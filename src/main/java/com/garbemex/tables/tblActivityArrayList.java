/*
 * Keeps downloaded activity rows in memory while writing them to the database file that
 * QCHelper.PathFileDbQCop names when the list is built. open must come before ExportDBDataToSQLite
 * or deleteAllData.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblActivityArrayList extends ArrayList<tblActivity> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblActivityArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Reads the ResultSet to its end and inserts each row on its own, with no transaction.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblActivity row = new tblActivity();
			row.UpdateValuesFromDB(rs);
			add(row);
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(tblActivity.TABLE_NAME, null, null);
	}
}
