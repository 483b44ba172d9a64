/*
 * Maps one level-three location, tied to its parent by Level2ID and to a project by pid, between a
 * server ResultSet, a ContentValues for the local tblLevel3 table, and a Cursor read back; the
 * three methods find columns by name.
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

public class tblLevel3 {

	public static final String TABLE_NAME = "tblLevel3";

	public int Level3ID = 0;
	public String level3Name = "";
	public int Level2ID = 0;
	public int pid = 0;

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Level3ID = resultSet.getInt("Level3ID");
		// getString yields null for a SQL NULL, replacing the "" default; a NULL Level2ID reads as
		// 0.
		level3Name = resultSet.getString("level3Name");
		Level2ID = resultSet.getInt("Level2ID");
		pid = resultSet.getInt("pid");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("Level3ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("level3Name", "TEXT"));
		tableColumns.add(new QCDBColumn("Level2ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("pid", "INTEGER"));
		// No key column is declared, so nothing stops duplicate Level3ID rows.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Level3ID", Level3ID);
		values.put("level3Name", level3Name);
		values.put("Level2ID", Level2ID);
		values.put("pid", pid);
		return values;
	}

	public static tblLevel3 cursorToTable(Cursor cursor) {
		tblLevel3 table = new tblLevel3();
		// getColumnIndex gives -1 for an absent column, so the cursor must carry all four.
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.level3Name = cursor.getString(cursor.getColumnIndex("level3Name"));
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.pid = cursor.getInt(cursor.getColumnIndex("pid"));
		return table;
	}
}
