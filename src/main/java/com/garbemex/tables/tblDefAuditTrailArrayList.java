/*
 * Reads audit rows that wait for upload from the local table into this list, and resets a row's
 * flags once it has been uploaded.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblDefAuditTrail rows paired with the local SQLite table. Call open() first. The
 * server's audit rows are not downloaded, so rows are only added here.
 */
public class tblDefAuditTrailArrayList extends ArrayList<tblDefAuditTrail> {

	public static final String TABLE_NAME = "tblDefAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblDefAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void querySelectAllNewRecordsAreYes() {
		// Appends matching rows without clearing the list first, so calling this twice lists each
		// row twice.
		QuerySelect("NewRec='Yes' And Confirmed='Yes'");
	}

	public void MarkAsUploaded(int theInternalId) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		// The flags go back to N, N and No, so the row stops matching the selection above. Only
		// that row changes, since InternalID is the table's autoincrement key.
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + theInternalId, null);
	}

	private void QuerySelect(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere, null, null, null, null);
		// On an empty result moveToFirst fails and isAfterLast is true, so the loop adds nothing.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDefAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
