/*
 * Maps a sub-item row between a server ResultSet, the ContentValues stored in SQLite and a local
 * Cursor, carrying the same three values through each step with no local key or flags.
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

public class tblSubItm {
	public static final String TABLE_NAME = "tblSubItm";

	public int SubItmID = 0;
	public int DisciplineID = 0;
	public String SubItmName = "";

	/**
	 * The ResultSet must already be on the row to copy.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		SubItmID = rs.getInt("SubItmID");
		DisciplineID = rs.getInt("DisciplineID");
		SubItmName = rs.getString("SubItmName");
	}

	/**
	 * Without a key column, repeated inserts of the same SubItmID give separate rows.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("SubItmID", "INTEGER"));
		columns.add(new QCDBColumn("DisciplineID", "INTEGER"));
		columns.add(new QCDBColumn("SubItmName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubItmID", SubItmID);
		values.put("DisciplineID", DisciplineID);
		values.put("SubItmName", SubItmName);
		return values;
	}

	public static tblSubItm cursorToTable(Cursor cursor) {
		// The cursor must be on a row; unlike tblSubActivity.cursorToTable, nothing here catches a
		// failed read, so the failure reaches the caller.
		tblSubItm row = new tblSubItm();
		row.SubItmID = cursor.getInt(cursor.getColumnIndex("SubItmID"));
		row.DisciplineID = cursor.getInt(cursor.getColumnIndex("DisciplineID"));
		row.SubItmName = cursor.getString(cursor.getColumnIndex("SubItmName"));
		return row;
	}
}
