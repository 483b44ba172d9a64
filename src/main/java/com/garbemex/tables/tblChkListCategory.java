/*
 * Holds one checklist category, an id and a name, and copies it from a server ResultSet into local
 * SQLite and back from a cursor. Its four conversion methods share the column names CategoryID and
 * CategoryName.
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

public class tblChkListCategory {
	public static final String TABLE_NAME = "tblChkListCategory";

	public int CategoryID = 0;
	public String CategoryName = "";

	/**
	 * A SQL NULL name comes through as null and is then stored as NULL locally.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		CategoryID = rs.getInt("CategoryID");
		CategoryName = rs.getString("CategoryName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("CategoryName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("CategoryID", CategoryID);
		values.put("CategoryName", CategoryName);
		return values;
	}

	/**
	 * The cursor must include both columns, or getColumnIndex returns -1 and the read fails.
	 */
	public static tblChkListCategory cursorToTable(Cursor cursor) {
		tblChkListCategory row = new tblChkListCategory();
		row.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		row.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
		return row;
	}
}
