/*
 * Maps one user row between a server ResultSet, ContentValues for a local insert and a local
 * Cursor, and creates the local table with the same seven columns. Each of the four mapping
 * methods names the columns separately, so a new column has to be added to all of them. Every
 * Is... method is derived from Role alone.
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
 * One user of the app. Role holds one of SubContractor, Maker, Checker, Manager, Management,
 * OpHead, ProjectHead, Consultant, Quality or CRM; the Is... methods answer from it.
 */
public class tblUsers {

	public static final String TABLE_NAME = "tblUsers";

	public long uid = 0;
	public String LoginName = "";
	public String Password = "";
	public String FirstName = "";
	public String LastName = "";
	public String Designation = "";
	public String Role = "";

	/**
	 * String columns that are SQL NULL come back as null; only Designation is replaced by "" here,
	 * and a NULL UID reads as 0.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		uid = resultSet.getLong("UID");
		LoginName = resultSet.getString("LoginName");
		Password = resultSet.getString("Password");
		FirstName = resultSet.getString("FirstName");
		LastName = resultSet.getString("LastName");
		// The task menu compares Designation, so NULL is kept as ""
		Designation = resultSet.getString("Designation");
		if (Designation == null)
			Designation = "";
		Role = resultSet.getString("Role");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("UID", "INTEGER"));
		tableColumns.add(new QCDBColumn("LoginName", "TEXT"));
		tableColumns.add(new QCDBColumn("Password", "TEXT"));
		tableColumns.add(new QCDBColumn("FirstName", "TEXT"));
		tableColumns.add(new QCDBColumn("LastName", "TEXT"));
		tableColumns.add(new QCDBColumn("Designation", "TEXT"));
		tableColumns.add(new QCDBColumn("Role", "TEXT"));
		// QCHelper.getCreateTableQuery builds the CREATE text from this column list, and its exact
		// form is decided there.
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	public void insertValues(SQLiteDatabase sqliteDatabase) {
		// SQLiteDatabase.insert returns the new row id or -1, and this method does not use the
		// result.
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("UID", uid);
		values.put("LoginName", LoginName);
		values.put("Password", Password);
		values.put("FirstName", FirstName);
		values.put("LastName", LastName);
		values.put("Designation", Designation);
		values.put("Role", Role);
		return values;
	}

	/**
	 * Unlike UpdateValuesFromDB, this method makes no null check, so a NULL Designation stored in
	 * the local table comes back as null.
	 */
	public static tblUsers cursorToTable(Cursor cursor) {
		tblUsers table = new tblUsers();
		// getColumnIndex finds each column by name, so the order of the CREATE columns does not
		// matter here.
		table.uid = cursor.getLong(cursor.getColumnIndex("UID"));
		table.LoginName = cursor.getString(cursor.getColumnIndex("LoginName"));
		table.Password = cursor.getString(cursor.getColumnIndex("Password"));
		table.FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
		table.LastName = cursor.getString(cursor.getColumnIndex("LastName"));
		table.Designation = cursor.getString(cursor.getColumnIndex("Designation"));
		table.Role = cursor.getString(cursor.getColumnIndex("Role"));
		return table;
	}

	/**
	 * The literal is the receiver of equals, so a null Role gives false instead of throwing. The
	 * match is case-sensitive: Role "maker" makes IsMaker false.
	 */
	public boolean IsSubContractor() { return "SubContractor".equals(Role); }
	public boolean IsMaker() { return "Maker".equals(Role); }
	public boolean IsChecker() { return "Checker".equals(Role); }
	public boolean IsManager() { return "Manager".equals(Role); }
	public boolean IsManagement() { return "Management".equals(Role); }
	public boolean IsOpHead() { return "OpHead".equals(Role); }
	public boolean IsProjectHead() { return "ProjectHead".equals(Role); }
	public boolean IsConsultant() { return "Consultant".equals(Role); }
	public boolean IsQuality() { return "Quality".equals(Role); }
	public boolean IsCRM() { return "CRM".equals(Role); }
}
