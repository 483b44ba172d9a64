/*
 * Maps one material item, tied to a group by GroupID, between a JDBC result set, the local SQLite
 * table and an Android cursor. tblMatItemArrayList.getChkListItems filters the local table on
 * GroupID and rebuilds each row with cursorToTable.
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

public class tblMatItem {
	public static final String TABLE_NAME = "tblMatItem";

	public int ItemID = 0;
	/**
	 * The column getChkListItems filters on.
	 */
	public int GroupID = 0;
	public String ItemName = "";
	public String Description = "";

	/**
	 * NULL text columns give null, replacing the "" defaults, and NULL ids give 0.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ItemID = rs.getInt("ItemID");
		GroupID = rs.getInt("GroupID");
		ItemName = rs.getString("ItemName");
		Description = rs.getString("Description");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemName", "TEXT"));
		columns.add(new QCDBColumn("Description", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Keys must match the columns createTableIfDoesNotExist declares, or the insert of that row
	 * fails.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ItemID", ItemID);
		values.put("GroupID", GroupID);
		values.put("ItemName", ItemName);
		values.put("Description", Description);
		return values;
	}

	/**
	 * Reads only the row the cursor is on; getChkListItems moves the cursor and closes it.
	 */
	public static tblMatItem cursorToTable(Cursor cursor) {
		tblMatItem row = new tblMatItem();
		row.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		row.ItemName = cursor.getString(cursor.getColumnIndex("ItemName"));
		row.Description = cursor.getString(cursor.getColumnIndex("Description"));
		return row;
	}
}
