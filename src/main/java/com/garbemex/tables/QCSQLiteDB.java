package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbemex.classes.QCHelper;

/**
 * Opens the database file that QCHelper.PathFileDbQCop names when this object is made. Tables are
 * made by QCHelper.createAllTablesIfNotCreated, not here.
 */
public class QCSQLiteDB extends SQLiteOpenHelper {

	public QCSQLiteDB(Context context) {
		super(context, QCHelper.PathFileDbQCop, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
