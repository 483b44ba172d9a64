/*
 * Maps an RFI audit snapshot between a server ResultSet, SQLite ContentValues and a local Cursor.
 * Unlike tblRFIWorkMain it carries no upload flags, and tblRFIWorkMainAuditTrailArrayList stores
 * downloaded rows and clears the table as a whole.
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
 * Audit snapshot of a tblRFIWorkMain record. Audit_ID groups the snapshot rows.
 */
public class tblRFIWorkMainAuditTrail {

	public static final String TABLE_NAME = "tblRFIWorkMainAuditTrail";

	/**
	 * Local AUTOINCREMENT key; cursorToTable reads it but getContentValues leaves it out, so it is
	 * never sent with an insert.
	 */
	public int InternalID = 0;
	/**
	 * Comes from the server in UpdateValuesFromDB; nothing here assigns it locally.
	 */
	public int Audit_ID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int RaisedBy = 0;
	public String Status = "";

	/**
	 * Every column but InternalID comes from the server row; the ResultSet must already be on that
	 * row.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		Audit_ID = resultSet.getInt("Audit_ID");
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		RaisedBy = resultSet.getInt("RaisedBy");
		Status = resultSet.getString("Status");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		// InternalID is the only key, so duplicate server rows become separate local rows.
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Audit_ID", Audit_ID);
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("RaisedBy", RaisedBy);
		values.put("Status", Status);
		return values;
	}

	public static tblRFIWorkMainAuditTrail cursorToTable(Cursor cursor) {
		// The cursor must be on a row; each column, InternalID included, is read into a new
		// object.
		tblRFIWorkMainAuditTrail table = new tblRFIWorkMainAuditTrail();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		return table;
	}
}
