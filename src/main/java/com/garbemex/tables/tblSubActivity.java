/*
 * Maps a sub-activity row between a server ResultSet, SQLite ContentValues and a local Cursor.
 * Every step moves all five fields, with BoqTotal stored as REAL; only cursorToTable tolerates a
 * Cursor that lacks some of them.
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

/**
 * GetFlats reads only SubActID, ActivityID and SubActName; cursorToTable keeps what it could read.
 */
public class tblSubActivity {
	public static final String TABLE_NAME = "tblSubActivity";

	public int SubActID = 0;
	public int ActivityID = 0;
	public String SubActName = "";
	public String Unit = "";
	public double BoqTotal = 0;

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		SubActID = rs.getInt("SubActID");
		ActivityID = rs.getInt("ActivityID");
		SubActName = rs.getString("SubActName");
		Unit = rs.getString("Unit");
		// JDBC getDouble returns 0 for an SQL NULL, so a missing total reads as 0.
		BoqTotal = rs.getDouble("BoqTotal");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("SubActID", "INTEGER"));
		columns.add(new QCDBColumn("ActivityID", "INTEGER"));
		columns.add(new QCDBColumn("SubActName", "TEXT"));
		columns.add(new QCDBColumn("Unit", "TEXT"));
		// No key column, so each insertValues adds a row even for a SubActID already stored.
		columns.add(new QCDBColumn("BoqTotal", "REAL"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("SubActID", SubActID);
		values.put("ActivityID", ActivityID);
		values.put("SubActName", SubActName);
		values.put("Unit", Unit);
		values.put("BoqTotal", BoqTotal);
		return values;
	}

	public static tblSubActivity cursorToTable(Cursor cursor) {
		tblSubActivity row = new tblSubActivity();
		// Columns are read in order, and the first failure ends the block; the fields after it
		// keep their defaults. Example: if reading Unit fails, SubActID, ActivityID and SubActName
		// are set, while Unit stays empty and BoqTotal stays 0.
		try {
			row.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID"));
			row.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
			row.SubActName = cursor.getString(cursor.getColumnIndex("SubActName"));
			row.Unit = cursor.getString(cursor.getColumnIndex("Unit"));
			row.BoqTotal = cursor.getDouble(cursor.getColumnIndex("BoqTotal"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return row;
	}
}
