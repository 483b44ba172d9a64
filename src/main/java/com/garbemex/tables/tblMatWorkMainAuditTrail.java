/*
 * Keeps audit copies of tblMatWorkMain records in their own SQLite table, with the parent's fields
 * plus an Audit_ID. A record comes in through the copying constructor, which stamps an Audit_ID
 * and sets NewRec to "Yes", or is rebuilt from a JDBC ResultSet or an Android Cursor.
 * CreateTableIfDoesNotExist must run before insertValues. The column names it declares are the
 * same keys that getContentValues writes and cursorToTable reads, so all three lists have to
 * change together. updateNewRecordsToBlank later clears the NewRec mark on every row that shares
 * an Audit_ID.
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
 * Adds Audit_ID to the fields it inherits. A new field in tblMatWorkMain reaches this table only
 * if it is also added to the copying constructor, both readers, the column list and
 * getContentValues.
 */
public class tblMatWorkMainAuditTrail extends tblMatWorkMain {

	public static final String TABLE_NAME="tblMatWorkMainAuditTrail";
	/**
	 * Used by cursorToTable, which sets each field itself; Audit_ID stays 0 until something
	 * assigns it.
	 */
	public tblMatWorkMainAuditTrail() {

	}

	/**
	 * Stays 0 unless the copying constructor or one of the two readers sets it.
	 */
	public int Audit_ID=0;

	/**
	 * Takes Audit_ID from QCHelper.GetNextAuditId_MatMain on the same database first, so that
	 * database must already be open when the snapshot is made. InternalID is copied as well, but
	 * getContentValues never writes it, so the inserted row still gets its own autoincremented
	 * key.
	 */
	public tblMatWorkMainAuditTrail(tblMatWorkMain p_MatWorkMain, SQLiteDatabase p_SQLiteDB) throws SQLException {
		Audit_ID=QCHelper.GetNextAuditId_MatMain(p_SQLiteDB);
		this.InternalID=p_MatWorkMain.InternalID;
		this.MainID = p_MatWorkMain.MainID;
		this.PrjID = p_MatWorkMain.PrjID;
		this.TabID = p_MatWorkMain.TabID;
		this.Cycle = p_MatWorkMain.Cycle;
		this.Level1ID = p_MatWorkMain.Level1ID;
		this.Level2ID = p_MatWorkMain.Level2ID;
		this.Level3ID = p_MatWorkMain.Level3ID;
		this.Level4ID = p_MatWorkMain.Level4ID;
		this.Level5ID = p_MatWorkMain.Level5ID;
		this.Level6ID = p_MatWorkMain.Level6ID;
		this.RaisedBy = p_MatWorkMain.RaisedBy;
		this.ChkdBy = p_MatWorkMain.ChkdBy;
		this.OrigDate = p_MatWorkMain.OrigDate;
		this.ChkdDate = p_MatWorkMain.ChkdDate;
		this.ExpDate = p_MatWorkMain.ExpDate;
		this.CloseDate = p_MatWorkMain.CloseDate;
		this.CategoryID = p_MatWorkMain.CategoryID;
		this.GroupID = p_MatWorkMain.GroupID;
		this.Notes = p_MatWorkMain.Notes;
		this.Contractor = p_MatWorkMain.Contractor;
		this.Status = p_MatWorkMain.Status;
		this.Vendor = p_MatWorkMain.Vendor;
		this.VehicleNo = p_MatWorkMain.VehicleNo;
		this.BrandName = p_MatWorkMain.BrandName;
		this.ChallanNo = p_MatWorkMain.ChallanNo;
		this.Spec = p_MatWorkMain.Spec;
		this.IntimatedTo = p_MatWorkMain.IntimatedTo;
		this.IntimatedToKL = p_MatWorkMain.IntimatedToKL;
		// Marks the snapshot as not yet handled; updateNewRecordsToBlank later resets it to an
		// empty string.
		this.NewRec ="Yes";
		this.Quantity = p_MatWorkMain.Quantity;
		this.Unit = p_MatWorkMain.Unit;
		this.AcceptedQty = p_MatWorkMain.AcceptedQty;
	}

