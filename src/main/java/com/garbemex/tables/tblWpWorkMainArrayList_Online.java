/*
 * Holds tblWpWorkMain_Online rows in a list and moves them between a JDBC ResultSet, the local
 * SQLite table tblWpWorkMain_Online and the caller. The Context constructor builds the QCSQLiteDB
 * helper and open() takes a writable database from it. Every query and write then uses that
 * handle, so open() has to run first and close() last. The void query methods append rows to this
 * list without clearing it, several ordered by ChkdDate descending, and some build their filter
 * from the active project and the selected levels in QCHelper. MarkAsUploaded resets the Modified,
 * NewRec and Confirmed flags to values that deleteAllData removes.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class tblWpWorkMainArrayList_Online extends ArrayList<tblWpWorkMain_Online> {
    public static final String TABLE_NAME = "tblWpWorkMain_Online";
    /**
     * Set only by the Context constructor; open() and close() both go through it.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open() runs; every read and write below uses it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblWpWorkMainArrayList_Online() {
    }

    public tblWpWorkMainArrayList_Online(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }


    // Custom Methods
    public void AddWpWorkMain(tblWpWorkMain_Online wpworkmain) throws SQLException {
        // Added to the list before the insert, so it stays in the list even if insertValues
        // throws.
        add(wpworkmain);
        wpworkmain.insertValues(_SQLiteDatabase);
    }

    public void UpdateWpWorkMain(tblWpWorkMain_Online wpworkmain) throws SQLException {
        wpworkmain.updateValues(_SQLiteDatabase);
    }

    public void UpdateValuesFromDB(ResultSet databaseResults) throws SQLException {
        tblWpWorkMain_Online wpworkmain = null;
        // Each ResultSet row becomes a new object appended after the existing contents.
        while (databaseResults.next()) {
            wpworkmain = new tblWpWorkMain_Online();
            wpworkmain.UpdateValuesFromDB(databaseResults);
            add(wpworkmain);
        }
    }

    public int GetInspectionIdMax(){

        // Scopes the maximum to the active project and tab from QCHelper; PID 5 and TabID 2 give "
        // WHERE PrjID=5 AND TabID=2".
        String clause = " WHERE PrjID="+ QCHelper.ActiveProject.PID +" AND TabID="+QCHelper.Settings.TabID;

        String selectMaxQuery = "SELECT MAX(MainID) AS MainID FROM "+ TABLE_NAME + clause;

        int inspMax = 0;
        // If the query fails, the exception is printed and the initial 0 is returned.
        try {
            Cursor cursor = _SQLiteDatabase.rawQuery(selectMaxQuery, null);

            // The MAX query returns one row and the break stops after it; MainIDs 3 and 7 give 7.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                inspMax = cursor.getInt(cursor.getColumnIndex("MainID"));
                break;
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){e.printStackTrace();}

        return inspMax;
    }

    // Data Source Related
    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        UpdateValuesFromDB(rs);
        // writeAllDataToSQLite inserts every list element, including rows loaded earlier, not only
        // those read from rs.
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite() {

        for ( tblWpWorkMain_Online wpworkmain : this)
            wpworkmain.insertValues(_SQLiteDatabase);
    }

    public void QuerySelectAll() {

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            add(wpworkmain);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }


    public void GetPendingToUploaded(){
        // Loads rows that are new or modified, but only when also confirmed; the parentheses make
        // Confirmed apply to both cases.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            add(wpworkmain);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }
    public void QuerySelectAllModifiedsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes' And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            add(wpworkmain);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public void QuerySelectAllNewRecordsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes' And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            add(wpworkmain);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public void QueryGetPendingForAction(String where) {
        // The caller's where is the whole filter; datetime(ChkdDate) sorts by the parsed date,
        // latest first.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,where, null, null, null,
                "datetime(ChkdDate) DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online lInfo = tblWpWorkMain_Online.cursorToTable(cursor);
            add(lInfo);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }


    public void deleteAllData() {
        // Unlike the other file's filter, there is no Confirmed condition: any row whose Modified
        // and NewRec are both N or both empty is deleted, including rows MarkAsUploaded has reset.
        _SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", null);
    }

    public void DeleteRecs(String stringForWhere) {
        // The text is the full WHERE clause; a null clause deletes every row.
        _SQLiteDatabase.delete(TABLE_NAME, stringForWhere, null);
    }

    /**
     * If several rows match, the last one wins. If none match, a new object is returned on which
     * isExisting was never set.
     */
    public tblWpWorkMain_Online QueryGetWpDetails(int internalID) {
        String where = "InternalID=" + internalID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);

        tblWpWorkMain_Online wpworkmain = new tblWpWorkMain_Online();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            wpworkmain.isExisting = true;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return wpworkmain;
    }

    public void QuerySelectAll(String where) {
        // The caller's where is appended right after the project id, so it must be empty or begin
        // with " AND "; PID 5 and " AND Level1ID=2" give "PrjID=5 AND Level1ID=2". Rows are sorted
        // by the raw ChkdDate value, descending, without the datetime() used elsewhere.
        int PID = QCHelper.ActiveProject.PID;

        where="PrjID=" + PID + where;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null,
                "ChkdDate DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
            add(wpworkmain);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }


    public void QuerySelectAll4SelectedLocation(String where) {
        // Here " AND " is inserted before the caller's where, so it must hold a condition; PID 5,
        // level 1 set to 2 and "Confirmed='Yes'" give "PrjID=5 AND Level1ID=2 AND
        // Confirmed='Yes'".
        int PID = QCHelper.ActiveProject.PID;

        where="PrjID=" + PID + getWhereConditionWithSelectedLevels() +" AND " + where;

        try {
            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null,
                    "datetime(ChkdDate) DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblWpWorkMain_Online wpworkmain = tblWpWorkMain_Online.cursorToTable(cursor);
                // Loaded rows are marked as existing, as QueryGetWpDetails does for a match.
                wpworkmain.isExisting = true;
                add(wpworkmain);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            // Failures are printed and swallowed; rows added before the failure stay in the list.
            e.printStackTrace();
        }

    }

    /**
     * Only levels with an id above zero add a condition, and each condition starts with " AND ".
     * Level 1 = 2, level 2 = 3 and the rest 0 give " AND Level1ID=2 AND Level2ID=3".
     */
    private static String getWhereConditionWithSelectedLevels() {
        // With no level above zero the result is "", so only the project condition and the
        // caller's where remain.
        String where="";
        if (QCHelper.level1ID>0)
            where+=" AND Level1ID=" + QCHelper.level1ID;
        if (QCHelper.Level2ID>0)
            where+=" AND Level2ID=" + QCHelper.Level2ID;
        if (QCHelper.Level3ID > 0)
            where+=" AND Level3ID=" + QCHelper.Level3ID;
        if (QCHelper.Level4ID > 0)
            where+=" AND Level4ID=" + QCHelper.Level4ID;
        if (QCHelper.Level5ID > 0)
            where+=" AND Level5ID=" + QCHelper.Level5ID;
        if (QCHelper.Level6ID > 0)
            where += " AND Level6ID=" + QCHelper.Level6ID;
        return where;
    }

    public void MarkAsUploaded(int internalID) {
        ContentValues args = new ContentValues();
        // These values match the deleteAllData filter, so the next deleteAllData call removes this
        // row.
        args.put("Modified", "N");
        args.put("NewRec", "N");
        args.put("Confirmed", "No");

        String where = "InternalID=" + internalID;

        _SQLiteDatabase.update(TABLE_NAME, args, where, null);
    }

}
