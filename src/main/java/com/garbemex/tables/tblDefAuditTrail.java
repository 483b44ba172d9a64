/*
 * Reuses tblDefects' field reading, column list and value building, and sends each write to its
 * own table, adding only the Closed column and field.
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
 * Audit snapshot of a tblDefects row: every field of the parent plus Closed.
 */
public class tblDefAuditTrail extends tblDefects {
	/**
	 * Hides tblDefects.TABLE_NAME. Inherited code that names TABLE_NAME still means tblDefects,
	 * which is why insertValues is overridden here.
	 */
	public static final String TABLE_NAME = "tblDefAuditTrail";

	public String Closed = "";

	@Override
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		super.UpdateValuesFromDB(resultSet);
		Closed = resultSet.getString("Closed");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> columns = getColumns();
		// getColumns builds a new list on each call, so adding Closed here leaves the tblDefects
		// table definition unchanged.
		columns.add(new QCDBColumn("Closed", "TEXT"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	@Override
	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Closed", Closed);
		return values;
	}

	public static tblDefAuditTrail cursorToTable(Cursor cursor) {
		// readCursor fills the inherited fields and returns this subclass instance already typed,
		// so only Closed is read here.
		tblDefAuditTrail table = readCursor(new tblDefAuditTrail(), cursor);
		table.Closed = cursor.getString(cursor.getColumnIndex("Closed"));
		return table;
	}
}
