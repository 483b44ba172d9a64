/*
 * Maps a worker row between a server ResultSet, ContentValues for a local insert and a local
 * Cursor, and creates the matching three-column table. PrmtID ties each worker to a tblWorkPermits
 * row, though nothing here checks that such a permit exists.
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
 * A worker named on work permit PrmtID.
 */
public class tblWorkers {

	public static final String TABLE_NAME = "tblWorkers";

	public int WorkerID = 0;
	public int PrmtID = 0;
	public String WorkerName = "";

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		WorkerID = resultSet.getInt("WorkerID");
		PrmtID = resultSet.getInt("PrmtID");
		// WorkerName is null when the server sends NULL; WorkerID and PrmtID read as 0.
		WorkerName = resultSet.getString("WorkerName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("WorkerID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrmtID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WorkerName", "TEXT"));
		// The columns declare only a type, and QCHelper.getCreateTableQuery turns this list into
		// the CREATE statement.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("WorkerID", WorkerID);
		values.put("PrmtID", PrmtID);
		values.put("WorkerName", WorkerName);
		return values;
	}

	/**
	 * Columns are looked up by name, so the CREATE order does not matter here.
	 */
	public static tblWorkers cursorToTable(Cursor cursor) {
		tblWorkers table = new tblWorkers();
		table.WorkerID = cursor.getInt(cursor.getColumnIndex("WorkerID"));
		table.PrmtID = cursor.getInt(cursor.getColumnIndex("PrmtID"));
		table.WorkerName = cursor.getString(cursor.getColumnIndex("WorkerName"));
		return table;
	}
}
