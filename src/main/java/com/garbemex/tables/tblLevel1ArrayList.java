/*
 * Copies server level-one locations into the local table and this list, and looks up a name by ID
 * or an ID by name; call open() first.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevel1ArrayList extends ArrayList<tblLevel1> {

	public static final String TABLE_NAME = "tblLevel1";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel1ArrayList(Context context) {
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
			tblLevel1 table = new tblLevel1();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	// strWhere has no "WHERE", e.g. " Level1ID=3"; "" when no row matches
	public String GetLevelName(String strWhere) {
		String strName = "";
		// strWhere goes into the SQL as written, and only the first row of the result is read.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, null);
		if (cursor.moveToFirst())
			strName = tblLevel1.cursorToTable(cursor).level1Name;
		cursor.close();
		return strName;
	}

	// 0 when no location has this name
	public int GetLevelID(String strName) {
		int nID = 0;
		// The name is bound as an argument; if several rows share it, the first row the cursor
		// returns wins, and without ORDER BY which one that is is not fixed.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "level1Name=?", new String[] { strName },
				null, null, null);
		if (cursor.moveToFirst())
			nID = tblLevel1.cursorToTable(cursor).Level1ID;
		cursor.close();
		return nID;
	}
}
