/*
 * Carries one material inspection record between three stores: a JDBC result set
 * (UpdateValuesFromDB), the local SQLite table (createTableIfDoesNotExist, insertValues,
 * getContentValues) and an Android cursor over that table (cursorToTable). Locally each row is
 * told apart by InternalID, which SQLite assigns, while MainID, PrjID and TabID are read from the
 * result set. Rows taken from a result set get fixed flag values, whereas rows read back through
 * cursorToTable keep whatever flags were stored. Every column name is repeated across the mapping
 * methods, so a schema change must edit them together.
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
 * One material inspection record. NewRec, Modified and Confirmed are local flags: a record waits
 * for upload while Confirmed is "Yes" and NewRec or Modified is "Yes".
 */
public class tblMatWorkMain {

	public static final String TABLE_NAME = "tblMatWorkMain";

	/**
	 * Stays 0 on objects built with new or filled by UpdateValuesFromDB; only cursorToTable sets
	 * it, from the AUTOINCREMENT column.
	 */
	public int InternalID = 0;
	/**
	 * MainID, PrjID and TabID come only from the result set or the stored row; nothing in this
	 * class assigns them.
	 */
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Cycle = 0;
	/**
	 * Level1ID to Level6ID hold one id per level; tblLevel5 and tblLevel6 rows link upward through
	 * Level4ID and Level5ID in the same way, and a NULL level from the result set becomes 0.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	/**
	 * RaisedBy, ChkdBy, Contractor, IntimatedTo and IntimatedToKL are integer ids, while Vendor
	 * and NextActionBy are kept as text.
	 */
	public int RaisedBy = 0;
	public int ChkdBy = 0;
	/**
	 * Dates are kept as text exactly as read; nothing here parses or checks their format, and a
	 * NULL date from the result set arrives as null, not "".
	 */
	public String OrigDate = "";
	public String ChkdDate = "";
	public String ExpDate = "";
	public String CloseDate = "";
	public int CategoryID = 0;
	public int GroupID = 0;
	public String Notes = "";
	public int Contractor = 0;
	public String Status = "";
	public String Vendor = "";
	public String VehicleNo = "";
	public String BrandName = "";
	public String ChallanNo = "";
	public String Spec = "";
	public int IntimatedTo = 0;
	public int IntimatedToKL = 0;
	public String NextActionBy = "";
	/**
	 * Quantity and AcceptedQty are doubles stored in REAL columns, so fractional amounts such as
	 * 12.5 survive the round trip through SQLite.
	 */
	public double Quantity = 0;
	public String Unit = "";
	public double AcceptedQty = 0;
	/**
	 * NewRec and Modified start as "" on an object built with new but as "N" after
	 * UpdateValuesFromDB, so the two kinds of object differ in these fields.
	 */
	public String NewRec = "";
	public String Modified = "";
	/**
	 * Confirmed alone starts at "No", the same value UpdateValuesFromDB assigns.
	 */
	public String Confirmed = "No";

