/*
 * Keeps check-list audit snapshots in their own table and in this list. After open(),
 * ExportDBDataToSQLite downloads snapshots, QuerySelectAllNewRecordsAreYes collects those waiting
 * for upload, MarkAsUploaded clears the flag, and deleteAllData removes the rest.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Audit snapshots of material check-list items. A snapshot made on this device waits for upload
 * while NewRec is "Yes"; downloaded ones carry "N".
 */
public class tblMatWorkSubAuditTrailArrayList extends ArrayList<tblMatWorkSubAuditTrail> {

	public static final String TABLE_NAME = "tblMatWorkSubAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblMatWorkSubAuditTrailArrayList(Context context) {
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
			tblMatWorkSubAuditTrail table = new tblMatWorkSubAuditTrail();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	/**
	 * Every server row is inserted with no check for an existing copy. Downloaded rows left from
	 * an earlier download therefore stay alongside the new ones unless deleteAllData runs first.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		for (tblMatWorkSubAuditTrail table : this)
			table.insertValues(_SQLiteDatabase);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblMatWorkSubAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Snapshots still waiting for upload are kept.
	 */
	public void deleteAllData() {
		// NewRec IS NULL is needed because NULL<>'Yes' is not true in SQL, so rows without a flag
		// would otherwise be kept.
		_SQLiteDatabase.delete(TABLE_NAME, "NewRec IS NULL OR NewRec<>'Yes'", null);
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + InternalID, null);
	}
}
