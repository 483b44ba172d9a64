/*
 * Moves one count line between a server ResultSet, the local SQLite table and a Cursor, in the
 * same way as tblDlr. The server supplies DlrID, PrjID and TabID, the three flags are set locally,
 * and SQLite assigns InternalID.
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
 * A count line of a daily labour report, linked to it by DlrID and TabID. NewRec, Modified and
 * Confirmed are local upload flags.
 */
public class tblDlrCount {

	public static final String TABLE_NAME = "tblDlrCount";

	public int InternalID = 0;
	public int DlrID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	/**
	 * NewRec and Modified start empty on a new object, but UpdateValuesFromDB replaces them with
	 * N. Downloaded lines and locally built lines therefore hold different flag values.
	 */
	public String NewRec = "";
	public String Modified = "";
	public String Confirmed = "No";

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		DlrID = resultSet.getInt("DlrID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		// Fixed values rather than server data, so a downloaded line is neither new, modified nor
		// confirmed.
		NewRec = "N";
		Modified = "N";
		Confirmed = "No";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		// The key is local. getContentValues leaves InternalID out, so each insert gets a new
		// number, and cursorToTable reads it back.
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("DlrID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("DlrID", DlrID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	/**
	 * The cursor must sit on a row that holds every column, InternalID and the three flags
	 * included.
	 */
	public static tblDlrCount cursorToTable(Cursor cursor) {
		tblDlrCount table = new tblDlrCount();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.DlrID = cursor.getInt(cursor.getColumnIndex("DlrID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
