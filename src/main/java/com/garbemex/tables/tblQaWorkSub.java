/*
 * Maps one QA check-list row between three forms: a server ResultSet, the ContentValues written to
 * SQLite and a local Cursor. The shared static helpers getColumns, readCursor and querySelect are
 * generic over subclasses. The package-private getTableName is the hook that sends inherited
 * inserts, updates and lookups to a subclass's own table. InternalID is assigned by SQLite and is
 * read back from a Cursor but never written, while the three upload flags are written but not read
 * by UpdateValuesFromDB.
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
 * One check-list item of a QA inspection (tblQaWorkMain by MainID and TabID). isExisting is
 * memory-only: true once the row was read from the table.
 */
public class tblQaWorkSub {
	public static final String TABLE_NAME = "tblQaWorkSub";

	/**
	 * Local key from AUTOINCREMENT; updateValues finds the row by it, so it must have been filled
	 * by readCursor first.
	 */
	public int InternalID = 0;
	public int MainID = 0;
	public int InspID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Cycle = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public int ChkdBy = 0;
	public String ChkdDate = "";
	public String Status_Cont = "";
	public String CurrentStatus = "";
	/**
	 * Upload flags; UpdateValuesFromDB leaves them alone, so a row built from the server keeps
	 * 'N', 'N' and 'No'.
	 */
	public String NewRec = "N";
	public String Modified = "N";
	public String Confirmed = "No";

	public boolean isExisting = false;

	// The subclasses keep the same columns in tables of their own.
	String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Copies the server columns only; InternalID and the flags keep their current values.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		MainID = resultSet.getInt("MainID");
		InspID = resultSet.getInt("InspID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		Cycle = resultSet.getInt("Cycle");
		GroupID = resultSet.getInt("GroupID");
		ItemID = resultSet.getInt("ItemID");
		ChkdBy = resultSet.getInt("ChkdBy");
		ChkdDate = resultSet.getString("ChkdDate");
		Status_Cont = resultSet.getString("Status_Cont");
		CurrentStatus = resultSet.getString("CurrentStatus");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	/**
	 * Builds a new list on each call, so a subclass may append columns (tblQaWorkSubAuditTrail
	 * adds Audit_ID) without changing this table's schema.
	 */
	static ArrayList<QCDBColumn> getColumns() {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("MainID", "INTEGER"));
		columns.add(new QCDBColumn("InspID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Cycle", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("Status_Cont", "TEXT"));
		columns.add(new QCDBColumn("CurrentStatus", "TEXT"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Modified", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		return columns;
	}

	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		// getTableName and getContentValues are both overridable, so a subclass inserts its own
		// extra columns into its own table.
		sqLiteDatabase.insert(getTableName(), null, getContentValues());
	}

	// Writes this object over the row with its InternalID.
	public void updateValues(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.update(getTableName(), getContentValues(), "InternalID=" + InternalID, null);
	}

	public ContentValues getContentValues() {
		// InternalID is left out, so SQLite assigns it on insert and updateValues never changes
		// it.
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("InspID", InspID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Cycle", Cycle);
		values.put("GroupID", GroupID);
		values.put("ItemID", ItemID);
		values.put("ChkdBy", ChkdBy);
		values.put("ChkdDate", ChkdDate);
		values.put("Status_Cont", Status_Cont);
		values.put("CurrentStatus", CurrentStatus);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblQaWorkSub cursorToTable(Cursor cursor) {
		return readCursor(new tblQaWorkSub(), cursor);
	}

	/**
	 * The cursor must already be on a row; the object passed in is filled and returned, so
	 * subclasses get their own type back and can read their extra columns afterwards.
	 */
	static <T extends tblQaWorkSub> T readCursor(T table, Cursor cursor) {
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
		table.CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return table;
	}

	/**
	 * The row of this item under the QA record at the selected location (QCHelper.level1ID to
	 * Level6ID). With no match a new object comes back with isExisting false; with several, the
	 * last row wins.
	 */
	public static tblQaWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase database, int theItemID) {
		return querySelect(database, new tblQaWorkSub(), theItemID);
	}

	static <T extends tblQaWorkSub> T querySelect(SQLiteDatabase database, T table, int theItemID) {
		String theTable = table.getTableName();
		// The EXISTS subquery ties the item to a tblQaWorkMain record by MainID and TabID and to
		// the six level IDs currently held in QCHelper. The outer table name is used as the
		// correlation prefix, so the same text works for each subclass table. Example: for ItemID
		// 12, a row with MainID 8 and TabID 2 is returned only if a tblQaWorkMain row with MainID
		// 8 and TabID 2 carries the same six level IDs as QCHelper.
		String theWhere = "ItemID=" + theItemID + " And EXISTS (SELECT 1 FROM tblQaWorkMain M"
				+ " WHERE M.MainID=" + theTable + ".MainID And M.TabID=" + theTable + ".TabID"
				+ " And M.Level1ID=" + QCHelper.level1ID + " And M.Level2ID=" + QCHelper.Level2ID
				+ " And M.Level3ID=" + QCHelper.Level3ID + " And M.Level4ID=" + QCHelper.Level4ID
				+ " And M.Level5ID=" + QCHelper.Level5ID + " And M.Level6ID=" + QCHelper.Level6ID + ")";
		Cursor cursor = database.query(theTable, null, theWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			readCursor(table, cursor);
			table.isExisting = true;
			cursor.moveToNext();
		}
		cursor.close();
		return table;
	}
}
