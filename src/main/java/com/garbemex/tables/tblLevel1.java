/*
 * Maps one level-one location between a server ResultSet, a ContentValues for the local tblLevel1
 * table, and a Cursor read back, with column names that must match across all three methods.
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
 * A first-level location of project pid. Each deeper level table names its parent by the ID of
 * the level above.
 */
public class tblLevel1 {

	public static final String TABLE_NAME = "tblLevel1";

	public int Level1ID = 0;
	/**
	 * Lowercase "level1Name" is the exact column name, and the name lookup in tblLevel1ArrayList
	 * queries it.
	 */
	public String level1Name = "";
	public int pid = 0;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level1ID = resultSet.getInt("Level1ID");
		// getString yields null for a SQL NULL, replacing the "" default.
		level1Name = resultSet.getString("level1Name");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level1ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level1Name", "TEXT"));
		tableColumns.add(new QCDBColumn("pid", "INTEGER"));
		// No key column, so Level1ID can repeat if rows are exported twice.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Level1ID", Level1ID);
		values.put("level1Name", level1Name);
		values.put("pid", pid);
		return values;
	}

	public static tblLevel1 cursorToTable(Cursor cursor) {
		tblLevel1 table = new tblLevel1();
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.level1Name = cursor.getString(cursor.getColumnIndex("level1Name"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
