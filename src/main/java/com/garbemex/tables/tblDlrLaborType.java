/*
 * Copies one labor-type row between a JDBC ResultSet row, ContentValues for the local SQLite table
 * of the same name, and an Android Cursor row. tblDlrLaborTypeArrayList reads each server row with
 * UpdateValuesFromDB and stores it with insertValues, and cursorToTable reads a stored row back;
 * createTableIfDoesNotExist has to run before any insert.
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

public class tblDlrLaborType {
	public static final String TABLE_NAME = "tblDlrLaborType";

	public int LaborTypeID = 0;
	public String LaborTypeName = "";

	/**
	 * JDBC getInt gives 0 for an SQL NULL and getString gives null, so LaborTypeName can end up
	 * null here.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		LaborTypeID = rs.getInt("LaborTypeID");
		LaborTypeName = rs.getString("LaborTypeName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("LaborTypeID", "INTEGER"));
		columns.add(new QCDBColumn("LaborTypeName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("LaborTypeID", LaborTypeID);
		values.put("LaborTypeName", LaborTypeName);
		return values;
	}

	public static tblDlrLaborType cursorToTable(Cursor cursor) {
		tblDlrLaborType row = new tblDlrLaborType();
		row.LaborTypeID = cursor.getInt(cursor.getColumnIndex("LaborTypeID"));
		row.LaborTypeName = cursor.getString(cursor.getColumnIndex("LaborTypeName"));
		return row;
	}
}
