/*
 * Moves one discipline row from a server ResultSet into the local SQLite table and back out
 * through a Cursor. DisciplineID and DisciplineName are the only columns in each direction.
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

public class tblDiscipline {
	public static final String TABLE_NAME = "tblDiscipline";

	public int DisciplineID = 0;
	public String DisciplineName = "";

	/**
	 * An SQL NULL name arrives as null and a NULL id as 0; a missing column label throws
	 * SQLException.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		DisciplineID = rs.getInt("DisciplineID");
		DisciplineName = rs.getString("DisciplineName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		columns.add(new QCDBColumn("DisciplineID", "INTEGER"));
		columns.add(new QCDBColumn("DisciplineName", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	/**
	 * Nothing checks for an existing DisciplineID, so inserting the same row twice stores it
	 * twice.
	 */
	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("DisciplineID", DisciplineID);
		values.put("DisciplineName", DisciplineName);
		return values;
	}

	/**
	 * Columns are looked up by name, so their order in the query does not matter.
	 */
	public static tblDiscipline cursorToTable(Cursor cursor) {
		tblDiscipline row = new tblDiscipline();
		row.DisciplineID = cursor.getInt(cursor.getColumnIndex("DisciplineID"));
		row.DisciplineName = cursor.getString(cursor.getColumnIndex("DisciplineName"));
		return row;
	}
}
