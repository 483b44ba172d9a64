/*
 * Keeps user id and tab id pairs in a list and in the SQLite table of the same name. All database
 * work goes through the handle stored by open(), which needs the helper created by the Context
 * constructor. Add changes both the list and the table. Update and the delete methods change only
 * the table and leave the list as it is.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLocalUserIDTabIDArrayList extends ArrayList<tblLocalUserIDTabID> 
{
	public static final String TABLE_NAME = "tblLocalUserIDTabID";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblLocalUserIDTabIDArrayList()
	{
		
	}
	
	public tblLocalUserIDTabIDArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	public void Add(tblLocalUserIDTabID localUserIDTabID) throws SQLException
	{
		this.add(localUserIDTabID);
		localUserIDTabID.insertValues(_SQLiteDatabase);
	}
	
	/**
	 * Delegates to updateValues, which overwrites every row of the table, not only rows for this
	 * user.
	 */
	public void Update(tblLocalUserIDTabID localUserIDTabID) throws SQLException
	{
		localUserIDTabID.updateValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet resultSet ) throws SQLException
	{
		while (resultSet.next()) 
		{
			tblLocalUserIDTabID oLocalUserIDTabID = new tblLocalUserIDTabID();
			oLocalUserIDTabID.UpdateValuesFromDB(resultSet);
			this.add(oLocalUserIDTabID);
		}
	}
	
	public void open() throws SQLException 
	{
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() 
	{
		_SQLiteDB.close();
	} 
	
	/**
	 * Inserts every element, including any added earlier through Add, which were already written
	 * once.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException 
	{
		UpdateValuesFromDB(resultSet);
		writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() 
	{
		for (tblLocalUserIDTabID oLocalUserIDTabID : this) 
		{
			oLocalUserIDTabID.insertValues(_SQLiteDatabase);
		}
	}
	
	public void QuerySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
				null, null, null);
		tblLocalUserIDTabID oLocalUserIDTabID;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			oLocalUserIDTabID = tblLocalUserIDTabID.cursorToTable(cursor);
			this.add(oLocalUserIDTabID);
			cursor.moveToNext();
		}

		cursor.close();
	}
	
	/**
	 * Appends only rows whose UserID matches. For example, nUserID 7 gives the where clause
	 * UserID=7.
	 */
	public void QuerySelectAll(int nUserID)
	{
		String strWhere  = "UserID=" + nUserID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null,
				null, null, null);
		tblLocalUserIDTabID oLocalUserIDTabID;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			oLocalUserIDTabID = tblLocalUserIDTabID.cursorToTable(cursor);
			this.add(oLocalUserIDTabID);
			cursor.moveToNext();
		}

		cursor.close();
	}
	
	public void DeleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * The condition is passed through as the raw where clause. A null condition deletes every row,
	 * like DeleteAllData.
	 */
	public void DeleteRecs(String strWhereCondition)
	{
		_SQLiteDatabase.delete(TABLE_NAME, strWhereCondition, null);
	}
}