	/**
	 * Fills this object from the ResultSet's current row, so the caller must position the result
	 * set first, for example with next(). JDBC getInt turns an SQL NULL into 0 and getString turns
	 * it into null, so missing values arrive in that form.
	 */
	public void UpdateValuesFromDB(ResultSet ps_rsData)throws SQLException {
		this.InternalID = ps_rsData.getInt("InternalID");
		this.Audit_ID = ps_rsData.getInt("Audit_ID");
		this.MainID = ps_rsData.getInt("MainID");
		this.PrjID = ps_rsData.getInt("PrjID");
		this.TabID = ps_rsData.getInt("TabID");
		this.Cycle = ps_rsData.getInt("Cycle");
		this.Level1ID = ps_rsData.getInt("Level1ID");
		this.Level2ID = ps_rsData.getInt("Level2ID");
		this.Level3ID = ps_rsData.getInt("Level3ID");
		this.Level4ID = ps_rsData.getInt("Level4ID");
		this.Level5ID = ps_rsData.getInt("Level5ID");
		this.Level6ID = ps_rsData.getInt("Level6ID");
		this.RaisedBy = ps_rsData.getInt("RaisedBy");
		this.ChkdBy = ps_rsData.getInt("ChkdBy");
		this.OrigDate = ps_rsData.getString("OrigDate");
		this.ChkdDate = ps_rsData.getString("ChkdDate");
		this.ExpDate = ps_rsData.getString("ExpDate");
		this.CloseDate = ps_rsData.getString("CloseDate");
		this.CategoryID = ps_rsData.getInt("CategoryID");
		this.GroupID = ps_rsData.getInt("GroupID");
		this.Notes = ps_rsData.getString("Notes");
		this.Contractor = ps_rsData.getInt("Contractor");
		this.Status = ps_rsData.getString("Status");
		this.Vendor = ps_rsData.getString("Vendor");
		this.VehicleNo = ps_rsData.getString("VehicleNo");
		this.BrandName = ps_rsData.getString("BrandName");
		this.ChallanNo = ps_rsData.getString("ChallanNo");
		this.Spec = ps_rsData.getString("Spec");
		this.IntimatedTo = ps_rsData.getInt("IntimatedTo");
		this.IntimatedToKL = ps_rsData.getInt("IntimatedToKL");
		// NewRec is not read from the result set but forced to empty. Rows loaded this way
		// therefore count as already handled, unlike the copying constructor's "Yes".
		this.NewRec = "";
		this.Quantity = ps_rsData.getInt("Quantity");
		this.Unit = ps_rsData.getString("Unit");
		this.AcceptedQty = ps_rsData.getInt("AcceptedQty");
	}

