/*
 * Carries one row of maximum IDs for a project and tab between a JDBC result set, the local SQLite
 * table and an Android cursor. UpdateValuesFromDB fills it from the result set, insertValues
 * stores it through getContentValues, and cursorToTable rebuilds it from a local query. All 24
 * columns are integers and use identical names in the four mapping methods, so adding or renaming
 * a field means editing UpdateValuesFromDB, createTableIfDoesNotExist, getContentValues and
 * cursorToTable together.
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
 * The highest IDs that this tab has used in the project, per record kind, as the server had them
 * at the last download. A NULL maximum (nothing used yet) reads as 0.
 */
public class tblLocalMaxIDs {

	/**
	 * tblLocalMaxIDsArrayList keeps its own constant with the same text for its queries and
	 * deletes, so renaming the table means changing both.
	 */
	public static final String TABLE_NAME = "tblLocalMaxIDs";
	/**
	 * PrjID and TabID say which project and tab the row belongs to; neither is declared a key
	 * here, so two inserts for the same pair leave two rows.
	 */
	public int PrjID = 0;
	public int TabID = 0;
	/**
	 * Qa, Hs, Mat, Wdc and Wp each have a main, a Sub and an Img maximum; Nc, Snag and Rfi have a
	 * main and an Img one; Dlr has only a main one.
	 */
	public int QaMaxID = 0;
	public int QaSubMaxID = 0;
	public int QaImgMaxID = 0;
	public int HsMaxID = 0;
	public int HsSubMaxID = 0;
	public int HsImgMaxID = 0;
	public int MatMaxID = 0;
	public int MatSubMaxID = 0;
	public int MatImgMaxID = 0;
	public int NcMaxID = 0;
	public int NcImgMaxID = 0;
	public int SnagMaxID = 0;
	public int SnagImgMaxID = 0;
	public int RfiMaxID = 0;
	public int RfiImgMaxID = 0;
	public int WdcMaxID = 0;
	public int WdcSubMaxID = 0;
	public int WdcImgMaxID = 0;
	public int DlrMaxID = 0;
	public int WpMaxID = 0;
	public int WpSubMaxID = 0;
	public int WpImgMaxID = 0;

	/**
	 * Reads each column by label with getInt, so a label missing from the result set throws
	 * SQLException instead of leaving that field at 0; the result set must already be on a row, as
	 * ExportDBDataToSQLite ensures by calling next() first.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		PrjID = resultSet.getInt("PrjID");
		TabID = resultSet.getInt("TabID");
		QaMaxID = resultSet.getInt("QaMaxID");
		QaSubMaxID = resultSet.getInt("QaSubMaxID");
		QaImgMaxID = resultSet.getInt("QaImgMaxID");
		HsMaxID = resultSet.getInt("HsMaxID");
		HsSubMaxID = resultSet.getInt("HsSubMaxID");
		HsImgMaxID = resultSet.getInt("HsImgMaxID");
		MatMaxID = resultSet.getInt("MatMaxID");
		MatSubMaxID = resultSet.getInt("MatSubMaxID");
		MatImgMaxID = resultSet.getInt("MatImgMaxID");
		NcMaxID = resultSet.getInt("NcMaxID");
		NcImgMaxID = resultSet.getInt("NcImgMaxID");
		SnagMaxID = resultSet.getInt("SnagMaxID");
		SnagImgMaxID = resultSet.getInt("SnagImgMaxID");
		RfiMaxID = resultSet.getInt("RfiMaxID");
		RfiImgMaxID = resultSet.getInt("RfiImgMaxID");
		WdcMaxID = resultSet.getInt("WdcMaxID");
		WdcSubMaxID = resultSet.getInt("WdcSubMaxID");
		WdcImgMaxID = resultSet.getInt("WdcImgMaxID");
		DlrMaxID = resultSet.getInt("DlrMaxID");
		WpMaxID = resultSet.getInt("WpMaxID");
		WpSubMaxID = resultSet.getInt("WpSubMaxID");
		WpImgMaxID = resultSet.getInt("WpImgMaxID");
	}

	/**
	 * Hands 24 INTEGER column definitions, PrjID and TabID first, to QCHelper.getCreateTableQuery
	 * and runs the returned statement with execSQL, which throws android.database.SQLException if
	 * it fails.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		ArrayList<QCDBColumn> tableColumns = new ArrayList<QCDBColumn>();
		tableColumns.add(new QCDBColumn("PrjID", "INTEGER"));
		tableColumns.add(new QCDBColumn("TabID", "INTEGER"));
		tableColumns.add(new QCDBColumn("QaMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("QaSubMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("QaImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("HsMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("HsSubMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("HsImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MatMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MatSubMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("MatImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("NcMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("NcImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("SnagMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("SnagImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RfiMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("RfiImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WdcMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WdcSubMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WdcImgMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("DlrMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WpMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WpSubMaxID", "INTEGER"));
		tableColumns.add(new QCDBColumn("WpImgMaxID", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, tableColumns));
	}

	/**
	 * Always adds a new row rather than updating one; SQLiteDatabase.insert signals failure by
	 * returning -1, not by throwing, and that result is not passed back from here.
	 */
	public void insertValues(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.insert(TABLE_NAME, null, getContentValues());
	}

