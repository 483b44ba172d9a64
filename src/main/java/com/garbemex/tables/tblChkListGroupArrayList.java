/*
 * Mirrors tblChkListGroup rows from a server ResultSet into this list and into the local SQLite
 * table. open() must run first, because ExportDBDataToSQLite and deleteAllData both use the handle
 * it stores.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblChkListGroupArrayList extends ArrayList<tblChkListGroup> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblChkListGroupArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Each row is added to the list and then inserted. The list is never cleared, so a second
	 * export repeats every row in the list and, unless deleteAllData ran in between, in the table
	 * too.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblChkListGroup row = new tblChkListGroup();
			row.UpdateValuesFromDB(rs);
			add(row);
			row.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * A null where clause removes every row of the table, but the in-memory list keeps what it
	 * holds.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(tblChkListGroup.TABLE_NAME, null, null);
	}
}