	/**
	 * Builds the full column list and runs the statement that QCHelper.getCreateTableQuery makes
	 * from it. InternalID is the only key and is declared INTEGER PRIMARY KEY AUTOINCREMENT, so
	 * SQLite numbers the rows itself. Audit_ID is a plain INTEGER with no uniqueness declared.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase p_SQLiteDB) {
		ArrayList<QCDBColumn> l_ColumnList = new ArrayList<QCDBColumn>();
		l_ColumnList.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		l_ColumnList.add(new QCDBColumn("Audit_ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("MainID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("PrjID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("TabID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Cycle", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level1ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level2ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level3ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level4ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level5ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Level6ID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("RaisedBy", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("ChkdBy", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("OrigDate", "TEXT"));
		l_ColumnList.add(new QCDBColumn("ChkdDate", "TEXT"));
		l_ColumnList.add(new QCDBColumn("ExpDate", "TEXT"));
		l_ColumnList.add(new QCDBColumn("CloseDate", "TEXT"));
		l_ColumnList.add(new QCDBColumn("CategoryID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("GroupID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Notes", "TEXT"));
		l_ColumnList.add(new QCDBColumn("Contractor", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Status", "TEXT"));
		l_ColumnList.add(new QCDBColumn("Vendor", "TEXT"));
		l_ColumnList.add(new QCDBColumn("VehicleNo", "TEXT"));
		l_ColumnList.add(new QCDBColumn("BrandName", "TEXT"));
		l_ColumnList.add(new QCDBColumn("ChallanNo", "TEXT"));
		l_ColumnList.add(new QCDBColumn("Spec", "TEXT"));
		l_ColumnList.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("IntimatedToKL", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("NewRec", "TEXT"));
		l_ColumnList.add(new QCDBColumn("Quantity", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Unit", "TEXT"));
		l_ColumnList.add(new QCDBColumn("AcceptedQty", "INTEGER"));
		p_SQLiteDB.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME,l_ColumnList));
	}

	/**
	 * Adds one new row built by getContentValues. SQLiteDatabase.insert returns -1 on failure
	 * rather than throwing, and that result is not kept, so callers cannot tell whether the row
	 * was written.
	 */
	public void insertValues(SQLiteDatabase p_SQLiteDB){
		p_SQLiteDB.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Uses only p_Audit_ID, not this object's fields. If three rows carry Audit_ID 7, a call with
	 * 7 clears NewRec on all three and leaves rows with any other id as they are.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase p_SQLiteDB, int p_Audit_ID) {
		ContentValues l_ContentValue = new ContentValues();
		l_ContentValue.put("NewRec", "");
		p_SQLiteDB.update(TABLE_NAME, l_ContentValue, "Audit_ID=" + p_Audit_ID, null);
	}

	/**
	 * InternalID is left out so that AUTOINCREMENT assigns it on insert. A null string field is
	 * stored as SQL NULL.
	 */
	public ContentValues getContentValues() {
		ContentValues l_ContentValues = new ContentValues();
		l_ContentValues.put("Audit_ID",this.Audit_ID);
		l_ContentValues.put("MainID", this.MainID);
		l_ContentValues.put("PrjID", this.PrjID);
		l_ContentValues.put("TabID", this.TabID);
		l_ContentValues.put("Cycle", this.Cycle);
		l_ContentValues.put("Level1ID", this.Level1ID);
		l_ContentValues.put("Level2ID", this.Level2ID);
		l_ContentValues.put("Level3ID", this.Level3ID);
		l_ContentValues.put("Level4ID", this.Level4ID);
		l_ContentValues.put("Level5ID", this.Level5ID);
		l_ContentValues.put("Level6ID", this.Level6ID);
		l_ContentValues.put("RaisedBy", this.RaisedBy);
		l_ContentValues.put("ChkdBy", this.ChkdBy);
		l_ContentValues.put("OrigDate", this.OrigDate);
		l_ContentValues.put("ChkdDate", this.ChkdDate);
		l_ContentValues.put("ExpDate", this.ExpDate);
		l_ContentValues.put("CloseDate", this.CloseDate);
		l_ContentValues.put("CategoryID", this.CategoryID);
		l_ContentValues.put("GroupID", this.GroupID);
		l_ContentValues.put("Notes", this.Notes);
		l_ContentValues.put("Contractor", this.Contractor);
		l_ContentValues.put("Status", this.Status);
		l_ContentValues.put("Vendor", this.Vendor);
		l_ContentValues.put("VehicleNo", this.VehicleNo);
		l_ContentValues.put("BrandName", this.BrandName);
		l_ContentValues.put("ChallanNo", this.ChallanNo);
		l_ContentValues.put("Spec", this.Spec);
		l_ContentValues.put("IntimatedTo", this.IntimatedTo);
		l_ContentValues.put("IntimatedToKL", this.IntimatedToKL);
		l_ContentValues.put("NewRec", this.NewRec);
		l_ContentValues.put("Quantity", this.Quantity);
		l_ContentValues.put("Unit", this.Unit);
		l_ContentValues.put("AcceptedQty", this.AcceptedQty);
		return l_ContentValues;
	}
	
