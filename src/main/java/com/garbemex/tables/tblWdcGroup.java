/*
 * Maps a group row, which carries a CategoryID, between a server ResultSet, ContentValues for a
 * local insert and a local Cursor, and creates the matching table. The code here stores CategoryID
 * as read and never checks it against tblWdcCategory rows. The four mapping methods list the same
 * three columns and must change together.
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

public class tblWdcGroup {
	public static final String TABLE_NAME = "tblWdcGroup";

	public int GroupID = 0;
	public int CategoryID = 0;
	public String GroupName = "";

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		GroupID = rs.getInt("GroupID");
		CategoryID = rs.getInt("CategoryID");
		// GroupName is null when the server value is NULL; the two ints read as 0.
		GroupName = rs.getString("GroupName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("GroupName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("GroupID", GroupID);
		values.put("CategoryID", CategoryID);
		values.put("GroupName", GroupName);
		return values;
	}

	/**
	 * Columns are found by name, so this works whatever order the table was created in.
	 */
	public static tblWdcGroup cursorToTable(Cursor cursor) {
		tblWdcGroup row = new tblWdcGroup();
		row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		row.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		row.GroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
		return row;
	}
}
