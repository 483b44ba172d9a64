/*
 * Maps one work permit between a JDBC ResultSet, the local SQLite table and a Cursor, and
 * tblWpWorkMainArrayList uses it to fetch, filter and mark rows. Server rows enter with NewRec and
 * Modified set to 'N' and Confirmed set to 'No', which are the values deleteAllData there removes;
 * rows whose flags other code sets to 'Yes' are kept for upload. InternalID exists only locally:
 * it is never read from the server or written by getContentValues, and cursorToTable reads it back
 * for MarkAsUploaded.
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
 * One work permit. NewRec, Modified and Confirmed are local upload flags.
 */
public class tblWpWorkMain {

	public static final String TABLE_NAME = "tblWpWorkMain";

	/**
	 * This is the local AUTOINCREMENT key, and it stays 0 until the row is read back through
	 * cursorToTable.
	 */
	public int InternalID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int RaisedBy = 0;
	public int IntimatedTo = 0;
	public String Status = "";
	public String NextActionBy = "";
	/**
	 * The empty defaults match the deleteAllData branch (Modified='' And NewRec=''), so together
	 * with Confirmed 'No' a row that was never loaded counts as not waiting for upload.
	 */
	public String NewRec = "";
	public String Modified = "";
	public String Confirmed = "No";

	/**
	 * Reads only server columns; InternalID keeps its current value and the three flags are reset,
	 * so the row counts as already uploaded.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		RaisedBy = resultSet.getInt("RaisedBy");
		IntimatedTo = resultSet.getInt("IntimatedTo");
		Status = resultSet.getString("Status");
		NextActionBy = resultSet.getString("NextActionBy");
		NewRec = "N";
		Modified = "N";
		Confirmed = "No";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		tableColumns.add(new QCDBColumn("NextActionBy", "TEXT"));
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Leaves out InternalID, so insert lets SQLite assign the key; a null Status or NextActionBy
	 * from the server is stored as SQL NULL.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("RaisedBy", RaisedBy);
		values.put("IntimatedTo", IntimatedTo);
		values.put("Status", Status);
		values.put("NextActionBy", NextActionBy);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblWpWorkMain cursorToTable(Cursor cursor) {
		tblWpWorkMain table = new tblWpWorkMain();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
