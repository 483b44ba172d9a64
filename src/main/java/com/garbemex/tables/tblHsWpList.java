/*
 * Holds one row of the local tblHsWpList table and converts it between three forms: a server
 * ResultSet, a ContentValues for insert, and an Android Cursor read back. The column names in
 * createTableIfDoesNotExist, getContentValues and cursorToTable must stay identical, since each
 * step finds values by name.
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
 * A closed HSE inspection (server tblHsWorkMain) at the location and check list of a work
 * permit that waits on this user.
 */
public class tblHsWpList {

	public static final String TABLE_NAME = "tblHsWpList";

	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int GroupID = 0;
	/**
	 * Level1ID to Level6ID give the location path, one ID per depth; tblLevel1 to tblLevel4 key
	 * their own rows by the same column names.
	 */
	public int Level1ID = 0;
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;
	public int Level6ID = 0;
	public String Status = "";

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// JDBC getInt yields 0 for a SQL NULL, so a missing ID reads as 0 rather than failing.
		MainID = resultSet.getInt("MainID");
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		GroupID = resultSet.getInt("GroupID");
		Level1ID = resultSet.getInt("Level1ID");
		Level2ID = resultSet.getInt("Level2ID");
		Level3ID = resultSet.getInt("Level3ID");
		Level4ID = resultSet.getInt("Level4ID");
		Level5ID = resultSet.getInt("Level5ID");
		Level6ID = resultSet.getInt("Level6ID");
		// getString returns null for a SQL NULL, replacing the "" default.
		Status = resultSet.getString("Status");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("MainID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("GroupID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level1ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level2ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level3ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level4ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level5ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Level6ID", "INTEGER"));
		tableColumns.add(new QCDBColumn("Status", "TEXT"));
		// No key column is declared, so exporting the same server row twice stores it twice.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("GroupID", GroupID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		// Keys must equal the column names declared in createTableIfDoesNotExist, or the insert
		// fails for that row.
		values.put("Status", Status);
		return values;
	}

	public static tblHsWpList cursorToTable(Cursor cursor) {
		tblHsWpList table = new tblHsWpList();
		// Every column must be in the cursor, since getColumnIndex gives -1 for an absent name.
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		return table;
	}
}
