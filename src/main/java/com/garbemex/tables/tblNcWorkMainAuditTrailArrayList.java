package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblNcWorkMainAuditTrail rows paired with the local SQLite table. Call open() first.
 * The server's audit rows are not downloaded, so rows are only added here.
 */
public class tblNcWorkMainAuditTrailArrayList extends ArrayList<tblNcWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblNcWorkMainAuditTrail";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblNcWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Stores a snapshot of the record under the next Audit_ID, flagged new and waiting for upload.
	 */
	public void AddAuditTrail(tblNcWorkMain NcWorkMain) {
		ContentValues values = NcWorkMain.getContentValues();
		values.put("Audit_ID", GetNextAuditID());
		values.put("NewRec", "Yes");
		values.put("Modified", "N");
		values.put("Confirmed", "Yes");
		_SQLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		QuerySelect("NewRec='Yes' And Confirmed='Yes'");
	}

	public void MarkAsUploaded(int theInternalId) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + theInternalId, null);
	}

	private int GetNextAuditID() {
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) FROM " + TABLE_NAME, null);
		int nNext = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
		cursor.close();
		return nNext;
	}

	private void QuerySelect(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblNcWorkMainAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
