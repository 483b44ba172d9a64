/*
 * Copies one sub-trade row between a JDBC ResultSet row, ContentValues for the local SQLite table
 * of the same name, and an Android Cursor row. tblDlrSubTradeArrayList fills an object with
 * UpdateValuesFromDB and stores it with insertValues, and cursorToTable rebuilds one from a stored
 * row; createTableIfDoesNotExist must run before the first insert.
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

public class tblDlrSubTrade {
	public static final String TABLE_NAME = "tblDlrSubTrade";

	public int SubTradeID = 0;
	/**
	 * Stored as a plain INTEGER column; no check is made here that a tblDlrNatureOfWork row
	 * carries the same ID.
	 */
	public int NatureOfWorkID = 0;
	public String SubTradeName = "";

	/**
	 * JDBC getInt gives 0 for an SQL NULL and getString gives null, so SubTradeName can end up
	 * null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		SubTradeID = rs.getInt("SubTradeID");
		NatureOfWorkID = rs.getInt("NatureOfWorkID");
		SubTradeName = rs.getString("SubTradeName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("SubTradeID", "INTEGER"));
		columns.add(new QCDBColumn("NatureOfWorkID", "INTEGER"));
		columns.add(new QCDBColumn("SubTradeName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubTradeID", SubTradeID);
		values.put("NatureOfWorkID", NatureOfWorkID);
		values.put("SubTradeName", SubTradeName);
		return values;
	}

	public static tblDlrSubTrade cursorToTable(Cursor cursor) {
		tblDlrSubTrade row = new tblDlrSubTrade();
		row.SubTradeID = cursor.getInt(cursor.getColumnIndex("SubTradeID"));
		row.NatureOfWorkID = cursor.getInt(cursor.getColumnIndex("NatureOfWorkID"));
		row.SubTradeName = cursor.getString(cursor.getColumnIndex("SubTradeName"));
		return row;
	}
}
