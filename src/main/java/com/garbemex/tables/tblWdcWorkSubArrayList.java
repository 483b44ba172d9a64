/*
 * Keeps an in-memory list of tblWdcWorkSub rows and moves them between a JDBC ResultSet, the local
 * SQLite table tblWdcWorkSub and the caller. The Context constructor creates the QCSQLiteDB
 * helper, and open() takes a writable database from it. Every query, insert, update and delete
 * then runs on that handle, so open() must come before them and close() after. The void query
 * methods append matching rows to this list without clearing it, while the ID and detail queries
 * return values instead. Rows carry Modified, NewRec and Confirmed flags: MarkAsUploaded resets
 * them to N, N and No, which is the state deleteAllData removes.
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
public class tblWdcWorkSubArrayList extends ArrayList<tblWdcWorkSub> {
    public static final String TABLE_NAME = "tblWdcWorkSub";
    /**
     * Set only by the Context constructor; open() and close() both go through it.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open() runs; shared by every method below that reads or writes the table.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblWdcWorkSubArrayList() {
    }

    public tblWdcWorkSubArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }


    // Custom Methods
    public void AddWdcWorkSub(tblWdcWorkSub wdcworksub) throws SQLException {
        // The row joins the list before the insert, so it stays in the list even if insertValues
        // throws.
        add(wdcworksub);
        wdcworksub.insertValues(_SQLiteDatabase);
    }

    public void UpdateWdcWorkSub(tblWdcWorkSub wdcworksub) throws SQLException {
        wdcworksub.updateValues(_SQLiteDatabase);
    }

    public void UpdateValuesFromDB(ResultSet databaseResults) throws SQLException {
        tblWdcWorkSub wdcworksub = null;
        // Each ResultSet row becomes a new object appended after the list's existing contents.
        while (databaseResults.next()) {
            wdcworksub = new tblWdcWorkSub();
            wdcworksub.UpdateValuesFromDB(databaseResults);
            add(wdcworksub);
        }
    }

    public int GetInspectionIdMax(){

        // Limits the maximum to the active project and tab, both read from QCHelper's shared
        // state; PID 5 and TabID 2 give " WHERE PrjID=5 AND TabID=2".
        String clause = " WHERE PrjID="+ QCHelper.ActiveProject.PID +" AND TabID="+QCHelper.Settings.TabID;

        String selectMaxQuery = "SELECT MAX(InspID) AS InspID FROM "+ TABLE_NAME + clause;
        Cursor cursor = _SQLiteDatabase.rawQuery(selectMaxQuery, null);

        int inspMax = 0;

        // The MAX aggregate yields a single row, and the break stops after reading it; InspID
        // values 3 and 7 give 7.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            inspMax = cursor.getInt(cursor.getColumnIndex("InspID"));
            break;
        }
        // make sure to close the cursor
        cursor.close();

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
        // writeAllDataToSQLite inserts every element of the list, including any loaded before this
        // call, not only the rows just read from rs.
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite() {

        for ( tblWdcWorkSub wdcworksub : this)
            wdcworksub.insertValues(_SQLiteDatabase);
    }

    public void QuerySelectAll() {

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
            add(wdcworksub);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public void QuerySelectAllModifiedsAreYes() {
        // Only rows that are both modified and confirmed are loaded; unconfirmed edits stay out.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes' And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
            add(wdcworksub);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public String QueryGetMainIDsNotUploaded() {
        // Unlike the loaders, this filter does not check Confirmed, so unconfirmed modified rows
        // are included.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        String ids = "";
        int idx = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
            // The first id gets no leading comma, so MainIDs 4 and 9 give "4,9"; with no modified
            // rows the result is "".
            if (idx == 0)
                ids += wdcworksub.MainID;
            else
                ids += "," + wdcworksub.MainID;
            idx++;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return ids;
    }

    public String QueryGetTabIDsNotUploaded() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        String ids = "";
        int idx = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
            if (idx == 0)
                ids += wdcworksub.TabID;
            else
                ids += "," + wdcworksub.TabID;
            idx++;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return ids;
    }


    public void QuerySelectAllNewRecordsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes' And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
            add(wdcworksub);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }


    public tblWdcWorkSub QuerySelectForItemIDAndLevelIds(int ItemID) {
        return tblWdcWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase, ItemID);
    }

    public void deleteAllData() {
        // Removes only rows whose Modified and NewRec are both N or both empty and whose Confirmed
        // is No, which is the state MarkAsUploaded leaves behind; pending or confirmed rows
        // survive.
        _SQLiteDatabase.delete(TABLE_NAME, "((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
    }

    public void DeleteRecs(String stringForWhere) {
        // The caller's text is used as the whole WHERE clause; a null clause deletes every row.
        _SQLiteDatabase.delete(TABLE_NAME, stringForWhere, null);
    }

    /**
     * If several rows match, the last one wins. If none match, a new object is returned on which
     * isExisting was never set.
     */
    public tblWdcWorkSub QueryGetWdcDetails(int internalID) {
        String where = "InternalID=" + internalID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);

        tblWdcWorkSub wdcWorksub = new tblWdcWorkSub();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wdcWorksub = tblWdcWorkSub.cursorToTable(cursor);
            wdcWorksub.isExisting = true;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return wdcWorksub;
    }


    public void QuerySelectAll4SelectedLocation(String where) {
        int PID = QCHelper.ActiveProject.PID;

        try {
            // The caller's where is the full filter here, with no project or level condition
            // added.
            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null,
                    null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblWdcWorkSub wdcworksub = tblWdcWorkSub.cursorToTable(cursor);
                wdcworksub.isExisting = true;
                add(wdcworksub);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            // Any failure is printed and swallowed, so rows added before it stay in the list and
            // the caller sees no error.
            e.printStackTrace();
        }

    }

    public void MarkAsUploaded(int internalID) {
        ContentValues args = new ContentValues();
        // These three values match the deleteAllData filter, so an uploaded row is removed by the
        // next deleteAllData call.
        args.put("Modified", "N");
        args.put("NewRec", "N");
        args.put("Confirmed", "No");

        String where = "InternalID=" + internalID;

        _SQLiteDatabase.update(TABLE_NAME, args, where, null);
    }

}
