/*
 * Copies server tblItmDfcts rows into the local table and into this list; open() must run first,
 * as each other method uses the database it sets.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblItmDfctsArrayList extends ArrayList<tblItmDfcts> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblItmDfctsArrayList(Context context) {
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
			tblItmDfcts row = new tblItmDfcts();
			row.UpdateValuesFromDB(rs);
			add(row);
			row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		// Deletes all table rows; the list keeps what it already holds.
		_SQLiteDatabase.delete(tblItmDfcts.TABLE_NAME, null, null);
	}
}
