/*
 * Keeps tblPrjHsCategoryMap rows in memory and moves them from a JDBC ResultSet into SQLite, or
 * from SQLite back into the list. Only the Context constructor creates _SQLiteDB, and only open()
 * sets the database handle, so both are needed before any write, query or delete.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPrjHsCategoryMapArrayList extends ArrayList<tblPrjHsCategoryMap> {

	/**
	 * Has to equal tblPrjHsCategoryMap.TABLE_NAME so that reads see the rows written there.
	 */
	public static final String TABLE_NAME ="tblPrjHsCategoryMap";
	
	public tblPrjHsCategoryMapArrayList(){
		
	}

	private QCSQLiteDB _SQLiteDB=null;
	private SQLiteDatabase _SQLiteDatabase=null;

	public tblPrjHsCategoryMapArrayList(Context p_Context){
		_SQLiteDB=new QCSQLiteDB(p_Context);
	}
	
	/**
	 * Adds one object for each remaining row, after whatever the list already holds.
	 */
	public void UpdateValuesFromDB(ResultSet ps_rsData)throws SQLException{
		while(ps_rsData.next()){
			tblPrjHsCategoryMap l_Category  = new tblPrjHsCategoryMap();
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
	 * Loads and then writes the whole list, so entries added earlier are inserted again.
	 */
	public void ExportDBDataToSQLite(ResultSet ps_rsData)throws SQLException{
		UpdateValuesFromDB(ps_rsData);
		writeDataToSQLite();
	}

	public void writeDataToSQLite(){
		for (tblPrjHsCategoryMap l_Category: this) {
			l_Category.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends every stored row; an empty table adds nothing, and errors are printed, not thrown.
	 */
	public void querySelectAll(){
		try {
			Cursor l_Cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
			l_Cursor.moveToFirst();
			while (!l_Cursor.isAfterLast()) {
				tblPrjHsCategoryMap l_Category = tblPrjHsCategoryMap.cursorToTable(l_Cursor);
				this.add(l_Category);
				l_Cursor.moveToNext();
			}
			l_Cursor.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes every table row but leaves the list itself unchanged.
	 */
	public void deleteAllData(){
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
