package com.garbemex.tables;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblDlrCount rows paired with the local table. Call open() before any DB method.
 */
public class tblDlrCountArrayList extends ArrayList<tblDlrCount> {

	public static final String TABLE_NAME = "tblDlrCount";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblDlrCountArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblDlrCount table = new tblDlrCount();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	/**
	 * Server lines of a report are skipped while the table still holds lines of it (DlrID and
	 * TabID), i.e. lines that deleteAllData kept because they wait for upload.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		for (tblDlrCount table : this) {
			if (DatabaseUtils.queryNumEntries(_SQLiteDatabase, TABLE_NAME,
					"DlrID=" + table.DlrID + " AND TabID=" + table.TabID) == 0)
				table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Removes only rows that do not wait for upload.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}
}
