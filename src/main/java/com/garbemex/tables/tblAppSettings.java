package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * The app version whose tables the local database holds. The table keeps one row.
 */
public class tblAppSettings {

	public static final String TABLE_NAME = "tblAppSettings";

	public String VerNo = "";

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("VerNo", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * No where clause: the single row takes this VerNo.
	 */
	public void updateValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.update(TABLE_NAME, getContentValues(), null, null);
	}

	/**
	 * The stored row, or a new object with VerNo "" when the table is empty.
	 */
	public tblAppSettings querySelectAll(SQLiteDatabase sqliteDatabase) {
		tblAppSettings table = new tblAppSettings();
		Cursor cursor = sqliteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		if (cursor.moveToFirst())
			table = cursorToTable(cursor);
		cursor.close();
		return table;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("VerNo", VerNo);
		return values;
	}

	public static tblAppSettings cursorToTable(Cursor cursor) {
		tblAppSettings table = new tblAppSettings();
		String strVerNo = cursor.getString(cursor.getColumnIndex("VerNo"));
		table.VerNo = strVerNo == null ? "" : strVerNo;
		return table;
	}
}
