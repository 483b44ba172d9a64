/*
 * Maps one tblChkListItem row between three forms: a JDBC ResultSet from the server, ContentValues
 * for a local SQLite insert, and a Cursor read back from that table. Every method names the same
 * three columns, so a renamed column must be changed in each of them.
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

public class tblChkListItem {
	public static final String TABLE_NAME = "tblChkListItem";

	public int ItemID = 0;
	public int GroupID = 0;
	public String ItemName = "";

	/**
	 * Reads by column label. An SQL NULL ItemName arrives as null and replaces the empty default,
	 * a NULL id becomes 0, and a missing label throws SQLException.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ItemID = rs.getInt("ItemID");
		GroupID = rs.getInt("GroupID");
		ItemName = rs.getString("ItemName");
	}

	/**
	 * No column is declared as a key, so nothing stops the same ItemID from being stored twice.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ItemID", ItemID);
		values.put("GroupID", GroupID);
		values.put("ItemName", ItemName);
		return values;
	}

	public static tblChkListItem cursorToTable(Cursor cursor) {
		tblChkListItem row = new tblChkListItem();
		row.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		row.ItemName = cursor.getString(cursor.getColumnIndex("ItemName"));
		return row;
	}
}
