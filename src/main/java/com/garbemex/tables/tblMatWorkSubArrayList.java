package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblMatWorkSub rows paired with the local table. Call open() before any DB method.
 */
public class tblMatWorkSubArrayList extends ArrayList<tblMatWorkSub> {

	public static final String TABLE_NAME = "tblMatWorkSub";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblMatWorkSubArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddMatWorkSub(tblMatWorkSub MatWorkSub) {
		add(MatWorkSub);
		MatWorkSub.insertValues(_SQLiteDatabase);
	}

	/**
	 * Writes the item over its row, found by InternalID. An item without InternalID carries only
	 * ItemID and Confirmed (as QCMatReportAct.StoreConfirm builds it): then only Confirmed is
	 * written, on the item with that ItemID of QCHelper.tblMatMain.
	 */
	public void UpdateMatWorkSub(tblMatWorkSub MatWorkSub) {
		if (MatWorkSub.InternalID > 0) {
			_SQLiteDatabase.update(TABLE_NAME, MatWorkSub.getContentValues(),
					"InternalID=" + MatWorkSub.InternalID, null);
		} else {
			tblMatWorkMain main = QCHelper.tblMatMain;
			ContentValues values = new ContentValues();
			values.put("Confirmed", MatWorkSub.Confirmed);
			_SQLiteDatabase.update(TABLE_NAME, values, "ItemID=" + MatWorkSub.ItemID
					+ " AND PrjID=" + main.PrjID + " AND MainID=" + main.MainID
					+ " AND TabID=" + main.TabID, null);
		}
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblMatWorkSub table = new tblMatWorkSub();
			table.UpdateValuesFromDB(resultSet);
			add(table);
		}
	}

	/**
	 * A server item is skipped when the table still holds it (InspID and TabID), i.e. when
	 * deleteAllData kept it because it waits for upload.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		UpdateValuesFromDB(resultSet);
		for (tblMatWorkSub table : this) {
			if (DatabaseUtils.queryNumEntries(_SQLiteDatabase, TABLE_NAME,
					"InspID=" + table.InspID + " AND TabID=" + table.TabID) == 0)
				table.insertValues(_SQLiteDatabase);
		}
	}

	private void QueryWhere(String where) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblMatWorkSub table = tblMatWorkSub.cursorToTable(cursor);
			table.isExisting = true;
			add(table);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * where is a whole condition without the WHERE keyword.
	 */
	public void QuerySelectAll4SelectedLocation(String where) {
		QueryWhere(where);
	}

	public void QuerySelectAllNewRecordsAreYes() {
		QueryWhere("NewRec='Yes' And Confirmed='Yes'");
	}

	public void QuerySelectAllModifiedsAreYes() {
		QueryWhere("Modified='Yes' And Confirmed='Yes'");
	}

	/**
	 * Comma-joined values of one column over the rows with Modified='Yes', e.g. "4,7,9"; "" when
	 * none.
	 */
	private String JoinNotUploaded(String column) {
		String ids = "";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{column}, "Modified='Yes'",
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids += (ids.length() == 0 ? "" : ",") + cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}

	public String QueryGetMainIDsNotUploaded() {
		return JoinNotUploaded("MainID");
	}

	public String QueryGetTabIDsNotUploaded() {
		return JoinNotUploaded("TabID");
	}

	/**
	 * Removes only rows that do not wait for upload.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME,
				"((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}

	public void DeleteRecs(String where) {
		_SQLiteDatabase.delete(TABLE_NAME, where, null);
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		values.put("Confirmed", "No");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=" + InternalID, null);
	}
}
