package com.garbemex.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

/**
 * The customer's check of a QA item: the columns of tblQaWorkSub in a table of its own.
 */
public class tblQaWorkSubCustomer extends tblQaWorkSub {
	public static final String TABLE_NAME = "tblQaWorkSubCustomer";

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, getColumns()));
	}

	public static tblQaWorkSubCustomer cursorToTable(Cursor cursor) {
		return readCursor(new tblQaWorkSubCustomer(), cursor);
	}

	public static tblQaWorkSubCustomer querySelectForItemIDAndLevelIds(SQLiteDatabase database, int theItemID) {
		return querySelect(database, new tblQaWorkSubCustomer(), theItemID);
	}
}
