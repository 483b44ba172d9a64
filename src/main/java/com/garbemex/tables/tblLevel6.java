/*
 * Maps one tblLevel6 row, a name plus a Level5ID link, between a JDBC result set, the local SQLite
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

public class tblLevel6 {

	public static final String TABLE_NAME = "tblLevel6";

	public int Level6ID = 0;
	public String level6Name = "";
	public int Level5ID = 0;
	public int pid = 0;

	/**
	 * Reads by column name from the current result-set row; SQL NULL gives 0 for the ints and null
	 * for level6Name, replacing its "" default.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level6ID = resultSet.getInt("Level6ID");
		level6Name = resultSet.getString("level6Name");
		Level5ID = resultSet.getInt("Level5ID");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level6ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level6Name", "TEXT"));
		tableColumns.add(new QCDBColumn("Level5ID", "INTEGER"));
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
		values.put("Level6ID", Level6ID);
		values.put("level6Name", level6Name);
		values.put("Level5ID", Level5ID);
		values.put("pid", pid);
		return values;
	}

	/**
	 * The cursor must already be on a row; it is neither moved nor closed here.
	 */
	public static tblLevel6 cursorToTable(Cursor cursor) {
		tblLevel6 table = new tblLevel6();
		table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		table.level6Name = cursor.getString(cursor.getColumnIndex("level6Name"));
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
