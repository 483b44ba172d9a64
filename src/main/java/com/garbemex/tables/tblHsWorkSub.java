/*
 * Maps one check-list item between a JDBC ResultSet row, ContentValues for the local SQLite table
 * and an Android Cursor row, in the same pattern as tblHsWorkMain. tblHsWorkSubArrayList loads
 * server rows with UpdateValuesFromDB and insertValues and rebuilds stored rows with
 * cursorToTable. getColumns and the generic readCursor are package-visible so a subclass can reuse
 * them, so a new column must be added to the fields, getColumns, getContentValues and readCursor
 * together.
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
 * One check-list item of an HSE inspection (tblHsWorkMain by MainID and TabID). NewRec, Modified and
 * Confirmed are local upload flags; a row from the server starts as N, N, No.
 */
public class tblHsWorkSub {
	public static final String TABLE_NAME = "tblHsWorkSub";

	/**
	 * Local SQLite key set only by readCursor; getContentValues never sends it, and MarkAsUploaded
	 * updates by it.
	 */
	public int InternalID = 0;
	/**
	 * QueryGetMainIDsNotUploaded joins this column from rows with Modified='Yes'.
	 */
	public int MainID = 0;
	/**
	 * tblHsWorkSubArrayList matches server rows to flagged local rows by InspID together with
	 * TabID.
	 */
	public int InspID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public String ChkdDate = "";
	public int ChkdBy = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public String Status_Cont = "";
	public String Status_Client = "";
	public String CurrentStatus = "";
	public String Specification = "";
	public String Description = "";
	public String NewRec = "N";
	public String Modified = "N";
	public String Confirmed = "No";

	/**
	 * Leaves InternalID and the flags untouched, so a new object is stored as N, N, No; JDBC gives
	 * 0 for an SQL NULL number and null for an SQL NULL string.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		MainID = resultSet.getInt("MainID");
		InspID = resultSet.getInt("InspID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		ChkdDate = resultSet.getString("ChkdDate");
		ChkdBy = resultSet.getInt("ChkdBy");
		GroupID = resultSet.getInt("GroupID");
		ItemID = resultSet.getInt("ItemID");
		Status_Cont = resultSet.getString("Status_Cont");
		Status_Client = resultSet.getString("Status_Client");
		CurrentStatus = resultSet.getString("CurrentStatus");
		Specification = resultSet.getString("Specification");
		Description = resultSet.getString("Description");
	}

	/**
	 * Runs the statement QCHelper.getCreateTableQuery builds from getColumns.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * Shared with tblHsWorkSubAuditTrail, whose table adds its own columns to these.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		// A new list per call, so a subclass table can append columns without affecting this one.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// AUTOINCREMENT gives each insert a fresh InternalID that SQLite does not reuse after a
		// delete.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("MainID", "INTEGER"));
		columns.add(new QCDBColumn("InspID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("Status_Cont", "TEXT"));
		columns.add(new QCDBColumn("Status_Client", "TEXT"));
		columns.add(new QCDBColumn("CurrentStatus", "TEXT"));
		columns.add(new QCDBColumn("Specification", "TEXT"));
		columns.add(new QCDBColumn("Description", "TEXT"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		return columns;
	}

	/**
	 * Each call inserts a new row; the only check against an existing InspID is the flagged-row
	 * test in tblHsWorkSubArrayList.ExportDBDataToSQLite.
	 */
	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * InternalID is left out, so SQLite numbers each new row.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("InspID", InspID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("ChkdDate", ChkdDate);
		values.put("ChkdBy", ChkdBy);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("Status_Cont", Status_Cont);
		values.put("Status_Client", Status_Client);
		values.put("CurrentStatus", CurrentStatus);
		values.put("Specification", Specification);
		values.put("Description", Description);
		// The flags are written as held, so a server row enters with N, N, No and a locally edited
		// one with its own values.
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	/**
	 * Reads only the cursor's current row; the caller advances it.
	 */
	public static tblHsWorkSub cursorToTable(Cursor cursor) {
		return readCursor(new tblHsWorkSub(), cursor);
	}

	/**
	 * Generic so a subclass can pass its own instance and then read its extra columns;
	 * getColumnIndex returns -1 for a column missing from the projection, so the cursor must carry
	 * all of them.
	 */
	static <T extends tblHsWorkSub> T readCursor(T table, Cursor cursor) {
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
		table.Status_Client = cursor.getString(cursor.getColumnIndex("Status_Client"));
		table.CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		table.Specification = cursor.getString(cursor.getColumnIndex("Specification"));
		table.Description = cursor.getString(cursor.getColumnIndex("Description"));
		// The stored flags are restored here, unlike in UpdateValuesFromDB.
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
