/*
 * Maps one level-two location, tied to its parent by Level1ID and to a project by pid, between a
 * server ResultSet, a ContentValues for the local tblLevel2 table, and a Cursor read back. The
 * column names must match in all three methods.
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

public class tblLevel2 {

	public static final String TABLE_NAME = "tblLevel2";

	public int Level2ID = 0;
	/**
	 * Lowercase "level2Name" is the exact column name the name lookup in tblLevel2ArrayList
	 * queries.
	 */
	public String level2Name = "";
	public int Level1ID = 0;
	public int pid = 0;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level2ID = resultSet.getInt("Level2ID");
		// getString yields null for a SQL NULL, replacing the "" default; getInt gives 0.
		level2Name = resultSet.getString("level2Name");
		Level1ID = resultSet.getInt("Level1ID");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level2ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level2Name", "TEXT"));
		tableColumns.add(new QCDBColumn("Level1ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("pid", "INTEGER"));
		// No key column, so exporting twice stores each location twice.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Level2ID", Level2ID);
		values.put("level2Name", level2Name);
		values.put("Level1ID", Level1ID);
		values.put("pid", pid);
		return values;
	}

	public static tblLevel2 cursorToTable(Cursor cursor) {
		tblLevel2 table = new tblLevel2();
		// getColumnIndex gives -1 for a missing column, so the cursor must select every column.
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.level2Name = cursor.getString(cursor.getColumnIndex("level2Name"));
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