	/**
	 * The server keeps no local flags, so a downloaded record starts as uploaded (N/N/No).
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// Each getInt or getDouble yields 0 for SQL NULL and each getString yields null;
		// InternalID is not read, so it keeps its current value.
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		Cycle = resultSet.getInt("Cycle");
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
		CloseDate = resultSet.getString("CloseDate");
		CategoryID = resultSet.getInt("CategoryID");
		GroupID = resultSet.getInt("GroupID");
		Notes = resultSet.getString("Notes");
		Contractor = resultSet.getInt("Contractor");
		Status = resultSet.getString("Status");
		Vendor = resultSet.getString("Vendor");
		VehicleNo = resultSet.getString("VehicleNo");
		BrandName = resultSet.getString("BrandName");
		ChallanNo = resultSet.getString("ChallanNo");
		Spec = resultSet.getString("Spec");
		IntimatedTo = resultSet.getInt("IntimatedTo");
		IntimatedToKL = resultSet.getInt("IntimatedToKL");
		NextActionBy = resultSet.getString("NextActionBy");
		Quantity = resultSet.getDouble("Quantity");
		Unit = resultSet.getString("Unit");
		AcceptedQty = resultSet.getDouble("AcceptedQty");
		// Set after every column is read, so these three never come from the result set.
		NewRec = "N";
		Modified = "N";
		Confirmed = "No";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		// The INTEGER PRIMARY KEY AUTOINCREMENT type lets SQLite number new rows itself without
		// reusing the ids of deleted rows.
		tableColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Cycle", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level1ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level2ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level3ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level4ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level5ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level6ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		tableColumns.add(new QCDBColumn("OrigDate", "TEXT"));
		tableColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
		tableColumns.add(new QCDBColumn("ExpDate", "TEXT"));
		tableColumns.add(new QCDBColumn("CloseDate", "TEXT"));
		tableColumns.add(new QCDBColumn("CategoryID", "INTEGER"));
		tableColumns.add(new QCDBColumn("GroupID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Notes", "TEXT"));
		tableColumns.add(new QCDBColumn("Contractor", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		tableColumns.add(new QCDBColumn("Vendor", "TEXT"));
		tableColumns.add(new QCDBColumn("VehicleNo", "TEXT"));
		tableColumns.add(new QCDBColumn("BrandName", "TEXT"));
		tableColumns.add(new QCDBColumn("ChallanNo", "TEXT"));
		tableColumns.add(new QCDBColumn("Spec", "TEXT"));
		tableColumns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		tableColumns.add(new QCDBColumn("IntimatedToKL", "INTEGER"));
		tableColumns.add(new QCDBColumn("NextActionBy", "TEXT"));
		tableColumns.add(new QCDBColumn("Quantity", "REAL"));
		tableColumns.add(new QCDBColumn("Unit", "TEXT"));
		tableColumns.add(new QCDBColumn("AcceptedQty", "REAL"));
		// The three flag columns are TEXT holding words such as "N", "Yes" or "No" rather than
		// booleans.
		tableColumns.add(new QCDBColumn("NewRec", "TEXT"));
		tableColumns.add(new QCDBColumn("Modified", "TEXT"));
		tableColumns.add(new QCDBColumn("Confirmed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	/**
	 * Adds a new row whose InternalID SQLite picks; the id or the -1 failure value that insert
	 * returns is not passed back, and this object's InternalID is not updated.
	 */
	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * InternalID is left out: SQLite numbers new rows, and updates find the row by it.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Cycle", Cycle);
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
		values.put("Notes", Notes);
		values.put("Contractor", Contractor);
		values.put("Status", Status);
		values.put("Vendor", Vendor);
		values.put("VehicleNo", VehicleNo);
		values.put("BrandName", BrandName);
		values.put("ChallanNo", ChallanNo);
		values.put("Spec", Spec);
		values.put("IntimatedTo", IntimatedTo);
		values.put("IntimatedToKL", IntimatedToKL);
		values.put("NextActionBy", NextActionBy);
		values.put("Quantity", Quantity);
		values.put("Unit", Unit);
		values.put("AcceptedQty", AcceptedQty);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	/**
	 * Unlike UpdateValuesFromDB, this fills InternalID and keeps the stored NewRec, Modified and
	 * Confirmed values; the cursor must already be on a row and is not moved.
	 */
	public static tblMatWorkMain cursorToTable(Cursor cursor) {
		tblMatWorkMain table = new tblMatWorkMain();
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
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
		table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.Vendor = cursor.getString(cursor.getColumnIndex("Vendor"));
		table.VehicleNo = cursor.getString(cursor.getColumnIndex("VehicleNo"));
		table.BrandName = cursor.getString(cursor.getColumnIndex("BrandName"));
		table.ChallanNo = cursor.getString(cursor.getColumnIndex("ChallanNo"));
		table.Spec = cursor.getString(cursor.getColumnIndex("Spec"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.IntimatedToKL = cursor.getInt(cursor.getColumnIndex("IntimatedToKL"));
		table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		table.Quantity = cursor.getDouble(cursor.getColumnIndex("Quantity"));
		table.Unit = cursor.getString(cursor.getColumnIndex("Unit"));
		table.AcceptedQty = cursor.getDouble(cursor.getColumnIndex("AcceptedQty"));
		// A flag column holding NULL gives null here, not the "" or "N" defaults.
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}
}
