/*
 * Carries one defect row between three stores: a JDBC ResultSet from the server, ContentValues
 * inserted into the local SQLite table, and a Cursor read back from it. The upload flags are not
 * read from the server; on a download they keep their field defaults and are only ever written and
 * read locally. getColumns and readCursor are package-level so tblDefAuditTrail can reuse them and
 * add its Closed column and field. Every method names the same columns, so a new field must be
 * added to UpdateValuesFromDB, getColumns, getContentValues and readCursor alike.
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
 * One snag (defect) at a location. NewRec, Modified and Confirmed are local upload flags; a row from
 * the server starts as N, N, No.
 */
public class tblDefects {
	public static final String TABLE_NAME = "tblDefects";

	/**
	 * Local autoincrement key. UpdateValuesFromDB and getContentValues both skip it, so a
	 * downloaded row gets a fresh number and only readCursor fills this field.
	 */
	public int InternalID = 0;
	/**
	 * The server's id. Together with TabID it identifies a downloaded snag in tblDefectsArrayList.
	 */
	public int DfctID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	/**
	 * Level1ID to Level6ID together locate the snag; tblDefectsArrayList counts the distinct
	 * combinations of all six as flats.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public String MainItm = "";
	public String SubItm = "";
	public String Orient = "";
	public String DfctType = "";
	public String Defect = "";
	public String Notes = "";
	public String Status = "";
	public String ExpDate = "";
	public String OrigDate = "";
	public String ChkdUser = "";
	public String ChkdDate = "";
	/**
	 * Null, unlike the other text fields, so an unset close date is stored as SQL NULL rather than
	 * as an empty string.
	 */
	public String CloseDate = null;
	public int RaisedBy = 0;
	public int ChkdBy = 0;
	public int UID = 0;
	public int Contractor = 0;
	public int IntimatedTo = 0;
	public int ReAssignedTo = 0;
	/**
	 * NewRec or Modified set to 'Yes' marks local work. tblDefectsArrayList keeps such rows
	 * through a download, and it selects a row for upload only when Confirmed is also 'Yes'.
	 */
	public String NewRec = "N";
	public String Modified = "N";
	public String Confirmed = "No";

	/**
	 * Fills every server field but leaves InternalID and the three flags untouched, so on a new
	 * object the flags stay N, N and No. getString turns an SQL NULL into null, getInt turns it
	 * into 0, and a label missing from the result set throws SQLException.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		DfctID = resultSet.getInt("DfctID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		Level1ID = resultSet.getInt("Level1ID");
		Level2ID = resultSet.getInt("Level2ID");
		Level3ID = resultSet.getInt("Level3ID");
		Level4ID = resultSet.getInt("Level4ID");
		Level5ID = resultSet.getInt("Level5ID");
		Level6ID = resultSet.getInt("Level6ID");
		MainItm = resultSet.getString("MainItm");
		SubItm = resultSet.getString("SubItm");
		Orient = resultSet.getString("Orient");
		DfctType = resultSet.getString("DfctType");
		Defect = resultSet.getString("Defect");
		Notes = resultSet.getString("Notes");
		Status = resultSet.getString("Status");
		ExpDate = resultSet.getString("ExpDate");
		OrigDate = resultSet.getString("OrigDate");
		ChkdUser = resultSet.getString("ChkdUser");
		ChkdDate = resultSet.getString("ChkdDate");
		CloseDate = resultSet.getString("CloseDate");
		RaisedBy = resultSet.getInt("RaisedBy");
		ChkdBy = resultSet.getInt("ChkdBy");
		UID = resultSet.getInt("UID");
		Contractor = resultSet.getInt("Contractor");
		IntimatedTo = resultSet.getInt("IntimatedTo");
		ReAssignedTo = resultSet.getInt("ReAssignedTo");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * Shared with tblDefAuditTrail, whose table adds its own columns to these.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		// Built fresh on each call, so a caller may append columns without changing what the next
		// caller gets.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// AUTOINCREMENT stops SQLite from reusing a deleted row's key, so a snag that is deleted
		// and downloaded again gets a new InternalID.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("DfctID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		columns.add(new QCDBColumn("MainItm", "TEXT"));
		columns.add(new QCDBColumn("SubItm", "TEXT"));
		columns.add(new QCDBColumn("Orient", "TEXT"));
		columns.add(new QCDBColumn("DfctType", "TEXT"));
		columns.add(new QCDBColumn("Defect", "TEXT"));
		columns.add(new QCDBColumn("Notes", "TEXT"));
		columns.add(new QCDBColumn("Status", "TEXT"));
		columns.add(new QCDBColumn("ExpDate", "TEXT"));
		columns.add(new QCDBColumn("OrigDate", "TEXT"));
		columns.add(new QCDBColumn("ChkdUser", "TEXT"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("CloseDate", "TEXT"));
		columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("UID", "INTEGER"));
		columns.add(new QCDBColumn("Contractor", "INTEGER"));
		columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		columns.add(new QCDBColumn("ReAssignedTo", "INTEGER"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		return columns;
	}

	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		// TABLE_NAME binds to this class's constant even when the method runs on a subclass, which
		// is why tblDefAuditTrail overrides this method.
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * InternalID is left out, so SQLite numbers each new row.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("DfctID", DfctID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("MainItm", MainItm);
		values.put("SubItm", SubItm);
		values.put("Orient", Orient);
		values.put("DfctType", DfctType);
		values.put("Defect", Defect);
		values.put("Notes", Notes);
		values.put("Status", Status);
		values.put("ExpDate", ExpDate);
		values.put("OrigDate", OrigDate);
		values.put("ChkdUser", ChkdUser);
		values.put("ChkdDate", ChkdDate);
		// A null CloseDate is stored as SQL NULL.
		values.put("CloseDate", CloseDate);
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdBy", ChkdBy);
		values.put("UID", UID);
		values.put("Contractor", Contractor);
		values.put("IntimatedTo", IntimatedTo);
		values.put("ReAssignedTo", ReAssignedTo);
		// The flags are written with the row, so its local state survives a save and a reload
		// through readCursor.
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblDefects cursorToTable(Cursor cursor) {
		// The cursor must sit on a row and include every column; a query with a null column list
		// provides that.
		return readCursor(new tblDefects(), cursor);
	}

	/**
	 * Generic, so a subclass can pass its own new instance and get it back typed, without a cast.
	 * It reads only the fields declared here, and the subclass then reads its own.
	 */
	static <T extends tblDefects> T readCursor(T table, Cursor cursor) {
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.DfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		table.MainItm = cursor.getString(cursor.getColumnIndex("MainItm"));
		table.SubItm = cursor.getString(cursor.getColumnIndex("SubItm"));
		table.Orient = cursor.getString(cursor.getColumnIndex("Orient"));
		table.DfctType = cursor.getString(cursor.getColumnIndex("DfctType"));
		table.Defect = cursor.getString(cursor.getColumnIndex("Defect"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdUser = cursor.getString(cursor.getColumnIndex("ChkdUser"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.UID = cursor.getInt(cursor.getColumnIndex("UID"));
		table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
