/*
 * Maps one tblProgressActivityRegister row, made of three integers, between a server ResultSet,
 * SQLite ContentValues and a Cursor. The three column names are repeated in each method and must
 * agree with createTableIfDoesNotExist. Otherwise inserts or cursor reads go to columns that do
 * not exist.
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

public class tblProgressActivityRegister {
	public static final String TABLE_NAME = "tblProgressActivityRegister";

	public int ActRegID = 0;
	public int PrjID = 0;
	public int SubActID = 0;

	/**
	 * Every column is read with getInt, so a NULL in any of them becomes 0 and cannot be told
	 * apart from a real 0.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ActRegID = rs.getInt("ActRegID");
		PrjID = rs.getInt("PrjID");
		SubActID = rs.getInt("SubActID");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ActRegID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("SubActID", "INTEGER"));
		// Builds the table from three INTEGER columns through QCHelper.getCreateTableQuery.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Keys match the column names exactly; a mismatch would send a value to a column the table
	 * lacks.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ActRegID", ActRegID);
		values.put("PrjID", PrjID);
		values.put("SubActID", SubActID);
		return values;
	}

	/**
	 * Needs a cursor positioned on a row that includes ActRegID, PrjID and SubActID.
	 */
	public static tblProgressActivityRegister cursorToTable(Cursor cursor) {
		tblProgressActivityRegister row = new tblProgressActivityRegister();
		row.ActRegID = cursor.getInt(cursor.getColumnIndex("ActRegID"));
		row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		row.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID"));
		return row;
	}
}
