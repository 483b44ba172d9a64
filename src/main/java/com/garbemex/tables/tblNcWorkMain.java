/*
 * Maps one observation between a server ResultSet, ContentValues and a local SQLite cursor.
 * UpdateValuesFromDB copies the server columns and leaves the upload flags at their field
 * defaults, getContentValues and insertValues write a row, and cursorToTable reads one back
 * through the generic readCursor. The column list, getContentValues and readCursor must change
 * together, and getColumns is also the base for the audit table.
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
 * One observation (NC); the server keeps it in tblObsWorkMain. NewRec, Modified and Confirmed are
 * local upload flags; a row from the server starts as N, N, No.
 */
public class tblNcWorkMain {
	public static final String TABLE_NAME = "tblNcWorkMain";

	/**
	 * It stays 0 until the row is read back from the table. tblNcWorkMainArrayList.MarkAsUploaded
	 * finds rows by this key.
	 */
	public int InternalID = 0;
	/**
	 * MainID together with TabID identifies the observation; tblNcWorkMainArrayList matches
	 * downloaded rows to flagged local ones by this pair.
	 */
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	/**
	 * The defaults are 0, and ResultSet.getInt also yields 0 for a NULL server value.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public int RaisedBy = 0;
	public int ChkdBy = 0;
	/**
	 * Dates are stored as TEXT, in whatever form the server's getString gives them.
	 */
	public String OrigDate = "";
	public String ChkdDate = "";
	public String ExpDate = "";
	/**
	 * CloseDate alone defaults to null rather than "", so a row built in memory stores SQL NULL
	 * here while the other text fields store an empty string.
	 */
	public String CloseDate = null;
	public int CategoryID = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public String Observation = "";
	public String Notes = "";
	public String RootCause = "";
	public String CorrectiveAction = "";
	public String PreventiveAction = "";
	public int Contractor = 0;
	public String Status = "";
	public String NcType = "";
	public int IntimatedTo = 0;
	public int ReAssignedTo = 0;
	public String NextActionBy = "";
	/**
	 * UpdateValuesFromDB does not touch these, so a server row keeps these defaults.
	 * tblNcWorkMainArrayList treats 'Yes' in NewRec or Modified as local work to keep.
	 */
	public String NewRec = "N";
	public String Modified = "N";
	public String Confirmed = "No";

	/**
	 * Columns are read by name. A name missing from the ResultSet throws SQLException, and the
	 * fields assigned before it keep their new values.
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
		RaisedBy = resultSet.getInt("RaisedBy");
		ChkdBy = resultSet.getInt("ChkdBy");
		OrigDate = resultSet.getString("OrigDate");
		ChkdDate = resultSet.getString("ChkdDate");
		ExpDate = resultSet.getString("ExpDate");
		// getString returns null for a NULL server value, and getContentValues then stores it as
		// SQL NULL.
		CloseDate = resultSet.getString("CloseDate");
		CategoryID = resultSet.getInt("CategoryID");
		GroupID = resultSet.getInt("GroupID");
		ItemID = resultSet.getInt("ItemID");
		Observation = resultSet.getString("Observation");
		Notes = resultSet.getString("Notes");
		RootCause = resultSet.getString("RootCause");
		CorrectiveAction = resultSet.getString("CorrectiveAction");
		PreventiveAction = resultSet.getString("PreventiveAction");
		Contractor = resultSet.getInt("Contractor");
		Status = resultSet.getString("Status");
		NcType = resultSet.getString("NcType");
		IntimatedTo = resultSet.getInt("IntimatedTo");
		ReAssignedTo = resultSet.getInt("ReAssignedTo");
		NextActionBy = resultSet.getString("NextActionBy");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		// The statement comes from getColumns, so a new column must also be added to
		// getContentValues and readCursor to be saved and loaded.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * Shared with tblNcWorkMainAuditTrail, whose table adds its own columns to these.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		// A fresh list is built on each call, so a caller can append columns without changing this
		// table's definition.
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// InternalID is the only column with a constraint; the rest are plain INTEGER or TEXT.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("MainID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("OrigDate", "TEXT"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("ExpDate", "TEXT"));
		columns.add(new QCDBColumn("CloseDate", "TEXT"));
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("Observation", "TEXT"));
		columns.add(new QCDBColumn("Notes", "TEXT"));
		columns.add(new QCDBColumn("RootCause", "TEXT"));
		columns.add(new QCDBColumn("CorrectiveAction", "TEXT"));
		columns.add(new QCDBColumn("PreventiveAction", "TEXT"));
		columns.add(new QCDBColumn("Contractor", "INTEGER"));
		columns.add(new QCDBColumn("Status", "TEXT"));
		columns.add(new QCDBColumn("NcType", "TEXT"));
		columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		columns.add(new QCDBColumn("ReAssignedTo", "INTEGER"));
		columns.add(new QCDBColumn("NextActionBy", "TEXT"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		return columns;
	}

	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		// The row id that insert returns is not kept, so this object's InternalID does not change.
		// Read the row back to learn the id.
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * InternalID is left out, so SQLite numbers each new row.
	 */
	public ContentValues getContentValues() {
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
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdBy", ChkdBy);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("ExpDate", ExpDate);
		values.put("CloseDate", CloseDate);
		values.put("CategoryID", CategoryID);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("Observation", Observation);
		values.put("Notes", Notes);
		values.put("RootCause", RootCause);
		values.put("CorrectiveAction", CorrectiveAction);
		values.put("PreventiveAction", PreventiveAction);
		values.put("Contractor", Contractor);
		values.put("Status", Status);
		values.put("NcType", NcType);
		values.put("IntimatedTo", IntimatedTo);
		values.put("ReAssignedTo", ReAssignedTo);
		values.put("NextActionBy", NextActionBy);
		// Flags are written as they stand, so inserting an object built from a server row stores
		// N, N, No.
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblNcWorkMain cursorToTable(Cursor cursor) {
		// A new instance is passed in so that the generic readCursor returns it typed as
		// tblNcWorkMain.
		return readCursor(new tblNcWorkMain(), cursor);
	}

	/**
	 * Fills the given object and returns it, so a subclass instance comes back with its own type;
	 * any subclass fields are left for the caller to read. Every column must be present in the
	 * cursor, and the cursor must stand on a row.
	 */
	static <T extends tblNcWorkMain> T readCursor(T table, Cursor cursor) {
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
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		// getString gives null for a NULL column, so CloseDate can come back null.
		table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.Observation = cursor.getString(cursor.getColumnIndex("Observation"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.RootCause = cursor.getString(cursor.getColumnIndex("RootCause"));
		table.CorrectiveAction = cursor.getString(cursor.getColumnIndex("CorrectiveAction"));
		table.PreventiveAction = cursor.getString(cursor.getColumnIndex("PreventiveAction"));
		table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.NcType = cursor.getString(cursor.getColumnIndex("NcType"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
		table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
