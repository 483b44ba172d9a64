/*
 * Carries one tblProgressSubActivity row, an id, a parent ActivityID and a name, between a server
 * ResultSet, SQLite ContentValues and a Cursor. Values come in through UpdateValuesFromDB or
 * cursorToTable and go out through getContentValues. createTableIfDoesNotExist defines the
 * matching columns.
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

public class tblProgressSubActivity {
	public static final String TABLE_NAME = "tblProgressSubActivity";

	public int SubActID = 0;
	public int ActivityID = 0;
	public String SubActName = "";

	/**
	 * getString gives null for a NULL SubActName, replacing the "" default.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		SubActID = rs.getInt("SubActID");
		ActivityID = rs.getInt("ActivityID");
		SubActName = rs.getString("SubActName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("SubActID", "INTEGER"));
		columns.add(new QCDBColumn("ActivityID", "INTEGER"));
		columns.add(new QCDBColumn("SubActName", "TEXT"));
		// The SQL comes from QCHelper.getCreateTableQuery, built from this name and the three
		// columns.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		// Inserts one new row on each call, so calling it twice for the same object stores two
		// copies.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubActID", SubActID);
		values.put("ActivityID", ActivityID);
		values.put("SubActName", SubActName);
		return values;
	}

	/**
	 * Looks up each column by name on the current row, so column order in the query does not
	 * matter.
	 */
	public static tblProgressSubActivity cursorToTable(Cursor cursor) {
		tblProgressSubActivity row = new tblProgressSubActivity();
		row.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID"));
		row.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		row.SubActName = cursor.getString(cursor.getColumnIndex("SubActName"));
		return row;
	}
}
