/*
 * Maps an entry of the table update list between a server ResultSet, SQLite ContentValues and a
 * local Cursor; both values are kept as text.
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
 * A table to drop and make again when the app moves to version VerNo. A tblName ending in "1"
 * names a table of every project database.
 */
public class tblUpdationList {

	public static final String TABLE_NAME = "tblUpdationList";

	public String tblName = "";
	/**
	 * Kept as a String and in a TEXT column, so comparing versions compares text: "10" sorts
	 * before "9".
	 */
	public String VerNo = "";

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblName = resultSet.getString("tblName");
		VerNo = resultSet.getString("VerNo");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("tblName", "TEXT"));
		tableColumns.add(new QCDBColumn("VerNo", "TEXT"));
		// No key column, so the same tblName and VerNo may be stored more than once.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("tblName", tblName);
		values.put("VerNo", VerNo);
		return values;
	}

	public static tblUpdationList cursorToTable(Cursor cursor) {
		// The cursor must be on a row; both columns are read into a new object.
		tblUpdationList table = new tblUpdationList();
		table.tblName = cursor.getString(cursor.getColumnIndex("tblName"));
		table.VerNo = cursor.getString(cursor.getColumnIndex("VerNo"));
		return table;
	}
}