	/**
	 * Reads the Cursor's current row, so the caller must already have moved the cursor onto a row.
	 * Columns are found by name, so their order in the query does not matter. Unlike
	 * UpdateValuesFromDB, this keeps the stored NewRec value.
	 */
	public static tblMatWorkMainAuditTrail cursorToTable(Cursor p_Cursor) {
		tblMatWorkMainAuditTrail l_Main = new tblMatWorkMainAuditTrail();
		l_Main.InternalID = p_Cursor.getInt(p_Cursor.getColumnIndex("InternalID"));
		l_Main.Audit_ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Audit_ID"));
		l_Main.MainID = p_Cursor.getInt(p_Cursor.getColumnIndex("MainID"));
		l_Main.PrjID = p_Cursor.getInt(p_Cursor.getColumnIndex("PrjID"));
		l_Main.TabID = p_Cursor.getInt(p_Cursor.getColumnIndex("TabID"));
		l_Main.Cycle = p_Cursor.getInt(p_Cursor.getColumnIndex("Cycle"));
		l_Main.Level1ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level1ID"));
		l_Main.Level2ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level2ID"));
		l_Main.Level3ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level3ID"));
		l_Main.Level4ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level4ID"));
		l_Main.Level5ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level5ID"));
		l_Main.Level6ID = p_Cursor.getInt(p_Cursor.getColumnIndex("Level6ID"));
		l_Main.RaisedBy = p_Cursor.getInt(p_Cursor.getColumnIndex("RaisedBy"));
		l_Main.ChkdBy = p_Cursor.getInt(p_Cursor.getColumnIndex("ChkdBy"));
		l_Main.OrigDate = p_Cursor.getString(p_Cursor.getColumnIndex("OrigDate"));
		l_Main.ChkdDate = p_Cursor.getString(p_Cursor.getColumnIndex("ChkdDate"));
		l_Main.ExpDate = p_Cursor.getString(p_Cursor.getColumnIndex("ExpDate"));
		l_Main.CloseDate = p_Cursor.getString(p_Cursor.getColumnIndex("CloseDate"));
		l_Main.CategoryID = p_Cursor.getInt(p_Cursor.getColumnIndex("CategoryID"));
		l_Main.GroupID = p_Cursor.getInt(p_Cursor.getColumnIndex("GroupID"));
		l_Main.Notes = p_Cursor.getString(p_Cursor.getColumnIndex("Notes"));
		l_Main.Contractor = p_Cursor.getInt(p_Cursor.getColumnIndex("Contractor"));
		l_Main.Status = p_Cursor.getString(p_Cursor.getColumnIndex("Status"));
		l_Main.Vendor = p_Cursor.getString(p_Cursor.getColumnIndex("Vendor"));
		l_Main.VehicleNo = p_Cursor.getString(p_Cursor.getColumnIndex("VehicleNo"));
		l_Main.BrandName = p_Cursor.getString(p_Cursor.getColumnIndex("BrandName"));
		l_Main.ChallanNo = p_Cursor.getString(p_Cursor.getColumnIndex("ChallanNo"));
		l_Main.Spec = p_Cursor.getString(p_Cursor.getColumnIndex("Spec"));
		l_Main.IntimatedTo = p_Cursor.getInt(p_Cursor.getColumnIndex("IntimatedTo"));
		l_Main.IntimatedToKL = p_Cursor.getInt(p_Cursor.getColumnIndex("IntimatedToKL"));
		l_Main.NewRec = p_Cursor.getString(p_Cursor.getColumnIndex("NewRec"));
		l_Main.Quantity = p_Cursor.getInt(p_Cursor.getColumnIndex("Quantity"));
		l_Main.Unit = p_Cursor.getString(p_Cursor.getColumnIndex("Unit"));
		l_Main.AcceptedQty = p_Cursor.getInt(p_Cursor.getColumnIndex("AcceptedQty"));
		return l_Main;
	}
}
