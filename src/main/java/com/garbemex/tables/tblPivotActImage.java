/*
 * Moves one image link row, an image name tied to InspID, PrjID and TabID, between a server JDBC
 * ResultSet and the local SQLite table tblPivotActImage. UpdateValuesFromDB reads the server row,
 * insertValues stores the getContentValues map, and cursorToTable reads a stored row back. Column
 * names are repeated as strings in createTableIfDoesNotExist, getContentValues and cursorToTable,
 * so renaming one means changing all three.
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

public class tblPivotActImage {
	public static final String TABLE_NAME = "tblPivotActImage";

	public int ImageID = 0;
	public int InspID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public String ImageName = "";

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ImageID = rs.getInt("ImageID");
		InspID = rs.getInt("InspID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		// getString yields null for a SQL NULL, and getContentValues then stores that null as NULL
		// locally.
		ImageName = rs.getString("ImageName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ImageID", "INTEGER"));
		columns.add(new QCDBColumn("InspID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("ImageName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ImageID", ImageID);
		values.put("InspID", InspID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("ImageName", ImageName);
		return values;
	}

	public static tblPivotActImage cursorToTable(Cursor cursor) {
		tblPivotActImage row = new tblPivotActImage();
		// Each getColumnIndex returns -1 if the cursor lacks that column, so pass a cursor that
		// selected every column.
		row.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		row.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		row.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		return row;
	}
}
