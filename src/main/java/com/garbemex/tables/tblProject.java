/*
 * Maps one project, an integer PID and a name, between a server ResultSet, SQLite ContentValues
 * and a Cursor. The columns that createTableIfDoesNotExist declares are the ones the other methods
 * use by name. toString returns the name, so a project list can be shown directly.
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

public class tblProject {

	public static final String TABLE_NAME = "tblProject";

	/**
	 * Read and written as the PID column; a NULL there comes back from the server as 0.
	 */
	public int PID = 0;
	public String ProjectName = "";

	/**
	 * List widgets that call toString show the project name.
	 */
	@Override
	public String toString() {
		return ProjectName;
	}

	/**
	 * Throws SQLException if the result set has no PID or ProjectName column.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		PID = resultSet.getInt("PID");
		ProjectName = resultSet.getString("ProjectName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("PID", "INTEGER"));
		tableColumns.add(new QCDBColumn("ProjectName", "TEXT"));
		// PID is declared as a plain INTEGER column here, with no key constraint.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		// Adds a new row each call; nothing here stops two rows with the same PID.
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PID", PID);
		values.put("ProjectName", ProjectName);
		return values;
	}

	/**
	 * The cursor must be on a valid row that has both the PID and ProjectName columns.
	 */
	public static tblProject cursorToTable(Cursor cursor) {
		tblProject table = new tblProject();
		table.PID = cursor.getInt(cursor.getColumnIndex("PID"));
		table.ProjectName = cursor.getString(cursor.getColumnIndex("ProjectName"));
		return table;
	}
}
