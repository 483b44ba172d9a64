/*
 * Synchronises tblPivotMatImage rows with the local SQLite table while keeping photos taken on the
 * device. deleteAllData removes only rows whose NewRec is not 'Yes', and ExportDBDataToSQLite then
 * skips any server row whose ImageName is already stored. GetNewRecordsAreYes loads the pending
 * photos for one tblMatWorkSub, and open() must run before any data method.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPivotMatImageArrayList extends ArrayList<tblPivotMatImage> {
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase;

	public tblPivotMatImageArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblPivotMatImage row = new tblPivotMatImage();
			row.UpdateValuesFromDB(rs);
			add(row);
			// a photo still waiting for upload keeps its own row
			if (DatabaseUtils.queryNumEntries(_SQLiteDatabase, tblPivotMatImage.TABLE_NAME, "ImageName=?",
					new String[] { String.valueOf(row.ImageName) }) == 0)
				row.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		// NewRec IS NULL is needed because NULL!='Yes' is not true in SQL, so rows with a NULL
		// flag would otherwise survive.
		_SQLiteDatabase.delete(tblPivotMatImage.TABLE_NAME, "NewRec IS NULL OR NewRec!='Yes'", null);
	}

	public void querySelectAll() {
		querySelect(null);
	}

	private void querySelect(String strWhere) {
		Cursor cursor = _SQLiteDatabase.query(tblPivotMatImage.TABLE_NAME, null, strWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblPivotMatImage.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void GetNewRecordsAreYes(tblMatWorkSub matWorkSub) {
		// Example: InspID 5, PrjID 2 and TabID 1 give NewRec='Yes' And InspID=5 And PrjID=2 And
		// TabID=1, and the matching rows are appended to the list.
		querySelect("NewRec='Yes' And InspID=" + matWorkSub.InspID + " And PrjID=" + matWorkSub.PrjID
				+ " And TabID=" + matWorkSub.TabID);
	}

	public void DeleteRecs(String strWhereCondition) {
		_SQLiteDatabase.delete(tblPivotMatImage.TABLE_NAME, strWhereCondition, null);
	}
}
