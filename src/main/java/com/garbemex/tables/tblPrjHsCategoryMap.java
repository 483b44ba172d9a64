/*
 * Holds one tblPrjHsCategoryMap row: a PrjID, a CategoryID and a text Enabled flag. It copies that
 * row between a JDBC ResultSet, its SQLite table and an Android Cursor. createTableIfDoesNotExist
 * has to run before insertValues, and its column names must stay the same as the keys used by
 * getContentValues and cursorToTable.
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

public class tblPrjHsCategoryMap {

	public static final String TABLE_NAME ="tblPrjHsCategoryMap";

	public int PrjID=0;
	public int CategoryID=0;
	public String Enabled="";

	public tblPrjHsCategoryMap(){

	}

	public tblPrjHsCategoryMap(int PrjID,int CategoryID,String Enabled){
		this.PrjID = PrjID;
		this.CategoryID = CategoryID;
		this.Enabled = Enabled;
	}

	/**
	 * Reads the current row; JDBC returns 0 for a NULL integer column and null for a NULL text
	 * column.
	 */
	public void UpdateValuesFromDB(ResultSet ps_rsData) throws SQLException {
		this.PrjID = ps_rsData.getInt("PrjID");
		this.CategoryID = ps_rsData.getInt("CategoryID");
		this.Enabled = ps_rsData.getString("Enabled");
	}

	/**
	 * No key or uniqueness is declared here, so a repeated PrjID and CategoryID pair is stored as
	 * a second row.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase p_SQLiteDB) {
		ArrayList<QCDBColumn> l_ColumnList = new ArrayList<QCDBColumn>();
		l_ColumnList.add(new QCDBColumn("PrjID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("CategoryID", "INTEGER"));
		l_ColumnList.add(new QCDBColumn("Enabled", "TEXT"));
		p_SQLiteDB.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, l_ColumnList));
	}

	public void insertValues(SQLiteDatabase p_SQLiteDB){
		p_SQLiteDB.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues(){
		ContentValues l_ContentValues = new ContentValues();
		l_ContentValues.put("PrjID", this.PrjID);
		l_ContentValues.put("CategoryID", this.CategoryID);
		l_ContentValues.put("Enabled", this.Enabled);
		return l_ContentValues;
	}

	/**
	 * An exception while reading is only printed. The returned object then keeps 0 or "" in every
	 * field not yet read.
	 */
	public static tblPrjHsCategoryMap cursorToTable(Cursor p_Cursor) {
		tblPrjHsCategoryMap l_Category = new tblPrjHsCategoryMap();
		try {
			l_Category.PrjID = p_Cursor.getInt(p_Cursor.getColumnIndex("PrjID"));
			l_Category.CategoryID = p_Cursor.getInt(p_Cursor.getColumnIndex("CategoryID"));
			l_Category.Enabled = p_Cursor.getString(p_Cursor.getColumnIndex("Enabled"));
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return l_Category;
	}


}
