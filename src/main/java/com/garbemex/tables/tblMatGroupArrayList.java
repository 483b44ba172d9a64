/*
 * Keeps material group rows in a list and in the SQLite table of the same name.
 * ExportDBDataToSQLite fills the list from a JDBC ResultSet and inserts it into SQLite, and the
 * query methods load rows back. Every database call uses the handle set by open(), which needs the
 * helper created by the Context constructor. querySelectAll, GetChklists and GetSampleFreq append
 * to this list without clearing it. GetSingleRec and queryGetAllGroupNamesList return new objects
 * instead.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatGroupArrayList extends ArrayList<tblMatGroup>
{
	public static final String TABLE_NAME = "tblMatGroup";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * CategoryID is not listed, but this array only feeds the row count in
	 * isAnyDataAvailable_selectQuery, where the chosen columns don't change the result.
	 */
	private String[] _AllColumns = {"PrimaryKey","GroupID","GroupName","SampleFreq"};
	
	public tblMatGroupArrayList()
	{
		
	}
	
	public tblMatGroupArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Reads the ResultSet from its current position. Each row also gets the CR LF cleanup in
	 * tblMatGroup.UpdateValuesFromDB.
	 */
	public void UpdateValuesFromDB(ResultSet RSData) throws SQLException
	{
		while (RSData.next()) 
		{
			tblMatGroup oMatGroup = new tblMatGroup();
			oMatGroup.UpdateValuesFromDB(RSData);
			this.add(oMatGroup);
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
	
	public void ExportDBDataToSQLite(ResultSet RSData) throws SQLException
	{
		UpdateValuesFromDB(RSData);
		writeDataToSQLite();
	}
	
	/**
	 * The table has no unique constraint besides PrimaryKey, so groups already stored are added
	 * again as new rows.
	 */
	public void writeDataToSQLite() 
	{
		for (tblMatGroup oMatGroup : this) 
		{
			oMatGroup.insertValues(_SQLiteDatabase);
		}
	}
	
	public boolean isAnyDataAvailable_selectQuery()
	{
		boolean bReturnValue = false;
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null,null,null, null, null);
		cursor.moveToFirst();
		int nCount = cursor.getCount();
		cursor.close();
		
		if(nCount > 0)
		{
			bReturnValue = true;
		}
		
		return bReturnValue;
	}
	
	
	/**
	 * When GroupID repeats, the last matching row wins. With no match, it returns the default
	 * group: GroupID 0 and empty strings.
	 */
	public tblMatGroup GetSingleRec(int nGroupID)
	{
		String strWhereCondition  = "GroupID=" + nGroupID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhereCondition ,null,null, null, null);
		tblMatGroup oMatGroup;
		
		cursor.moveToFirst();
		oMatGroup = new tblMatGroup();
		while (!cursor.isAfterLast()) 
		{
			oMatGroup = tblMatGroup.cursorToTable(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		return oMatGroup;
	}
	
	
	public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null ,null,null, null, null);
		tblMatGroup oMatGroup;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			oMatGroup = tblMatGroup.cursorToTable(cursor);
			this.add(oMatGroup);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	

	/**
	 * Appends every group in the category. For example, nCategoryID 3 queries CategoryID=3.
	 */
	public void GetChklists(int nCategoryID)
	{
		String strWhereCondition  = "CategoryID=" + nCategoryID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhereCondition ,null,null, null, null);
		tblMatGroup oMatGroup;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			oMatGroup = tblMatGroup.cursorToTable(cursor);
			this.add(oMatGroup);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
	public ArrayList<String> queryGetAllGroupNamesList()
	{
		ArrayList<String> lstGroupNames = new ArrayList<String>();
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"GroupName"}, null, null, null, null, null);
		cursor.moveToFirst();
		while(!(cursor.isAfterLast()))
		{
			String strName = cursor.getString(cursor.getColumnIndex("GroupName"));
			lstGroupNames.add(strName);
			cursor.moveToNext();
		}
		
		cursor.close();
		return lstGroupNames;
	}
	/**
	 * Uses the same filter as GetSingleRec but keeps every matching row in this list and returns
	 * nothing. The caller reads SampleFreq from the appended elements.
	 */
	public void GetSampleFreq(int nMatGID)
	{
		String strWhereCondition  = "GroupID=" + nMatGID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhereCondition ,null,null, null, null);
		tblMatGroup oMatGroup;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			oMatGroup = tblMatGroup.cursorToTable(cursor);
			this.add(oMatGroup);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
	
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Counts only rows with a non-NULL GroupID. The count is read back through the alias
	 * nGroupIDs.
	 */
	public boolean isAnyDataAvailable()
	{
		boolean bIsAnyDataAvailable = false;
		
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT COUNT(GroupID) AS nGroupIDs FROM " + TABLE_NAME, null);
		
		cursor.moveToFirst();
		if(!(cursor.isAfterLast()))
		{
			long nCount = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
			
			if(nCount > 0)
			{
				bIsAnyDataAvailable = true;
			}
		}
		
		cursor.close();
		return bIsAnyDataAvailable;
	}
}
