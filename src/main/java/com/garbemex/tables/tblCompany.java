/*
 * Converts a company row between three forms: the server's JDBC ResultSet, ContentValues for a
 * local SQLite insert, and a Cursor read back from that table. createTableIfDoesNotExist defines
 * the same three columns, and tblCompanyArrayList uses cursorToTable when it looks up a compID by
 * compCode.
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
 * A contractor company. compCode is the short name the charts show.
 */
public class tblCompany {

	public static final String TABLE_NAME = "tblCompany";

	public int compID = 0;
	public String compCode = "";
	public String compName = "";

	/**
	 * Reads by column label, so the server query must return compID, compCode and compName. An SQL
	 * NULL gives a null string or a zero id.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		compID = resultSet.getInt("compID");
		compCode = resultSet.getString("compCode");
		compName = resultSet.getString("compName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("compID", "INTEGER"));
		tableColumns.add(new QCDBColumn("compCode", "TEXT"));
		tableColumns.add(new QCDBColumn("compName", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	/**
	 * compID is not declared as a key, so inserting the same company twice leaves two rows.
	 */
	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("compID", compID);
		values.put("compCode", compCode);
		values.put("compName", compName);
		return values;
	}

	public static tblCompany cursorToTable(Cursor cursor) {
		tblCompany table = new tblCompany();
		table.compID = cursor.getInt(cursor.getColumnIndex("compID"));
		table.compCode = cursor.getString(cursor.getColumnIndex("compCode"));
		table.compName = cursor.getString(cursor.getColumnIndex("compName"));
		return table;
	}
}
