/*
 * Collects tblPrjCategoryMap rows in memory and copies them from a JDBC ResultSet into SQLite, or
 * back out of SQLite. Use the Context constructor and call open() before writeDataToSQLite,
 * querySelectAll or deleteAllData, because only open() sets the handle those methods use.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPrjCategoryMapArrayList extends ArrayList<tblPrjCategoryMap> {

	/**
	 * Must match tblPrjCategoryMap.TABLE_NAME, or reads here miss the rows written there.
	 */
	public static final String TABLE_NAME ="tblPrjCategoryMap";
	
	public tblPrjCategoryMapArrayList(){
		
	}

	private QCSQLiteDB _SQLiteDB=null;
	private SQLiteDatabase _SQLiteDatabase=null;

	public tblPrjCategoryMapArrayList(Context p_Context){
		_SQLiteDB=new QCSQLiteDB(p_Context);
	}
	
	/**
	 * Appends one object per remaining row and does not clear the list first.
	 */
	public void UpdateValuesFromDB(ResultSet ps_rsData)throws SQLException{
		while(ps_rsData.next()){
			tblPrjCategoryMap l_Category  = new tblPrjCategoryMap();
			l_Category.UpdateValuesFromDB(ps_rsData);
			this.add(l_Category);
		}
	}

	public void open()throws SQLException{
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close(){
		_SQLiteDB.close();
	}

	/**
	 * Inserts every entry in the list, including any entries that were there before this call.
	 */
	public void ExportDBDataToSQLite(ResultSet ps_rsData)throws SQLException{
		UpdateValuesFromDB(ps_rsData);
		writeDataToSQLite();
	}

	public void writeDataToSQLite(){
		for (tblPrjCategoryMap l_Category: this) {
			l_Category.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends to the list; on an empty table the loop never runs, and read errors are printed
	 * rather than thrown.
	 */
	public void querySelectAll(){
		try {
			Cursor l_Cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
			l_Cursor.moveToFirst();
			while (!l_Cursor.isAfterLast()) {
				tblPrjCategoryMap l_Category = tblPrjCategoryMap.cursorToTable(l_Cursor);
				this.add(l_Category);
				l_Cursor.moveToNext();
			}
			l_Cursor.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Empties the table only; the in-memory list keeps its entries.
	 */
	public void deleteAllData(){
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
