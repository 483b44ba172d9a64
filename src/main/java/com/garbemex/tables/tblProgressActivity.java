/*
 * Maps one tblProgressActivity row between a server ResultSet, SQLite ContentValues and a Cursor.
 * The row has an ActivityID, a PackageID and an ActivityName. createTableIfDoesNotExist declares
 * the three columns that the other methods read and write by name.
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

public class tblProgressActivity {
	public static final String TABLE_NAME = "tblProgressActivity";

	public int ActivityID = 0;
	public int PackageID = 0;
	public String ActivityName = "";

	/**
	 * A NULL integer column arrives as 0 and a NULL ActivityName as null; a missing label throws
	 * SQLException.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ActivityID = rs.getInt("ActivityID");
		PackageID = rs.getInt("PackageID");
		ActivityName = rs.getString("ActivityName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ActivityID", "INTEGER"));
		columns.add(new QCDBColumn("PackageID", "INTEGER"));
		columns.add(new QCDBColumn("ActivityName", "TEXT"));
		// Column order here sets the table layout; reads elsewhere go by name, so order only
		// matters to the table definition.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * All three fields are written, so a value of 0 is stored as 0, not left out.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ActivityID", ActivityID);
		values.put("PackageID", PackageID);
		values.put("ActivityName", ActivityName);
		return values;
	}

	/**
	 * Works on the cursor's current row; it must be positioned on a row, not before the first or
	 * after the last.
	 */
	public static tblProgressActivity cursorToTable(Cursor cursor) {
		tblProgressActivity row = new tblProgressActivity();
		row.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		row.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		row.ActivityName = cursor.getString(cursor.getColumnIndex("ActivityName"));
		return row;
	}
}
