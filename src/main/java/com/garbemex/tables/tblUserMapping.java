/*
 * Holds one user's access settings for one project and moves them between three forms: a JDBC
 * ResultSet row, a ContentValues map for a SQLite insert, and a SQLite Cursor row.
 * createTableIfDoesNotExist declares the same eleven columns. Renaming or adding a column
 * therefore means changing it in all four places together. The field uid maps to the column "UID".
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

public class tblUserMapping {

	public static final String TABLE_NAME = "tblUserMapping";
	/**
	 * Fields start at 0 or "" and keep those values when the no-argument constructor is used and
	 * nothing reads values in.
	 */
	public int uid = 0;
	public int PrjID = 0;
	public String PrjAccess = "";
	public String QaAccess = "";
	public String HseAccess = "";
	public String SnagAccess = "";
	public String ObsAccess = "";
	public String BoqAccess = "";
	public String PmAccess = "";
	public String MatAccess = "";
	public String DlrAccess = "";


	public tblUserMapping() {};

	/**
	 * projectId fills PrjID, and observationAccess fills ObsAccess. The other arguments fill the
	 * fields of matching names.
	 */
	public tblUserMapping(int uid, int projectId, String prjAccess, String qaAccess, String hseAccess, String snagAccess,
							String observationAccess, String boqaccess, String pmAccess, String matAccess, String dlrAccess) {
		this.uid = uid;
		this.PrjID = projectId;
		this.PrjAccess = prjAccess;
		this.QaAccess = qaAccess;
		this.HseAccess = hseAccess;
		this.SnagAccess = snagAccess;
		this.ObsAccess = observationAccess;
		this.BoqAccess = boqaccess;
		this.PmAccess = pmAccess;
		this.MatAccess = matAccess;
		this.DlrAccess = dlrAccess;
	}
	
	/**
	 * Reads only the current row, so the caller must advance the ResultSet first. getString
	 * returns null for SQL NULL, which replaces the "" defaults.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		uid = resultSet.getInt("UID");
		PrjID = resultSet.getInt("PrjID");
		PrjAccess =resultSet.getString("PrjAccess");
		QaAccess =resultSet.getString("QaAccess");
		HseAccess =resultSet.getString("HseAccess");   
		SnagAccess =resultSet.getString("SnagAccess");
		ObsAccess =resultSet.getString("ObsAccess");
		BoqAccess = resultSet.getString("BoqAccess");
		PmAccess =resultSet.getString("PmAccess");
		MatAccess =resultSet.getString("MatAccess");
		DlrAccess =resultSet.getString("DlrAccess");
	}
	
	/**
	 * Builds the statement from the eleven column definitions through
	 * QCHelper.getCreateTableQuery, then runs it with execSQL on the given database.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("UID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("PrjAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("QaAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("HseAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("SnagAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("ObsAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("BoqAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("PmAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("MatAccess", "TEXT"));
		tableColumns.add(new QCDBColumn("DlrAccess", "TEXT"));
		String query = QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns);
		database.execSQL(query);
	}

	/**
	 * Inserts one row built by getContentValues, and the row ID that insert returns is not used.
	 */
	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(tblUserMapping.TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		// Keys must match the column names declared in createTableIfDoesNotExist.
		ContentValues values = new ContentValues();
		values.put("UID", uid);
		values.put("PrjID", PrjID);
		values.put("PrjAccess", PrjAccess);
		values.put("QaAccess", QaAccess);
		values.put("HseAccess", HseAccess);
		values.put("SnagAccess", SnagAccess);
		values.put("ObsAccess", ObsAccess);
		values.put("BoqAccess", BoqAccess);
		values.put("PmAccess", PmAccess);
		values.put("MatAccess", MatAccess);
		values.put("DlrAccess", DlrAccess);
		return values;
	}

	// parse the cursor object to this class
	public static tblUserMapping cursorToTable(Cursor cursor) {
		tblUserMapping table = new tblUserMapping();
		// If reading any column throws, the exception is printed and the object is still returned.
		// It keeps the fields read so far and defaults for the rest, so the caller gets no error.
		try {
			table.uid = cursor.getInt(cursor.getColumnIndex("UID"));
			table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
			table.PrjAccess = cursor.getString(cursor.getColumnIndex("PrjAccess"));
			table.QaAccess = cursor.getString(cursor.getColumnIndex("QaAccess"));
			table.HseAccess = cursor.getString(cursor.getColumnIndex("HseAccess"));
			table.SnagAccess = cursor.getString(cursor.getColumnIndex("SnagAccess"));
			table.ObsAccess = cursor.getString(cursor.getColumnIndex("ObsAccess"));
			table.BoqAccess = cursor.getString(cursor.getColumnIndex("BoqAccess"));
			table.PmAccess = cursor.getString(cursor.getColumnIndex("PmAccess"));
			table.MatAccess = cursor.getString(cursor.getColumnIndex("MatAccess"));
			table.DlrAccess = cursor.getString(cursor.getColumnIndex("DlrAccess"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return table;
	}
}
