package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblNcWorkMain rows (observations) paired with the local SQLite table. Call open() before
 * any DB method.
 */
public class tblNcWorkMainArrayList extends ArrayList<tblNcWorkMain> {

	public static final String TABLE_NAME = "tblNcWorkMain";
	// Rows flagged here are local work: a download neither deletes nor overwrites them.
	private static final String KEEP = "(NewRec='Yes' Or Modified='Yes')";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblNcWorkMainArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * A server row with the MainID and TabID of a flagged local row is skipped, so the local
	 * version stays until it is uploaded.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblNcWorkMain table = new tblNcWorkMain();
			table.UpdateValuesFromDB(resultSet);
			if (!IsAny("MainID=" + table.MainID + " And TabID=" + table.TabID + " And " + KEEP)) {
				add(table);
				table.insertValues(_SQLiteDatabase);
			}
		}
	}

	// Rows waiting for upload: confirmed, and new or changed.
	public void GetPendingToUploaded() {
		QuerySelect("Confirmed='Yes' And " + KEEP);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		QuerySelect("NewRec='Yes' And Confirmed='Yes'");
	}

	public void QuerySelectAllModifiedsAreYes() {
		QuerySelect("Modified='Yes' And Confirmed='Yes'");
	}

	// Serves the upload of an older version's database and does the same as GetPendingToUploaded.
	public void GetPendingToUploadedForPrevVersion() {
		GetPendingToUploaded();
	}

	// Comma-joined MainIDs of the rows with Modified='Yes', e.g. "4,7,9"; "" when there are none.
	public String QueryGetMainIDsNotUploaded() {
		return JoinModified("MainID");
	}

	// The TabIDs of the same rows, in the same order, duplicates kept.
	public String QueryGetTabIDsNotUploaded() {
		return JoinModified("TabID");
	}

	// theWhere is a condition without the WHERE keyword, as QCSelectTasksAct builds it.
	public void QueryGetPendingForAction(String theWhere) {
		QuerySelect(theWhere);
	}

	public void MarkAsUploaded(int theInternalId) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + theInternalId, null);
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, "NewRec IS NOT 'Yes' And Modified IS NOT 'Yes'", null);
	}

	private void QuerySelect(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblNcWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	private String JoinModified(String theColumn) {
		String theIDs = "";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{theColumn}, "Modified='Yes'", null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			theIDs = theIDs + (theIDs.length() == 0 ? "" : ",") + cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		return theIDs;
	}

	private boolean IsAny(String theWhere) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"InternalID"}, theWhere, null, null, null, null);
		boolean bFound = cursor.getCount() > 0;
		cursor.close();
		return bFound;
	}
}
