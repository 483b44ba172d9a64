/*
 * Downloads RFI audit snapshots. ExportDBDataToSQLite first appends every server row to this list,
 * then inserts each listed row into the local table, and deleteAllData empties the whole table.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * RFI audit snapshots as downloaded; this device makes none. Call open() before any DB method.
 */
public class tblRFIWorkMainAuditTrailArrayList extends ArrayList<tblRFIWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblRFIWorkMainAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblRFIWorkMainAuditTrailArrayList(Context context) {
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
			tblRFIWorkMainAuditTrail table = new tblRFIWorkMainAuditTrail();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		// No duplicate check is made; rows already stored stay unless deleteAllData runs first.
		for (tblRFIWorkMainAuditTrail table : this)
			table.insertValues(_SQLiteDatabase);
	}

	public void deleteAllData() {
		// A null where clause removes every row.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
