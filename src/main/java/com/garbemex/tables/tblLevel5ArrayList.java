/*
 * Loads tblLevel5 rows from a JDBC result set into this list and the local SQLite table. Call
 * open() first, since ExportDBDataToSQLite and deleteAllData use the database it fetches, which
 * stays null until then.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevel5ArrayList extends ArrayList<tblLevel5> {

	public static final String TABLE_NAME = "tblLevel5";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel5ArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Rows are appended, so calling this twice keeps both batches in the list and the table; an
	 * empty result set changes nothing.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblLevel5 table = new tblLevel5();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
