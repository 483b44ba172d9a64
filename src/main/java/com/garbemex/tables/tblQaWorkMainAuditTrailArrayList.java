/*
 * Keeps the local audit trail of QA main records in step with the server. AddAuditTrail writes
 * device snapshots flagged for upload, and QuerySelectAllNewRecordsAreYes loads them into this
 * list. MarkAsUploaded clears a sent row's flags, and deleteAllData then drops every row that is
 * not flagged. ExportDBDataToSQLite adds server rows without replacing flagged local ones, and
 * each database method uses the connection that open() sets.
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
 * List of tblQaWorkMainAuditTrail rows paired with the local SQLite table. Call open() first.
 */
public class tblQaWorkMainAuditTrailArrayList extends ArrayList<tblQaWorkMainAuditTrail> {

	public static final String TABLE_NAME = "tblQaWorkMainAuditTrail";
	/**
	 * Condition of a row that waits for upload.
	 */
	private static final String KEEP = "(NewRec='Yes' Or Modified='Yes')";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblQaWorkMainAuditTrailArrayList(Context context) {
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
	public void AddAuditTrail(tblQaWorkMain QaWorkMain) {
		ContentValues values = QaWorkMain.getContentValues();
		// Computed over the whole table, so it spans every TabID and record.
		values.put("Audit_ID", GetNextAuditID());
		values.put("NewRec", "Yes");
		// With NewRec and Confirmed both 'Yes', the snapshot matches
		// QuerySelectAllNewRecordsAreYes at once.
		values.put("Modified", "N");
		values.put("Confirmed", "Yes");
		_SQLiteDatabase.insert(TABLE_NAME, null, values);
	}

	// A server row with the Audit_ID and TabID of a flagged local row is skipped.
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblQaWorkMainAuditTrail table = new tblQaWorkMainAuditTrail();
			table.UpdateValuesFromDB(resultSet);
			if (!IsAny("Audit_ID=" + table.Audit_ID + " And TabID=" + table.TabID + " And " + KEEP)) {
				add(table);
				table.insertValues(_SQLiteDatabase);
			}
		}
	}

	public void QuerySelectAllNewRecordsAreYes() {
		QuerySelect("NewRec='Yes' And Confirmed='Yes'");
	}

	public void MarkAsUploaded(int theInternalId) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		// With no 'Yes' flag left, the row is removed by the next deleteAllData.
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + theInternalId, null);
	}

	public void deleteAllData() {
		// IS NOT also counts a NULL flag as not 'Yes', so rows with NULL flags are removed too.
		_SQLiteDatabase.delete(TABLE_NAME, "NewRec IS NOT 'Yes' And Modified IS NOT 'Yes'", null);
	}

	private int GetNextAuditID() {
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) FROM " + TABLE_NAME, null);
		// Example: with Audit_IDs 5 and 41 stored, MAX gives 41 and the next ID is 42.
		int nNext = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
		cursor.close();
		return nNext;
	}

	private void QuerySelect(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere, null, null, null, null);
		// Rows are appended without clearing the list; an empty result adds nothing, because
		// isAfterLast is already true.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblQaWorkMainAuditTrail.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	private boolean IsAny(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"InternalID"}, theWhere, null, null, null, null);
		boolean bFound = cursor.getCount() > 0;
		cursor.close();
		return bFound;
	}
}
