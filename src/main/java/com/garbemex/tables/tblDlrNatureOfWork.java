/*
 * Copies one nature-of-work row between a JDBC ResultSet row, ContentValues for the local SQLite
 * table of the same name, and an Android Cursor row. tblDlrNatureOfWorkArrayList fills an object
 * with UpdateValuesFromDB and stores it with insertValues, and cursorToTable rebuilds one from a
 * stored row.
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

public class tblDlrNatureOfWork {
	public static final String TABLE_NAME = "tblDlrNatureOfWork";

	public int NatureOfWorkID = 0;
	public String NatureOfWorkName = "";

	/**
	 * JDBC getInt gives 0 for an SQL NULL and getString gives null, so NatureOfWorkName can end up
	 * null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		NatureOfWorkID = rs.getInt("NatureOfWorkID");
		NatureOfWorkName = rs.getString("NatureOfWorkName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("NatureOfWorkID", "INTEGER"));
		columns.add(new QCDBColumn("NatureOfWorkName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("NatureOfWorkID", NatureOfWorkID);
		values.put("NatureOfWorkName", NatureOfWorkName);
		return values;
	}

	/**
	 * getColumnIndex gives -1 for a column absent from the cursor's projection, so the cursor must
	 * include both columns.
	 */
	public static tblDlrNatureOfWork cursorToTable(Cursor cursor) {
		tblDlrNatureOfWork row = new tblDlrNatureOfWork();
		row.NatureOfWorkID = cursor.getInt(cursor.getColumnIndex("NatureOfWorkID"));
		row.NatureOfWorkName = cursor.getString(cursor.getColumnIndex("NatureOfWorkName"));
		return row;
	}
}
