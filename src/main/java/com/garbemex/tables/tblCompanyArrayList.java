/*
 * Loads companies from the server into this list and the local SQLite table, and looks up a
 * company's compID by its compCode. open() must run before any method that touches
 * _SQLiteDatabase.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblCompanyArrayList extends ArrayList<tblCompany> {

	public static final String TABLE_NAME = "tblCompany";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblCompanyArrayList(Context context) {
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
			tblCompany table = new tblCompany();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * compID of the company with this code, or 0 when there is none.
	 */
	public int GetLevelID(String compCode) {
		int nID = 0;
		// compCode is passed as a bound argument, so quotes in a code need no escaping. When
		// several rows share the code, only the first row the cursor returns is used.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "compCode=?", new String[] { compCode },
				null, null, null);
		if (cursor.moveToFirst())
			nID = tblCompany.cursorToTable(cursor).compID;
		cursor.close();
		return nID;
	}
}
