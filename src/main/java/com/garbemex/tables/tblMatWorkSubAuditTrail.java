/*
 * Extends the check-list item with Audit_ID and stores it in tblMatWorkSubAuditTrail. It reuses
 * the parent's field mapping and adds the one column at each step.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Audit snapshot of a tblMatWorkSub item, kept in its own table. Audit_ID groups the snapshot
 * rows.
 */
public class tblMatWorkSubAuditTrail extends tblMatWorkSub {

	public static final String TABLE_NAME = "tblMatWorkSubAuditTrail";

	public int Audit_ID = 0;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// The parent sets NewRec and Modified to 'N', so a downloaded snapshot never counts as
		// waiting for upload.
		super.UpdateValuesFromDB(resultSet);
		Audit_ID = resultSet.getInt("Audit_ID");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = getColumns();
		// getColumns returns a new list, so appending here leaves tblMatWorkSub's schema
		// unchanged.
		tableColumns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	/**
	 * Overridden so the row goes to this table. The getContentValues called here is the overriding
	 * one, so Audit_ID is included.
	 */
	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Audit_ID", Audit_ID);
		return values;
	}

	public static tblMatWorkSubAuditTrail cursorToTable(Cursor cursor) {
		tblMatWorkSubAuditTrail table = new tblMatWorkSubAuditTrail();
		table.readCursor(cursor);
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		return table;
	}
}