	/**
	 * Puts all 24 fields, PrjID and TabID included, so the stored row mirrors this object field
	 * for field; there is no generated key column to leave out.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("QaMaxID", QaMaxID);
		values.put("QaSubMaxID", QaSubMaxID);
		values.put("QaImgMaxID", QaImgMaxID);
		values.put("HsMaxID", HsMaxID);
		values.put("HsSubMaxID", HsSubMaxID);
		values.put("HsImgMaxID", HsImgMaxID);
		values.put("MatMaxID", MatMaxID);
		values.put("MatSubMaxID", MatSubMaxID);
		values.put("MatImgMaxID", MatImgMaxID);
		values.put("NcMaxID", NcMaxID);
		values.put("NcImgMaxID", NcImgMaxID);
		values.put("SnagMaxID", SnagMaxID);
		values.put("SnagImgMaxID", SnagImgMaxID);
		values.put("RfiMaxID", RfiMaxID);
		values.put("RfiImgMaxID", RfiImgMaxID);
		values.put("WdcMaxID", WdcMaxID);
		values.put("WdcSubMaxID", WdcSubMaxID);
		values.put("WdcImgMaxID", WdcImgMaxID);
		values.put("DlrMaxID", DlrMaxID);
		values.put("WpMaxID", WpMaxID);
		values.put("WpSubMaxID", WpSubMaxID);
		values.put("WpImgMaxID", WpImgMaxID);
		return values;
	}

	/**
	 * Expects the cursor already on a row, as QuerySelectAll leaves it; each field is found by
	 * column name, so the column order of the query does not matter.
	 */
	public static tblLocalMaxIDs cursorToTable(Cursor cursor) {
		tblLocalMaxIDs table = new tblLocalMaxIDs();
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.QaMaxID = cursor.getInt(cursor.getColumnIndex("QaMaxID"));
		table.QaSubMaxID = cursor.getInt(cursor.getColumnIndex("QaSubMaxID"));
		table.QaImgMaxID = cursor.getInt(cursor.getColumnIndex("QaImgMaxID"));
		table.HsMaxID = cursor.getInt(cursor.getColumnIndex("HsMaxID"));
		table.HsSubMaxID = cursor.getInt(cursor.getColumnIndex("HsSubMaxID"));
		table.HsImgMaxID = cursor.getInt(cursor.getColumnIndex("HsImgMaxID"));
		table.MatMaxID = cursor.getInt(cursor.getColumnIndex("MatMaxID"));
		table.MatSubMaxID = cursor.getInt(cursor.getColumnIndex("MatSubMaxID"));
		table.MatImgMaxID = cursor.getInt(cursor.getColumnIndex("MatImgMaxID"));
		table.NcMaxID = cursor.getInt(cursor.getColumnIndex("NcMaxID"));
		table.NcImgMaxID = cursor.getInt(cursor.getColumnIndex("NcImgMaxID"));
		table.SnagMaxID = cursor.getInt(cursor.getColumnIndex("SnagMaxID"));
		table.SnagImgMaxID = cursor.getInt(cursor.getColumnIndex("SnagImgMaxID"));
		table.RfiMaxID = cursor.getInt(cursor.getColumnIndex("RfiMaxID"));
		table.RfiImgMaxID = cursor.getInt(cursor.getColumnIndex("RfiImgMaxID"));
		table.WdcMaxID = cursor.getInt(cursor.getColumnIndex("WdcMaxID"));
		table.WdcSubMaxID = cursor.getInt(cursor.getColumnIndex("WdcSubMaxID"));
		table.WdcImgMaxID = cursor.getInt(cursor.getColumnIndex("WdcImgMaxID"));
		table.DlrMaxID = cursor.getInt(cursor.getColumnIndex("DlrMaxID"));
		table.WpMaxID = cursor.getInt(cursor.getColumnIndex("WpMaxID"));
		table.WpSubMaxID = cursor.getInt(cursor.getColumnIndex("WpSubMaxID"));
		table.WpImgMaxID = cursor.getInt(cursor.getColumnIndex("WpImgMaxID"));
		return table;
	}
}
