/*
 * Keeps tblQaWorkSub rows in an in-memory list and mirrors them to a local SQLite table through
 * one writable handle. First call open() on an instance built with a Context. Every insert,
 * update, query and delete then uses the handle that open() sets, and close() releases it at the
 * end. Rows arrive in two ways. A JDBC ResultSet is read and then inserted by
 * ExportDBDataToSQLite, or the Query methods read the local table and append to this list. The
 * text flags Modified, NewRec and Confirmed decide which rows are picked for upload, which ones
 * MarkAsUploaded resets and which ones deleteAllData removes.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblQaWorkSubArrayList extends ArrayList<tblQaWorkSub> {

	public static final String TABLE_NAME = "tblQaWorkSub";
	/**
	 * Only the Context constructor creates this, so the no-argument constructor cannot reach
	 * open() or close().
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Stays null until open() runs.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblQaWorkSubArrayList() {}

	public tblQaWorkSubArrayList(Context context) {
		super();
		_SQLiteDB = new QCSQLiteDB(context);
	}

	/**
	 * Adds the object to the list first, then inserts that same object into the local table.
	 */
	public void AddQaWorkSub(tblQaWorkSub QaWorkSub) throws SQLException {
		this.add(QaWorkSub);
		QaWorkSub.insertValues(_SQLiteDatabase);
	}

	/**
	 * Writes the object's values to the table, but leaves the list as it is.
	 */
	public void UpdateQaWorkSub(tblQaWorkSub QaWorkSub) throws SQLException {
		QaWorkSub.updateValues(_SQLiteDatabase);
	}

	/**
	 * Appends one new object for each remaining ResultSet row, in cursor order, and does not clear
	 * the entries already in the list.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblQaWorkSub QaWorkSub;
		while (resultSet.next()) {
			QaWorkSub = new tblQaWorkSub();
			QaWorkSub.UpdateValuesFromDB(resultSet);
			add(QaWorkSub);
		}
	}

	/**
	 * Takes the highest InspID, limited to the active project and the tab from the settings. The
	 * result stays 0 only if the cursor returns no row.
	 */
	public int GetInspectionIdMax() {
		String Qry = " WHERE PrjID=" + QCHelper.ActiveProject.PID
				+ " AND TabID=" + QCHelper.Settings.TabID;
		String sql = "SELECT MAX(InspID) AS InspID FROM "
				+ TABLE_NAME + Qry;
		Cursor cursor = _SQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		int InspectionId = 0;
		if (!cursor.isAfterLast())
			InspectionId = cursor.getInt(cursor
					.getColumnIndex("InspID"));
		cursor.close();
		return InspectionId;
	}

	// ******************* DB methods **************************
	public void open() throws SQLException {
		// Must run before any other DB method in this class.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	// Load the result set into the ArrayList and write it to the internal DB
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		// The insert step inserts every object now in the list, including objects loaded before
		// this call, not only the rows just read.
		UpdateValuesFromDB(resultSet);
		writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() {
		for (tblQaWorkSub table : this) {
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends every row of the table. The list is not cleared first, so a second call adds each
	 * row again.
	 */
	public void QuerySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}

	/**
	 * Matches the exact string 'Yes' in both flags, so rows must be both modified and confirmed.
	 */
	public void QuerySelectAllModifiedsAreYes() {
		Cursor cursor = _SQLiteDatabase
				.query(TABLE_NAME, null,
						"Modified='Yes' And Confirmed='Yes'",
						null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		cursor.close();
	}

	/**
	 * Joins the MainID of each row with Modified='Yes' into one comma-separated string; Confirmed
	 * is not checked here. For example, MainIDs 4, 9 and 12 give "4,9,12", no rows give "", and
	 * repeated IDs are kept.
	 */
	public String QueryGetMainIDsNotUploaded() {
		String theMainIDs = "";
		Cursor cursor = _SQLiteDatabase
				.query(TABLE_NAME, null,
						"Modified='Yes'", null, null,
						null, null);

		cursor.moveToFirst();
		int ncount = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			// The first ID goes in without a leading comma, and each later ID is prefixed with
			// ",".
			if (ncount == 0)
				theMainIDs = theMainIDs + table.MainID;
			else
				theMainIDs = theMainIDs + "," + table.MainID;

			ncount = ncount + 1;
			cursor.moveToNext();
		}

		cursor.close();
		return theMainIDs;
	}

	/**
	 * Walks the rows the same way as QueryGetMainIDsNotUploaded, but collects TabID instead.
	 */
	public String QueryGetTabIDsNotUploaded() {
		String theTabIDs = "";
		Cursor cursor = _SQLiteDatabase
				.query(TABLE_NAME, null,
						"Modified='Yes'", null, null,
						null, null);

		cursor.moveToFirst();
		int ncount = 0;
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			if (ncount == 0)
				theTabIDs = theTabIDs + table.TabID;
			else
				theTabIDs = theTabIDs + "," + table.TabID;

			ncount = ncount + 1;
			cursor.moveToNext();
		}

		cursor.close();
		return theTabIDs;
	}

	/**
	 * Picks rows flagged both new and confirmed, and appends them without clearing the list.
	 */
	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"NewRec='Yes' And Confirmed='Yes'", null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSub table = tblQaWorkSub.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		cursor.close();
	}

	public tblQaWorkSub QuerySelectForItemIDAndLevelIds(int theItemID) {
		return tblQaWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase,
				theItemID);
	}

	/**
	 * Removes only rows whose Modified and NewRec are both 'N' or both empty and whose Confirmed
	 * is 'No'. Rows still flagged 'Yes' for upload therefore stay.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(
				TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ",
				null);
	}

	/**
	 * The caller's text becomes the whole WHERE clause. Passing null deletes every row.
	 */
	public void DeleteRecs(String WhereStatement) {
		_SQLiteDatabase.delete(TABLE_NAME, WhereStatement, null);
	}

	// QueryGetQADetails
	public tblQaWorkSub QueryGetQADetails(int theInternalId) {
		// With no match a fresh object is returned and isExisting keeps its default. With several
		// matches the last row wins.
		tblQaWorkSub theQa = new tblQaWorkSub();
		String theWhere = "InternalID=" + theInternalId;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			theQa = tblQaWorkSub.cursorToTable(cursor);
			theQa.isExisting = true;
			cursor.moveToNext();
		}

		cursor.close();

		return theQa;

	}// ends QueryGetQADetails

	/**
	 * theSiteLoc is used as the WHERE clause. Each matched row is flagged isExisting and appended.
	 * Any exception is printed, and rows added before it stay in the list.
	 */
	public void QuerySelectAll4SelectedLocation(String theSiteLoc) {
		tblQaWorkSub theQa;
		int theProjectID = QCHelper.ActiveProject.PID;

		try {
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
					theSiteLoc, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				theQa = tblQaWorkSub.cursorToTable(cursor);
				theQa.isExisting = true;
				this.add(theQa);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets the three flags on rows with this InternalID. These rows then drop out of the
	 * Modified='Yes' and NewRec='Yes' queries and match deleteAllData's filter.
	 */
	public void MarkAsUploaded(int theInternalId) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		String theWhere = "InternalID=" + theInternalId;
		_SQLiteDatabase.update(TABLE_NAME, values, theWhere, null);

	}

};
