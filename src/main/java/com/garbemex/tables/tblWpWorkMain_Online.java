/*
 * Maps a wider work-permit row between a JDBC ResultSet, the local SQLite table and a Cursor.
 * UpdateValuesFromDB fills only the server columns, and insertValues adds the row under a fresh
 * key. cursorToTable reads a stored row back together with its InternalID, and updateValues
 * rewrites that stored row by InternalID, so an update needs an object obtained through
 * cursorToTable. Unlike tblWpWorkMain, reading from the server leaves the upload flags untouched.
 * createTableIfDoesNotExist must run before any insert, update or query.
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
 * A work permit fetched from the server for the dashboard reports. CategoryID and GroupID are the
 * permit's check list category and group, Notes its description. Fetched rows carry the flags
 * of an uploaded row, so deleteAllData clears them before the next fetch.
 */
public class tblWpWorkMain_Online {

	public static final String TABLE_NAME = "tblWpWorkMain_Online";

	/**
	 * This is the local AUTOINCREMENT key and is absent from the server result; it stays 0 on
	 * objects built from a ResultSet and is set only by cursorToTable.
	 */
	public int InternalID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public int CategoryID = 0;
	public int GroupID = 0;
	public int Contractor = 0;
	public int RaisedBy = 0;
	public int IntimatedTo = 0;
	public String Status = "";
	public String NextActionBy = "";
	/**
	 * The dates are kept as the text the driver returns; nothing here parses them or checks their
	 * format.
	 */
	public String OrigDate = "";
	public String ChkdDate = "";
	public String Notes = "";
	public String NewRec = "N";
	public String Modified = "N";
	public String Confirmed = "No";

	public boolean isExisting = false; // memory only: the row was read from the table

	/**
	 * Reads the current row by column name, so all 19 server columns must be in the result; a
	 * missing one makes the driver throw SQLException, and SQL NULL gives 0 for ints and null for
	 * strings.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		Level1ID = resultSet.getInt("Level1ID");
		Level2ID = resultSet.getInt("Level2ID");
		Level3ID = resultSet.getInt("Level3ID");
		Level4ID = resultSet.getInt("Level4ID");
		Level5ID = resultSet.getInt("Level5ID");
		Level6ID = resultSet.getInt("Level6ID");
		CategoryID = resultSet.getInt("CategoryID");
		GroupID = resultSet.getInt("GroupID");
		Contractor = resultSet.getInt("Contractor");
		RaisedBy = resultSet.getInt("RaisedBy");
		IntimatedTo = resultSet.getInt("IntimatedTo");
		Status = resultSet.getString("Status");
		NextActionBy = resultSet.getString("NextActionBy");
		OrigDate = resultSet.getString("OrigDate");
		ChkdDate = resultSet.getString("ChkdDate");
		Notes = resultSet.getString("Notes");
	}

	/**
	 * Declares 23 columns, and InternalID is the only one declared as a key. The names must match
	 * those in getContentValues and cursorToTable, which address columns by name.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level1ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level2ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level3ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level4ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level5ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level6ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("CategoryID", "INTEGER"));
		tableColumns.add(new QCDBColumn("GroupID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Contractor", "INTEGER"));
		tableColumns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		tableColumns.add(new QCDBColumn("NextActionBy", "TEXT"));
		tableColumns.add(new QCDBColumn("OrigDate", "TEXT"));
		tableColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
		tableColumns.add(new QCDBColumn("Notes", "TEXT"));
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Overwrites all 22 non-key columns, flags included, of the row whose InternalID equals this
	 * object's. On an object built from a ResultSet, InternalID is 0, which AUTOINCREMENT never
	 * assigns, so no row changes.
	 */
	public void updateValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.update(TABLE_NAME, getContentValues(), "InternalID=" + InternalID, null);
	}

	/**
	 * InternalID is left out, so an insert gets a new key.
	 */
	public ContentValues getContentValues() {
		// For example, a fetched row yields 22 entries with NewRec 'N', Modified 'N' and Confirmed
		// 'No', and null strings from the server are stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("CategoryID", CategoryID);
		values.put("GroupID", GroupID);
		values.put("Contractor", Contractor);
		values.put("RaisedBy", RaisedBy);
		values.put("IntimatedTo", IntimatedTo);
		values.put("Status", Status);
		values.put("NextActionBy", NextActionBy);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("Notes", Notes);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	/**
	 * The cursor must be on a row holding all 23 columns, as a query with a null column list
	 * gives; getColumnIndex returns -1 for a missing one.
	 */
	public static tblWpWorkMain_Online cursorToTable(Cursor cursor) {
		tblWpWorkMain_Online table = new tblWpWorkMain_Online();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		table.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
