/*
 * Keeps category rows in an in-memory list and mirrors them to the local SQLite table named by
 * TABLE_NAME. UpdateValuesFromDB fills the list from a JDBC ResultSet, and ExportDBDataToSQLite
 * then calls writeDataToSQLite to insert the list into SQLite. The query methods read the table
 * back through tblHseCategory.cursorToTable. Every database method uses the handle that open()
 * stores, so open() must follow the Context constructor before any of them.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblHseCategoryArrayList extends ArrayList<tblHseCategory> 
{	
	/**
	 * Only the Context constructor creates this helper, so open() and close() need that
	 * constructor.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Only isAnyDataAvailable_selectQuery uses this list, and only to get a row count.
	 */
	private String[] _AllColumns = {"PrimaryKey","CategoryID","CategoryName"};
	public static final String TABLE_NAME = "tblHseCategory";
	
	public tblHseCategoryArrayList()
	{
		
	}
	
	public tblHseCategoryArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Reads the ResultSet from its current position to its end and appends one category per row,
	 * after whatever the list already holds.
	 */
	public void UpdateValuesFromDB(ResultSet RSData) throws SQLException
	{
		while (RSData.next()) 
		{
			tblHseCategory oHseCategory = new tblHseCategory();
			oHseCategory.UpdateValuesFromDB(RSData);
			this.add(oHseCategory);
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
	 * Elements already in the list before this call are inserted again, because writeDataToSQLite
	 * writes every element.
	 */
	public void ExportDBDataToSQLite(ResultSet RSData) throws SQLException
	{
		UpdateValuesFromDB(RSData);
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite() 
	{
		for (tblHseCategory oHseCategory : this) 
		{
			oHseCategory.insertValues(_SQLiteDatabase);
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
	 * Each matching row overwrites the one before, so the last row wins. With no match, the
	 * default object built before the loop is returned.
	 */
	public tblHseCategory GetSingleRec(int nCatID)
	{
		String strWhere  = "CategoryID=" + nCatID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere ,null,null, null, null);
		tblHseCategory oHseCategory;
		
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
		// runs.
		cursor.moveToFirst();
		oHseCategory= new tblHseCategory();
		
		while (!cursor.isAfterLast()) {
			oHseCategory = tblHseCategory.cursorToTable(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		return oHseCategory;
	}
	
	
	/**
	 * Appends without clearing the list, so calling this twice holds each row twice.
	 */
	public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null ,null,null, null, null);
		tblHseCategory oHseCategory;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			oHseCategory = tblHseCategory.cursorToTable(cursor);
			this.add(oHseCategory);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
	
	/**
	 * Builds and returns a separate list and leaves this one untouched.
	 */
	public ArrayList<String> queryGetAllCategoryNamesList()
	{
		ArrayList<String> lstCategoryNames = new ArrayList<String>();
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"CategoryName"}, null, null, null, null, null);
		cursor.moveToFirst();
		while(!(cursor.isAfterLast()))
		{
			String strName = cursor.getString(cursor.getColumnIndex("CategoryName"));
			lstCategoryNames.add(strName);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return lstCategoryNames;
	}
	
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	
	
	public boolean isAnyDataAvailable()
	{
		boolean bIsAnyDataAvailable = false;
		
		// COUNT(CategoryID) skips NULL ids, so a table holding only NULL ids reports no data.
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT COUNT(CategoryID) AS nGroupIDs FROM " + TABLE_NAME, null);
		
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
	
	/**
	 * Appends without clearing the list. A category with several enabled map rows for the project
	 * is added once per map row.
	 */
	public void GetMappedCategory(int nPrjID)
	{
		// Only categories enabled for the given project
		String strSQLQuery = "Select * From " + TABLE_NAME + " C INNER JOIN tblPrjHsCategoryMap M ON C." 
				+ "CategoryID=M.CategoryID" + 
				" AND M.PrjID=" + nPrjID + 
				" AND M.Enabled='Y' ";
 

		Cursor cursor = _SQLiteDatabase.rawQuery(strSQLQuery, null);
		tblHseCategory oHseCategory;
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			oHseCategory = tblHseCategory.cursorToTable(cursor);
			this.add(oHseCategory);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
}
