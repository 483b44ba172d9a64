/*
 * Holds tblQaWorkSubCustomer rows in a list and keeps them in step with a local SQLite table of
 * the same name. Build the instance with a Context and call open() before any database call. That
 * call sets the handle every method uses, and close() ends the session. Rows loaded from a JDBC
 * ResultSet are written with ExportDBDataToSQLite. The Query methods append rows from the local
 * table to this list. The flags Modified, NewRec and Confirmed select rows for upload, and
 * MarkAsUploaded and deleteAllData act on those same flags.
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

public class tblQaWorkSubCustomerArrayList extends ArrayList<tblQaWorkSubCustomer> {

	public static final String TABLE_NAME = "tblQaWorkSubCustomer";
	/**
	 * Created only by the Context constructor. An instance built with no arguments has no helper
	 * for open() or close().
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Null until open() assigns the writable database.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblQaWorkSubCustomerArrayList() {}

	public tblQaWorkSubCustomerArrayList(Context context) {
		super();
		_SQLiteDB = new QCSQLiteDB(context);
	}

	/**
	 * The object goes into the list, then into the table, in that order.
	 */
	public void AddQaWorkSub(tblQaWorkSubCustomer QaWorkSub) throws SQLException {
		this.add(QaWorkSub);
		QaWorkSub.insertValues(_SQLiteDatabase);
	}

	/**
	 * Only the table row changes here, and the list is left untouched.
	 */
	public void UpdateQaWorkSub(tblQaWorkSubCustomer QaWorkSub) throws SQLException {
		QaWorkSub.updateValues(_SQLiteDatabase);
	}

	/**
	 * Each remaining ResultSet row becomes a new object appended at the end. Existing entries are
	 * kept.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblQaWorkSubCustomer QaWorkSub;
		while (resultSet.next()) {
			QaWorkSub = new tblQaWorkSubCustomer();
			QaWorkSub.UpdateValuesFromDB(resultSet);
			add(QaWorkSub);
		}
	}

	/**
	 * Finds the largest InspID among rows of the active project and the settings tab. It falls
	 * back to 0 only when the cursor has no row.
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
		// Every other DB method relies on this having run first.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	// Load the result set into the ArrayList and write it to the internal DB
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		// The write step inserts the whole list, so objects present before this call are inserted
		// again along with the new ones.
		UpdateValuesFromDB(resultSet);
		writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() {
		for (tblQaWorkSubCustomer table : this) {
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends all table rows. Repeated calls accumulate duplicates because nothing clears the
	 * list.
	 */
	public void QuerySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}

	/**
	 * Both flags must equal the exact text 'Yes' for a row to be added.
	 */
	public void QuerySelectAllModifiedsAreYes() {
		Cursor cursor = _SQLiteDatabase
				.query(TABLE_NAME, null,
						"Modified='Yes' And Confirmed='Yes'",
						null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		cursor.close();
	}

	/**
	 * Builds a comma-separated MainID string from rows with Modified='Yes', whatever Confirmed
	 * holds. For example, rows with MainIDs 7 and 7 and 3 yield "7,7,3", and an empty result
	 * yields "".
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
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			// ncount is 0 only for the first row, which is the only one added without a comma in
			// front.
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
	 * Same loop as QueryGetMainIDsNotUploaded, but over the TabID field.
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
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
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
	 * Selects rows that are new and confirmed, adding them after whatever the list already holds.
	 */
	public void QuerySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"NewRec='Yes' And Confirmed='Yes'", null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			this.add(table);
			cursor.moveToNext();
		}

		cursor.close();
	}

	public tblQaWorkSubCustomer QuerySelectForItemIDAndLevelIds(int theItemID) {
		return tblQaWorkSubCustomer.querySelectForItemIDAndLevelIds(_SQLiteDatabase,
				theItemID);
	}

	/**
	 * Deletes rows whose Modified and NewRec are both 'N' or both empty and whose Confirmed is
	 * 'No'. Rows still flagged 'Yes' for upload are kept.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(
				TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ",
				null);
	}

	/**
	 * WhereStatement is passed as-is as the delete filter. With null, the whole table is emptied.
	 */
	public void DeleteRecs(String WhereStatement) {
		_SQLiteDatabase.delete(TABLE_NAME, WhereStatement, null);
	}

	// QueryGetQADetails
	public tblQaWorkSubCustomer QueryGetQADetails(int theInternalId) {
		// Returned unchanged when nothing matches, with isExisting at its default. When several
		// rows match, the last one is kept.
		tblQaWorkSubCustomer theQa = new tblQaWorkSubCustomer();
		String theWhere = "InternalID=" + theInternalId;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, theWhere,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			theQa = tblQaWorkSubCustomer.cursorToTable(cursor);
			theQa.isExisting = true;
			cursor.moveToNext();
		}

		cursor.close();

		return theQa;

	}// ends QueryGetQADetails

	/**
	 * The argument is the full WHERE clause for the query. Matches are marked isExisting and
	 * appended. An exception is printed, and the rows read before it remain in the list.
	 */
	public void QuerySelectAll4SelectedLocation(String theSiteLoc) {
		tblQaWorkSubCustomer theQa;
		int theProjectID = QCHelper.ActiveProject.PID;

		try {
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
					theSiteLoc, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				theQa = tblQaWorkSubCustomer.cursorToTable(cursor);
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
	 * Sets Modified and NewRec to 'N' and Confirmed to 'No' for this InternalID. The row leaves
	 * the upload queries and becomes eligible for deleteAllData.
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
