/*
 * Maps the local settings row between fields, ContentValues and a Cursor. The table has no key, so
 * each insertValues adds another row and deleteAllData removes all of them.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * Settings of the signed-in user on this device, kept in the master database and cleared at
 * logout. AutoSync 1 means on. The tab ID is kept in tblLocalUserIDTabID.
 */
public class tblSettingsLocal {

	public static final String TABLE_NAME = "tblSettingsLocal";

	public int UserID = 0;
	public int AutoSync = 0;

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		// No primary key column is declared, so identical rows can coexist.
		tableColumns.add(new QCDBColumn("UserID", "INTEGER"));
		tableColumns.add(new QCDBColumn("AutoSync", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("UserID", UserID);
		values.put("AutoSync", AutoSync);
		return values;
	}

	public static tblSettingsLocal cursorToTable(Cursor cursor) {
		// The cursor must be on a row; both columns are read into a new object.
		tblSettingsLocal table = new tblSettingsLocal();
		table.UserID = cursor.getInt(cursor.getColumnIndex("UserID"));
		table.AutoSync = cursor.getInt(cursor.getColumnIndex("AutoSync"));
		return table;
	}

	/**
	 * Uses none of this object's fields; the null where clause removes every row.
	 */
	public void deleteAllData(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.delete(TABLE_NAME, null, null);
	}
}
