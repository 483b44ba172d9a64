/*
 * Maps one tblLevel5 row, a name plus a Level4ID link, between a JDBC result set, the local SQLite
 * table and an Android cursor. The same four column names appear in UpdateValuesFromDB,
 * createTableIfDoesNotExist, getContentValues and cursorToTable, so changing a column means
 * editing all four.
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

public class tblLevel5 {

	public static final String TABLE_NAME = "tblLevel5";

	public int Level5ID = 0;
	public String level5Name = "";
	public int Level4ID = 0;
	public int pid = 0;

	/**
	 * Reads by column name from the current result-set row; SQL NULL gives 0 for the ints and null
	 * for level5Name, replacing its "" default.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level5ID = resultSet.getInt("Level5ID");
		level5Name = resultSet.getString("level5Name");
		Level4ID = resultSet.getInt("Level4ID");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level5ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level5Name", "TEXT"));
		tableColumns.add(new QCDBColumn("Level4ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("pid", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Keys match the columns createTableIfDoesNotExist declares; insertValues hands this map to
	 * SQLite insert.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Level5ID", Level5ID);
		values.put("level5Name", level5Name);
		values.put("Level4ID", Level4ID);
		values.put("pid", pid);
		return values;
	}

	/**
	 * The cursor must already be on a row; it is neither moved nor closed here.
	 */
	public static tblLevel5 cursorToTable(Cursor cursor) {
		tblLevel5 table = new tblLevel5();
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.level5Name = cursor.getString(cursor.getColumnIndex("level5Name"));
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
