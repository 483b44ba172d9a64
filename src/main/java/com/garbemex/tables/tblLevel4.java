/*
 * Maps one level-four location, tied to its parent by Level3ID and to a project by pid, between a
 * server ResultSet, a ContentValues for the local tblLevel4 table, and a Cursor read back; column
 * names must stay the same in every method.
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

public class tblLevel4 {

	public static final String TABLE_NAME = "tblLevel4";

	public int Level4ID = 0;
	public String level4Name = "";
	public int Level3ID = 0;
	public int pid = 0;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level4ID = resultSet.getInt("Level4ID");
		// getString yields null for a SQL NULL, replacing the "" default; getInt yields 0.
		level4Name = resultSet.getString("level4Name");
		Level3ID = resultSet.getInt("Level3ID");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level4ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level4Name", "TEXT"));
		tableColumns.add(new QCDBColumn("Level3ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("pid", "INTEGER"));
		// No key column, so repeated exports without a delete keep duplicate rows.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Keys must equal the column names in createTableIfDoesNotExist, or the insert fails for
		// that row.
		values.put("Level4ID", Level4ID);
		values.put("level4Name", level4Name);
		values.put("Level3ID", Level3ID);
		values.put("pid", pid);
		return values;
	}

	public static tblLevel4 cursorToTable(Cursor cursor) {
		tblLevel4 table = new tblLevel4();
		// A missing column gives -1 from getColumnIndex, so the cursor must select all four.
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.level4Name = cursor.getString(cursor.getColumnIndex("level4Name"));
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
