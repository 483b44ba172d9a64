/*
 * Moves one package row between a server JDBC ResultSet and the local SQLite table tblPackage.
 * UpdateValuesFromDB fills the fields from the server, insertValues stores them through
 * getContentValues, and cursorToTable rebuilds a row from a local Cursor;
 * createTableIfDoesNotExist makes the two-column table they all use.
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

public class tblPackage {
	public static final String TABLE_NAME = "tblPackage";

	public int PackageID = 0;
	public String PackageName = "";

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		PackageID = rs.getInt("PackageID");
		// A SQL NULL name comes back as null, replacing the empty default.
		PackageName = rs.getString("PackageName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("PackageID", "INTEGER"));
		columns.add(new QCDBColumn("PackageName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PackageID", PackageID);
		values.put("PackageName", PackageName);
		return values;
	}

	public static tblPackage cursorToTable(Cursor cursor) {
		tblPackage row = new tblPackage();
		// The cursor must include both columns, since getColumnIndex gives -1 for a missing one.
		row.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		row.PackageName = cursor.getString(cursor.getColumnIndex("PackageName"));
		return row;
	}
}
