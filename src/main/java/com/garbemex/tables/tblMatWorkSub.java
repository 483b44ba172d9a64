/*
 * Maps one check-list item between a server ResultSet, Android ContentValues, a Cursor and the
 * local SQLite table. UpdateValuesFromDB fills the fields from the server, getContentValues and
 * insertValues write them, and cursorToTable reads a stored row back, including InternalID.
 * getColumns defines the schema that createTableIfDoesNotExist builds, and tblMatWorkSubAuditTrail
 * extends it.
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
 * One check-list item of a material inspection record, linked to it by PrjID, MainID and TabID.
 * isExisting is memory-only.
 */
public class tblMatWorkSub {

	public static final String TABLE_NAME = "tblMatWorkSub";

	/**
	 * The local autoincrement key. It stays 0 until the item is read back from a cursor, and
	 * tblMatWorkSubArrayList.UpdateMatWorkSub treats 0 as having no row.
	 */
	public int InternalID = 0;
	public int InspID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public int Cycle = 0;
	public int ChkdBy = 0;
	public String ChkdDate = "";
	public String CurrentStatus = "";
	public String Status_Cont = "";
	/**
	 * Upload flags: 'Yes' marks local work waiting for upload, and 'N' marks an item that was
	 * downloaded or already uploaded.
	 */
	public String NewRec = "";
	public String Modified = "";
	public String Confirmed = "No";

	/**
	 * tblMatWorkSubArrayList sets this for each row it reads from the table.
	 */
	public boolean isExisting = false;

	/**
	 * A downloaded item starts as uploaded (N/N/No).
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// InternalID is not taken from the server; the local table assigns it on insert.
		InspID = resultSet.getInt("InspID");
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		GroupID = resultSet.getInt("GroupID");
		ItemID = resultSet.getInt("ItemID");
		Cycle = resultSet.getInt("Cycle");
		ChkdBy = resultSet.getInt("ChkdBy");
		ChkdDate = resultSet.getString("ChkdDate");
		CurrentStatus = resultSet.getString("CurrentStatus");
		Status_Cont = resultSet.getString("Status_Cont");
		NewRec = "N";
		Modified = "N";
		Confirmed = "No";
	}

	/**
	 * Package-private, and it returns a fresh list on each call, so tblMatWorkSubAuditTrail can
	 * append Audit_ID without changing this table's schema.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("InspID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("GroupID", "INTEGER"));
		tableColumns.add(new QCDBColumn("ItemID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Cycle", "INTEGER"));
		tableColumns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
		tableColumns.add(new QCDBColumn("CurrentStatus", "TEXT"));
		tableColumns.add(new QCDBColumn("Status_Cont", "TEXT"));
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		return tableColumns;
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		// The statement is built from getColumns, so a column added there must also be added to
		// getContentValues and readCursor.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * InternalID is left out, so SQLite numbers each inserted row and an update by InternalID
	 * keeps the key.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("InspID", InspID);
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("Cycle", Cycle);
		values.put("ChkdBy", ChkdBy);
		values.put("ChkdDate", ChkdDate);
		values.put("CurrentStatus", CurrentStatus);
		values.put("Status_Cont", Status_Cont);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	/**
	 * The cursor must hold every column, as the list classes' query with a null column list gives
	 * it, and it must stand on a row.
	 */
	void readCursor(Cursor cursor) {
		InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
		NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
	}

	public static tblMatWorkSub cursorToTable(Cursor cursor) {
		tblMatWorkSub table = new tblMatWorkSub();
		table.readCursor(cursor);
		return table;
	}
}
