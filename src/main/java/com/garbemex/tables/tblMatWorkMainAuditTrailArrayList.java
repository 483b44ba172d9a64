/*
 * Keeps audit snapshots of material inspection records in their own SQLite table and in this list.
 * After open(), AddAuditTrail appends and inserts a snapshot, the query methods append matching
 * rows in Audit_ID order, and MarkAsUploaded clears a row's NewRec flag.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Audit snapshots of material inspection records. A snapshot waits for upload while NewRec is
 * "Yes".
 */
public class tblMatWorkMainAuditTrailArrayList extends ArrayList<tblMatWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblMatWorkMainAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblMatWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Stores a snapshot of the record with the next Audit_ID.
	 */
	public void AddAuditTrail(tblMatWorkMain MatWorkMain) throws SQLException {
		tblMatWorkMainAuditTrail table = new tblMatWorkMainAuditTrail(MatWorkMain, _SQLiteDatabase);
		add(table);
		table.insertValues(_SQLiteDatabase);
	}

	private void QueryWhere(String where) {
		// Rows are appended in ascending Audit_ID order. The list is not cleared first, so
		// repeated queries add to what it already holds.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, "Audit_ID");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblMatWorkMainAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * The snapshots of one record (PrjID, MainID and TabID), oldest first.
	 */
	public void GetAuditTrails(tblMatWorkMain MatWorkMain) {
		QueryWhere("PrjID=" + MatWorkMain.PrjID + " AND MainID=" + MatWorkMain.MainID
				+ " AND TabID=" + MatWorkMain.TabID);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		QueryWhere("NewRec='Yes'");
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		// An empty NewRec no longer matches QuerySelectAllNewRecordsAreYes, so the snapshot is not
		// picked for upload again.
		values.put("NewRec", "");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + InternalID, null);
	}
}
