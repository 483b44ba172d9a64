/*
 * Caches tblSubActivity rows, filling the list from a JDBC ResultSet or from the local SQLite
 * table, and writes them back through the handle that open() sets. open() must be called on an
 * instance made with a Context before any query, and close() releases the helper. Every loading
 * method appends, so repeated calls accumulate rows. GetFlats joins the sub-activity, activity and
 * package tables to build display names for the sub-activities referenced in tblActivityRegister.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblSubActivityArrayList extends ArrayList<tblSubActivity> {

	public static final String TABLE_NAME = "tblSubActivity";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Only isAnyDataAvailable_selectQuery requests these columns. The other queries fetch all
	 * columns.
	 */
	private String[] _AllColumns = { 
			"SubActID",
			"ActivityID",
			"SubActName",
			"Unit",
			"BoqTotal"
	};

	public tblSubActivityArrayList() {
		super();
	}

	public tblSubActivityArrayList(Context context) {
		super();
		// The no-argument constructor skips this, leaving no helper for open().
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblSubActivity addObject;

		while (resultSet.next()) {
			addObject = new tblSubActivity();
			addObject.UpdateValuesFromDB(resultSet);
			add(addObject);
		}
	}

	// ******************* DB methods **************************
	public void open() throws SQLException {
		// Must precede every query, insert and delete in this class.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	// Load the result set into the ArrayList and write it to the internal DB
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		// The insert step covers every object in the list, including objects loaded by earlier
		// calls.
		UpdateValuesFromDB(resultSet);
		writeDataToSQLite();
	}

	public void writeDataToSQLite() {
		for (tblSubActivity addObject : this) {
			addObject.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Fetches the listed columns of all rows and reads the cursor's row count. Returns true when
	 * at least one row exists.
	 */
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				_AllColumns, null, null, null, null, null);
		cursor.moveToFirst();

		int NumberOfRows = cursor.getCount();
		cursor.close();
		return NumberOfRows > 0;
	}

	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				null, null, null, null, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			tblSubActivity addObject = tblSubActivity.cursorToTable(cursor);
			this.add(addObject);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Appends rows whose SubActID equals the argument. Nothing is added when none match.
	 */
	public void GetSingleRec(int theSubActID) {
		String theSubActIDClause = "SubActID=" + theSubActID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				theSubActIDClause, null, null, null, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			tblSubActivity addObject = tblSubActivity.cursorToTable(cursor);
			this.add(addObject);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * Loads the sub-activities registered for the given where clause, named
	 * "Package: Activity: SubActivity".
	 * @param theSubActWhereStatement where clause on tblActivityRegister
	 */
	public void GetFlats(String theSubActWhereStatement) {
		// The caller's clause picks SubActIDs from tblActivityRegister, and IN only tests
		// membership. Names are joined with ': ' and sorted on the joined text; for example,
		// package "A", activity "B" and sub-activity "C" give "A: B: C". The inner joins drop
		// sub-activities that have no matching activity or package row.
		String Qry = "SELECT SubActID"
                + ", L3.ActivityID, (L1.PackageName || ': ' || L2.AcitivtyName"
                + " || ': ' || L3.SubActName"
                + ") As SubActName FROM "
                + TABLE_NAME + " L3"
                + " INNER JOIN tblActivty L2 ON L2.ActivityID=L3.ActivityID"
                + " INNER JOIN tblPackage L1 ON L1.PackageID=L2.PackageID"
                + " WHERE L3.SubActID IN (SELECT Distinct "
                + "SubActID FROM tblActivityRegister"
                + " WHERE "
                + theSubActWhereStatement
				+ ") ORDER BY SubActName";

		Cursor cursor = _SQLiteDatabase.rawQuery(Qry, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity addObject = tblSubActivity.cursorToTable(cursor);
			this.add(addObject);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}

	public void GetBoqUnit (int TabID) {
		
	}
	
	public void getSubTradeItems(Context context, int tradeID)
			throws SQLException {

		// Appends sub-activities whose ActivityID equals tradeID.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"ActivityID=" + tradeID, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity addObject = tblSubActivity.cursorToTable(cursor);
			this.add(addObject);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
	}

	public ArrayList<String> queryGetAllSubActNamesList() {
		// Returns a new list of names in cursor order, and this list is not changed.
		ArrayList<String> theList = new ArrayList<String>();

		String[] AllFields = { "SubActName" };

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				AllFields, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			theList.add(cursor.getString((cursor
					.getColumnIndex("SubActName"))));
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();

		return theList;
	}

	public void deleteAllData() {
		// Clears the whole table, with no flag filter.
		_SQLiteDatabase.delete(TABLE_NAME, null, null); // delete all rows
	}

	public boolean isAnyDataAvailable() {
		// COUNT(SubActID) counts only rows with a non-null SubActID. The aggregate's one row holds
		// that count.
		String Qry = "SELECT COUNT(SubActID"
				+ ") AS " + "nSubItmIDs FROM "
				+ TABLE_NAME;
		Cursor cursor = _SQLiteDatabase.rawQuery(Qry, null);
		cursor.moveToFirst();
		long nSubItmIDs = 0;
		if (!cursor.isAfterLast()) {
			nSubItmIDs = cursor.getLong(cursor.getColumnIndex("nSubItmIDs"));
		}
		cursor.close();
		return (nSubItmIDs > 0);
	}
};
