/*
 * Maps a work permit row between the server ResultSet, ContentValues for a local insert and a
 * local Cursor, and creates the local table with the same seven columns. Each field is copied as
 * is with no conversion. PrmtID is the value that tblWorkers rows carry to name their permit.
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
 * A work permit of the project. WPChecklistID is the HSE check list group of the permit; its
 * location (Level1ID..Level6ID) stays on the server.
 */
public class tblWorkPermits {

	public static final String TABLE_NAME = "tblWorkPermits";

	public int PrmtID = 0;
	public int PrjID = 0;
	public int WPChecklistID = 0;
	public int ContractorID = 0;
	public int RaisedBy = 0;
	public String Status = "";
	public String ExtReq = "";

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		PrmtID = resultSet.getInt("PrmtID");
		PrjID = resultSet.getInt("PrjID");
		WPChecklistID = resultSet.getInt("WPChecklistID");
		ContractorID = resultSet.getInt("ContractorID");
		RaisedBy = resultSet.getInt("RaisedBy");
		Status = resultSet.getString("Status");
		// Status and ExtReq are null for SQL NULL, not "" as the field defaults are; the ints read
		// as 0.
		ExtReq = resultSet.getString("ExtReq");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		// The column list has no autoincrement key, so PrmtID from the server is the only
		// identifier a local row carries.
		tableColumns.add(new QCDBColumn("PrmtID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WPChecklistID", "INTEGER"));
		tableColumns.add(new QCDBColumn("ContractorID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		tableColumns.add(new QCDBColumn("ExtReq", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		// insert returns the new row id or -1, and this method ignores it.
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PrmtID", PrmtID);
		values.put("PrjID", PrjID);
		values.put("WPChecklistID", WPChecklistID);
		values.put("ContractorID", ContractorID);
		values.put("RaisedBy", RaisedBy);
		values.put("Status", Status);
		values.put("ExtReq", ExtReq);
		return values;
	}

	public static tblWorkPermits cursorToTable(Cursor cursor) {
		tblWorkPermits table = new tblWorkPermits();
		// Columns are found by name, so this keeps working if the CREATE order changes, as long as
		// the names stay the same.
		table.PrmtID = cursor.getInt(cursor.getColumnIndex("PrmtID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.WPChecklistID = cursor.getInt(cursor.getColumnIndex("WPChecklistID"));
		table.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.ExtReq = cursor.getString(cursor.getColumnIndex("ExtReq"));
		return table;
	}
}
