/*
 * Holds one user id and tab id pair and converts it between a JDBC ResultSet, ContentValues and an
 * SQLite cursor for the table named by TABLE_NAME. The caller passes the database handle into each
 * method.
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

public class tblLocalUserIDTabID {
	
	public static final String TABLE_NAME = "tblLocalUserIDTabID";
	
	public int UserID = 0;
	public int TabID = 0;
	
	public tblLocalUserIDTabID()
	{
		
	}
	
	public tblLocalUserIDTabID(int nUserID, int nTabID)
	{
		UserID = nUserID;
		TabID = nTabID;
	}
	
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException
	{
		UserID = resultSet.getInt("UserID");
		TabID = resultSet.getInt("TabID");
	}
	
	/**
	 * Builds a two-column definition and runs the statement that QCHelper.getCreateTableQuery
	 * returns for it. Unlike tblMatGroup, no PrimaryKey column is declared.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase database)
	{
		ArrayList<QCDBColumn> lstDBColumns = new ArrayList<QCDBColumn>();
		
		lstDBColumns.add(new QCDBColumn("UserID", "INTEGER"));
		lstDBColumns.add(new QCDBColumn("TabID", "INTEGER"));
		
		String CREATE_TABLE_QUERY = QCHelper.getCreateTableQuery(TABLE_NAME, lstDBColumns);
		
		database.execSQL(CREATE_TABLE_QUERY);
	}
	
	public void insertValues(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}
	
	/**
	 * Because the where clause is null, SQLite updates every row of the table to this pair.
	 */
	public void updateValues(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.update(TABLE_NAME, getContentValues(), null, null);
	}
	
	
	/**
	 * Reads every row but returns only the last one. On an empty table it returns a new object
	 * with both ids at 0. The fields of this object are not used.
	 */
	public tblLocalUserIDTabID querySelectAll(SQLiteDatabase sqLiteDatabase) {

		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null,
				null, null, null);
		tblLocalUserIDTabID oLocalUserIDTabID;

		cursor.moveToFirst();
		oLocalUserIDTabID = new tblLocalUserIDTabID();

		while (!cursor.isAfterLast()) {
			oLocalUserIDTabID = tblLocalUserIDTabID.cursorToTable(cursor);
			cursor.moveToNext();
		}

		cursor.close();
		return oLocalUserIDTabID;
	}
	
	public ContentValues getContentValues() 
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserID", UserID);
		contentValues.put("TabID", TabID);
		return contentValues;
	}
	
	/**
	 * Reads both columns from the cursor's current row, so the caller must position the cursor
	 * first.
	 */
	static public tblLocalUserIDTabID cursorToTable(Cursor cursor) {
		tblLocalUserIDTabID oLocalUserIDTabID = new tblLocalUserIDTabID();

		oLocalUserIDTabID.UserID = cursor.getInt(cursor
				.getColumnIndex("UserID"));
		oLocalUserIDTabID.TabID = cursor.getInt(cursor
				.getColumnIndex("TabID"));

		return oLocalUserIDTabID;
	}
	
	public void deleteAllData(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

}
