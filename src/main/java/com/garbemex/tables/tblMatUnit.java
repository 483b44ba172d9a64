/*
 * Maps one material unit, an id and a name, between a JDBC result set, the local SQLite table and
 * an Android cursor; UnitID and UnitName must be spelled the same in every mapping method.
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

public class tblMatUnit {
	public static final String TABLE_NAME = "tblMatUnit";

	public int UnitID = 0;
	public String UnitName = "";

	/**
	 * A NULL UnitName yields null, replacing the "" default; a NULL UnitID yields 0.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		UnitID = rs.getInt("UnitID");
		UnitName = rs.getString("UnitName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("UnitID", "INTEGER"));
		columns.add(new QCDBColumn("UnitName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("UnitID", UnitID);
		values.put("UnitName", UnitName);
		return values;
	}

	/**
	 * The cursor must already be on a row; it is not moved or closed here.
	 */
	public static tblMatUnit cursorToTable(Cursor cursor) {
		tblMatUnit row = new tblMatUnit();
		row.UnitID = cursor.getInt(cursor.getColumnIndex("UnitID"));
		row.UnitName = cursor.getString(cursor.getColumnIndex("UnitName"));
		return row;
	}
}
