/*
 * Fills this list with tblUsers objects from a server ResultSet or from the local SQLite table,
 * and can empty that table. open() sets _SQLiteDatabase, which every method except close needs.
 * The public lookups all go through the private query loop.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblUsersArrayList extends ArrayList<tblUsers> {

	public static final String TABLE_NAME = "tblUsers";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblUsersArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException {
		while (resultSet.next()) {
			tblUsers table = new tblUsers();
			table.UpdateValuesFromDB(resultSet);
			add(table);
			table.insertValues(_SQLiteDatabase);
		}
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	public void querySelectAll() {
		query(null, null);
	}

	/**
	 * Appends the rows of this user.
	 */
	public void GetUserDetails(int uid) {
		// Appends without clearing first, so any rows already in the list stay ahead of these.
		query("UID=" + uid, null);
	}

	/**
	 * The user with this login name and password, or null.
	 */
	public tblUsers GetUser(String loginName, String password) {
		// clear() makes get(0) the first matching row and not one left from an earlier query. If
		// several rows share a login and password, only the first is returned.
		clear();
		query("LoginName=? AND Password=?", new String[] { loginName, password });
		return isEmpty() ? null : get(0);
	}

	private void query(String where, String[] args) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblUsers.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
}
