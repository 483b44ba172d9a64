/*
 * Maps one tblItmDfcts row, which ties ItmDfctID and ItmDfctName to a SubItmID, between a server
 * ResultSet, a ContentValues for the local table, and a Cursor read back.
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

public class tblItmDfcts {
	public static final String TABLE_NAME = "tblItmDfcts";

	public int ItmDfctID = 0;
	public int SubItmID = 0;
	public String ItmDfctName = "";

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		ItmDfctID = rs.getInt("ItmDfctID");
		SubItmID = rs.getInt("SubItmID");
		// getString yields null for a SQL NULL, replacing the "" default.
		ItmDfctName = rs.getString("ItmDfctName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("ItmDfctID", "INTEGER"));
		columns.add(new QCDBColumn("SubItmID", "INTEGER"));
		columns.add(new QCDBColumn("ItmDfctName", "TEXT"));
		// No key column is declared, so repeated exports keep duplicate rows unless deleteAllData
		// runs first.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ItmDfctID", ItmDfctID);
		values.put("SubItmID", SubItmID);
		values.put("ItmDfctName", ItmDfctName);
		return values;
	}

	public static tblItmDfcts cursorToTable(Cursor cursor) {
		tblItmDfcts row = new tblItmDfcts();
		// Values are found by column name, so the cursor must hold all three columns;
		// getColumnIndex gives -1 for an absent one.
		row.ItmDfctID = cursor.getInt(cursor.getColumnIndex("ItmDfctID"));
		row.SubItmID = cursor.getInt(cursor.getColumnIndex("SubItmID"));
		row.ItmDfctName = cursor.getString(cursor.getColumnIndex("ItmDfctName"));
		return row;
	}
}
