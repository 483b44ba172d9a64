/*
 * Models one material group row with its category, name and sample frequency. It converts the row
 * between a JDBC ResultSet, ContentValues for insert and update, and an SQLite cursor. The table
 * also has an auto-increment PrimaryKey. Neither getContentValues nor cursorToTable sets it, so
 * SQLite assigns it on each insert.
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

public class tblMatGroup {
	public static final String TABLE_NAME = "tblMatGroup";

	public int GroupID = 0;
	public int CategoryID = 0;
	public String GroupName = "";
	public String SampleFreq = "";
	
	public int ChkID = 0; //Do not add this value in the database
	/**
	 * Starts empty for each instance, and none of the methods here store or load it.
	 */
	public tblChkListItemArrayList ChkListItemsList = new tblChkListItemArrayList();

	public tblMatGroup() {

	}

	public tblMatGroup(int nCategoryID, int nGroupID, String strGroupName,
			String strSampleFreq) 
	{
		CategoryID = nCategoryID;
		GroupID = nGroupID;
		GroupName = strGroupName;
		SampleFreq = strSampleFreq;
	}

	@Override
	public String toString() {
		// Converting a group to a string yields only its name.
		return this.GroupName;
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		CategoryID = resultSet.getInt("CategoryID");
		GroupID = resultSet.getInt("GroupID");
		GroupName = resultSet.getString("GroupName");
		SampleFreq = resultSet.getString("SampleFreq");

		// Only the CR LF pair becomes a space: "Pipe\r\nValves" turns into "Pipe Valves". A lone
		// \n or \r is kept.
		if (GroupName.contains("\r\n")) {
			GroupName = GroupName.replace("\r\n", " ");
		}
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> lstDBColumns = new ArrayList<QCDBColumn>();

		lstDBColumns.add(new QCDBColumn("PrimaryKey",
				"INTEGER PRIMARY KEY AUTOINCREMENT"));
		lstDBColumns.add(new QCDBColumn("GroupID",
				"INTEGER"));
		lstDBColumns.add(new QCDBColumn("CategoryID",
				"INTEGER"));
		lstDBColumns.add(new QCDBColumn("GroupName",
				"TEXT"));
		lstDBColumns.add(new QCDBColumn("SampleFreq",
				"TEXT"));

		String CREATE_TABLE_QUERY = QCHelper.getCreateTableQuery(TABLE_NAME,
				lstDBColumns);

		database.execSQL(CREATE_TABLE_QUERY);

	}

	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public void updateValues(SQLiteDatabase sqLiteDatabase) {
		// With no where clause, SQLite rewrites every row of the table with this group's values.
		sqLiteDatabase.update(TABLE_NAME, getContentValues(), null, null);
	}

	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("GroupID", GroupID);
		contentValues.put("CategoryID", CategoryID);
		contentValues.put("GroupName", GroupName);
		contentValues.put("SampleFreq", SampleFreq);
		return contentValues;
	}

	/**
	 * Reads the current row only. GroupName is taken as stored, without the CR LF replacement done
	 * in UpdateValuesFromDB. ChkID and ChkListItemsList keep their defaults.
	 */
	static public tblMatGroup cursorToTable(Cursor cursor) {
		tblMatGroup oMatGroup = new tblMatGroup();

		oMatGroup.GroupID = cursor.getInt(cursor
				.getColumnIndex("GroupID"));
		oMatGroup.CategoryID = cursor.getInt(cursor
				.getColumnIndex("CategoryID"));
		oMatGroup.GroupName = cursor.getString(cursor
				.getColumnIndex("GroupName"));
		oMatGroup.SampleFreq = cursor.getString(cursor
				.getColumnIndex("SampleFreq"));

		return oMatGroup;
	}
}
