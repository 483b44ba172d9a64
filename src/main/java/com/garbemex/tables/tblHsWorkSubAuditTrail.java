/*
 * Extends the tblHsWorkSub record with an Audit_ID so each snapshot is stored in its own SQLite
 * table; every read and write path runs the parent's version first and then handles Audit_ID
 * alone.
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
 * Audit snapshot of a tblHsWorkSub row: every field of the parent plus Audit_ID.
 */
public class tblHsWorkSubAuditTrail extends tblHsWorkSub {
	public static final String TABLE_NAME = "tblHsWorkSubAuditTrail";

	public int Audit_ID = 0;

	@Override
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		super.UpdateValuesFromDB(resultSet);
		// The server result set must carry Audit_ID besides every parent column.
		Audit_ID = resultSet.getInt("Audit_ID");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> columns = getColumns();
		// The audit table gets the parent's columns with Audit_ID added last.
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	@Override
	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		// TABLE_NAME resolves to this class's constant, so rows go to the audit table.
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Audit_ID", Audit_ID);
		return values;
	}

	public static tblHsWorkSubAuditTrail cursorToTable(Cursor cursor) {
		tblHsWorkSubAuditTrail table = readCursor(new tblHsWorkSubAuditTrail(), cursor);
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		return table;
	}
}
