/*
 * Copies data from a central SQL Server, reached over JDBC with the jTDS driver, into the device's
 * local tables, then fetches photo files over HTTP, all inside one AsyncTask. Each public start
 * method sets _fromActivityNo and the download flags on the outer object, then executes
 * QCDownloadFilesAsyncTask. doInBackground reads those fields and writes _ProgMsg;
 * onProgressUpdate shows that text with a percent; onPostExecute passes 0 or 1 to Done, which
 * picks what happens next. Mode 1 refreshes only the project list, mode 2 users, projects and
 * companies, and mode 3 any flagged mix of master lists, levels and open records for the SyncMod
 * module. New photo names are gathered before the records are fetched and downloaded last.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDisciplineArrayList;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblDlrCountArrayList;
import com.garbemex.tables.tblDlrLaborTypeArrayList;
import com.garbemex.tables.tblDlrNatureOfWorkArrayList;
import com.garbemex.tables.tblDlrSubTradeArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHseItemArrayList;
import com.garbemex.tables.tblItmDfctsArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblLocalMaxIDsArrayList;
import com.garbemex.tables.tblMatCategoryArrayList;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatUnitArrayList;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblMatWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblPivotChkListImage;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotHsImage;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblPivotMatImage;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblPivotNcImage;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblPivotProgressActImage;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblPivotRfiImage;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblPivotSnagImage;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblPivotWdcImage;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImage;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblPrjCategoryMapArrayList;
import com.garbemex.tables.tblPrjHsCategoryMapArrayList;
import com.garbemex.tables.tblProgressActivityArrayList;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressSubActivityArrayList;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblSubActivityArrayList;
import com.garbemex.tables.tblSubItmArrayList;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcCategoryArrayList;
import com.garbemex.tables.tblWdcGroupArrayList;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWpChkListCategoryArrayList;
import com.garbemex.tables.tblWpChkListGroupArrayList;
import com.garbemex.tables.tblWpChkListItemArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkSubArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Holds the state of a download run that the inner task reads from the outer instance. A start
 * method only overwrites the fields it names. TryConnectToCentralServer changes no flag, and
 * startDownloadFromInitialAct sets only the users flag, so calling a second start method on the
 * same object keeps whatever flags the earlier call left set.
 */
public class QCDownloadData {

    /**
     * Provides the context for the progress dialog and the application context for every local
     * table list. Done casts it to QCInitialAct in mode 2, so that mode needs an activity of that
     * type.
     */
    private Activity _activity;
    /**
     * Stays null when the constructor is called with showProgressDialog false. Every dismiss call
     * checks for null first; ShowCustomProgress does not check, and its catch block absorbs the
     * NullPointerException.
     */
    private ProgressDialog _ProgressDialog;
    /**
     * Written on the background thread just before a publishProgress call and read on the UI
     * thread by ShowCustomProgress. A message set without a publish call appears with the next
     * percent published.
     */
    private String _ProgMsg;
    /**
     * Set true by startDownloadFromInitialAct, or copied from the first argument of
     * startDownloadFromSync. When true, it adds 3 to the step count and runs the users, mapping,
     * project and company block.
     */
    private boolean _isDownloadUsersProjectCompanyInfo = false;
    /**
     * When true, it adds 2 to the step count and refills the checklist, activity, snag library,
     * material, WDC, DLR and category-map tables in the master database.
     */
    private boolean _isDownloadCheckListInfo = false;
    /**
     * When true, it adds 4 to the step count and refills the six level tables, filtered by the
     * selected project's PID, in the project database.
     */
    private boolean _isDownloadLevelsInfo = false;
    /**
     * Gates two stages: photo-name collection at the start of the run, and the later block that
     * fetches max IDs, open records and then the pictures themselves. When false, no photo names
     * are gathered or downloaded.
     */
    private boolean _isDownloadInspInfo = false;
    /**
     * Done reads only its length: an empty value shows the no-internet message on failure, and any
     * other value shows the sync-incomplete text instead.
     */
    private String _Section="";

    /**
     * Holds 1 for the connect test, 2 for the first download from the initial screen, or 3 for a
     * sync. doInBackground and Done both branch on this value, so any new mode needs handling in
     * both places.
     */
    private int _fromActivityNo;
    /**
     * Holds the active user's uid cast to int. It is spliced as a number into every ownership
     * filter (RaisedBy, IntimatedTo, IntimatedToKL, ReAssignedTo) in the server queries.
     */
    private int ActiveUsrID=0;

    /**
     * Creates and shows the dialog at once on the calling thread, before any task runs, so the
     * constructor has to run on the UI thread like any Android dialog show call. The dialog stays
     * up until the task or Done dismisses it.
     */
    public QCDownloadData(Activity act, boolean showProgressDialog) {
        _activity = act;
        if (showProgressDialog) {
            _ProgressDialog = new ProgressDialog(_activity);
            _ProgressDialog.setTitle("QCop");
            _ProgMsg = "";
            _ProgressDialog.setMessage(_ProgMsg);
            // Determinate mode with a maximum of 100 lets every publishProgress value be read
            // directly as a percent on the horizontal bar.
            _ProgressDialog.setIndeterminate(false);
            _ProgressDialog.setMax(100);
            _ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled, so the user cannot close it mid-download; only the
            // dismiss calls in doInBackground and Done remove it.
            _ProgressDialog.setCancelable(false);
            _ProgressDialog.show();
        }
    }

    //region Try Connect To Central Server
    public void TryConnectToCentralServer() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, InterruptedException {

        // Try Connecting to the Central server
        _fromActivityNo = 1;
        // Mode 1 only opens a connection and refreshes the project list. execute returns at once,
        // so QCHelper.IsConnectedToCentralServer is not yet settled when this method returns; the
        // result is only known once Done runs.
        new QCDownloadFilesAsyncTask().execute(false,false,false);
    }
    //end region

    //region DownloadData from InitialAct
    public void startDownloadFromInitialAct() throws SQLException, InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        // Mode 2 skips the PID check that mode 3 applies, because it only fetches users, mappings,
        // projects and all companies, none of which need a selected project.
        _fromActivityNo = 2;
        // Only this flag is set here. On a fresh object the other three keep their false defaults,
        // so no checklist, level or inspection data is fetched in this mode.
        _isDownloadUsersProjectCompanyInfo = true;
        new QCDownloadFilesAsyncTask().execute(true,false,false);
    }
    //end region

    //region Download data from Synchronisation Activity
    public void startDownloadFromSync(Boolean IsUsrPrjCompInfoToDownload,
                                      Boolean IsChkListInfoToDownload, Boolean IsLvlInfoToDownload,
                                      Boolean IsInspInfoToDownload) {

        // Mode 3 needs QCHelper.SelectedProjectToDownload.PID to be positive; doInBackground
        // checks this before opening any connection.
        _fromActivityNo = 3;
        // The Boolean parameters are unboxed into boolean fields, so a null argument throws
        // NullPointerException here on the caller's thread, before the task starts.
        _isDownloadUsersProjectCompanyInfo = IsUsrPrjCompInfoToDownload;
        _isDownloadCheckListInfo = IsChkListInfoToDownload;
        _isDownloadLevelsInfo = IsLvlInfoToDownload;
        _isDownloadInspInfo = IsInspInfoToDownload;
        // Like the other starters, this returns before any data moves. Completion is reported only
        // through onPostExecute and Done.
        new QCDownloadFilesAsyncTask().execute(true, true, true);
    }

    //endregion

    //region Public Task
    public class QCDownloadFilesAsyncTask extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Planned step total: the count of new photo names plus a fixed number per enabled block,
         * plus 1. It is a double so that additions through addedNo need no cast.
         */
        private double _nFiles = 0;
        /**
         * Starts at 1 and is reset to 0 once the step total is counted.
         */
        private int _nthFile = 1;

        /**
         * Nothing is prepared here beyond the base call, because the outer constructor has already
         * shown the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected Integer doInBackground(Boolean... ShowProgress) {
            // Declared outside the try so that the outer finally can pass it to
            // QCHelper.CloseConnection on every exit path, including the early returns.
            Connection conn = null;
            try {

                // Cleared at the start of every run. Only the mode-1 path sets it back to true, so
                // after a mode 2 or 3 run it reads false even when the server was reached.
                QCHelper.IsConnectedToCentralServer = false;

                // For a sync, a non-positive PID ends the run with 0 before any connection is
                // made, and Done then shows the failure text. Otherwise the database folder and
                // tables for that PID are prepared first.
                if (_fromActivityNo == 3) {

                    if (QCHelper.SelectedProjectToDownload.PID <= 0)
                        return 0;

                    //Create Database Path
                    QCHelper.CreateDbPath();
                    //Create Tables
                    QCHelper.createAllTablesIfNotCreated(_activity, QCHelper.SelectedProjectToDownload.PID);
                }

                // Any failure here, whether the driver class, the connection string or the
                // network, returns 0 directly. The finally block still runs, but conn is null at
                // that point, so nothing is closed.
                try {
                    // Loading the jTDS driver class by name lets DriverManager find it on the next
                    // line. The instance made by newInstance is created and then dropped.
                    Class.forName(net.sourceforge.jtds.jdbc.Driver.class.getName()).newInstance();
                    conn = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                } catch (final Exception e) {
                    return 0;
                }

                // The connect-test path ends inside this block and never reaches the flag-driven
                // blocks below.
                if (_fromActivityNo == 1) {

                    if (conn != null) {

                        try {
                            // Set before the query runs, so it stays true even when the project
                            // query then throws and this path returns 0.
                            QCHelper.IsConnectedToCentralServer = true;

                            // The whole server project list replaces the local one, so the project
                            // picker sees every project, not only the selected one.
                            String query1 = "select * from tblProject";
                            Statement stmt = conn.createStatement();
                            ResultSet rs = stmt.executeQuery(query1);
                            QCHelper.AllProjectsArrayListToDownload = new tblProjectsArrayList(
                                    _activity.getApplicationContext());
                            QCHelper.AllProjectsArrayListToDownload.open();
                            QCHelper.AllProjectsArrayListToDownload.deleteAllData();
                            QCHelper.AllProjectsArrayListToDownload.ExportDBDataToSQLite(rs);
                            QCHelper.AllProjectsArrayListToDownload.close();

                        } catch (final Exception e) {
                            return 0;
                        }
                    }
                    // Mode 1 dismisses its own dialog here, because on success Done does nothing
                    // for _fromActivityNo 1.
                    if (_ProgressDialog != null)
                        _ProgressDialog.dismiss();
                    return 1;
                }

                // One ResultSet variable is reused for every query on the same Statement. In JDBC,
                // a new executeQuery on a Statement closes the previous ResultSet from it, so each
                // export has to finish reading its set before the next query runs.
                ResultSet rs = null;

                // Progress values in this method are hand-picked percents, not derived from
                // _nFiles. They can move backwards between sections, for example from 99 in the
                // checklist block to 22 at Level1.
                publishProgress(6);

                //Ready Query To Update data
                Statement stmt = conn.createStatement();
                ResultSet rs1 = null;

                // Collects photo names found on the server that the device does not hold yet. The
                // names are kept in first-seen order without duplicates, and all modules share
                // this one list, which the picture loop at the end consumes.
                ArrayList<String> PCImageNames = new ArrayList<String>();
                // Scratch value used to add to _nFiles in steps; it holds the running total before
                // it is written back.
                double addedNo = 0.0;

                // Photo names are gathered before the record tables are refilled, and the download
                // of the files waits until after every table is written.
                if (_isDownloadInspInfo) {

                    _ProgMsg = "Checking for new QA Photos..";
                    publishProgress(7);

                    // Points the database path at the selected project before the photo lists are
                    // opened. For PID 7 it becomes PathProjectFiles + "/Database/Project_Id_7/" +
                    // mDbName. The block that follows keeps this same path.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_"
                            + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.mDbName;

                    // The uid is cast to int, so any fractional or out-of-range part is dropped
                    // before it is spliced into the WHERE clauses below.
                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;
                    int ProjectID = QCHelper.SelectedProjectToDownload.PID;

                    // SyncMod must not be null here, since equals is called on it; a null value
                    // throws and ends the run through the catch. The match is case-sensitive:
                    // "ALL" runs every module, and "qa" runs none.
                    if(QCHelper.SyncMod.equals("QA")||QCHelper.SyncMod.equals("ALL")) {

                        // This list is read and closed before a list of the same table type is
                        // refilled from the server below. That order means the names gathered from
                        // it come from before this sync.
                        tblPivotChkListImageArrayList localImages = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        // Takes image rows joined to QA sub and main records on InspID, TabID and
                        // PrjID. Only main records in this project whose status is not Closed, and
                        // that the user raised or was intimated to, are kept.
                        String q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID "
                                + " FROM tblPivotChklistImage I "
                                + " INNER JOIN tblQaWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID"
                                + " INNER JOIN tblQaWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID"
                                + " WHERE M.PrjID=" + ProjectID
                                + " AND M.Status !='Closed' And (RaisedBy=" + ActiveUsrID
                                + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = stmt.executeQuery(q1);
                        // The server rows are written into the local image table here, and the
                        // same list object is then iterated to compare names.
                        tblPivotChkListImageArrayList exportList = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        //localImages
                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        // Only ImageName is compared. A server row whose name matches a local one
                        // counts as already on the device, even when its other columns differ.
                        for (tblPivotChkListImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotChkListImage cImage : exportList) {

                            // Example: local holds a.jpg and b.jpg, and the server returns a.jpg,
                            // c.jpg, c.jpg. Only c.jpg is added, once, because the second copy is
                            // already in PCImageNames.
                            if (!LocalImageNames.contains(cImage.ImageName) && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // The message is set before the HS check regardless of SyncMod, so it appears
                    // even when the HS block is skipped.
                    _ProgMsg = "Checking for new HS Photos..";
                    publishProgress(8);

                    // Same snapshot, refill and compare steps as QA, against the HS sub and main
                    // tables. The query returns fewer columns, with no ChkID, ImageSubID, Cycle or
                    // ItemID.
                    if(QCHelper.SyncMod.equals("HS")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotHsImageArrayList localImages = new tblPivotHsImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        // HS images are kept only for main records that are not Closed and that
                        // the user raised or was intimated to, joined through the HS sub table.
                        String q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID "
                                + " FROM tblPivotHsImage I "
                                + " INNER JOIN tblHsWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID "
                                + " INNER JOIN tblHsWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID "
                                + " WHERE M.PrjID=" + ProjectID + " AND M.Status !='Closed' And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";
                        rs = stmt.executeQuery(q1);
                        tblPivotHsImageArrayList exportList = new tblPivotHsImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotHsImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotHsImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // Published at 7, below the 8 of the HS step, so the bar steps back while the
                    // MAT message shows.
                    _ProgMsg = "Checking for new MAT Photos..";
                    publishProgress(7);

                    // Material images follow the same steps with a different filter, shown in the
                    // query below.
                    if(QCHelper.SyncMod.equals("Mat")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotMatImageArrayList localImages = new tblPivotMatImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        // Unlike QA and HS, this excludes the Approved status rather than Closed,
                        // and it also accepts the user through IntimatedToKL, as a third ownership
                        // column.
                        String q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.ItemID , I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle "
                                + " FROM tblPivotMatImage I "
                                + " INNER JOIN tblMatWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID"
                                + " INNER JOIN tblMatWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID"
                                + " WHERE M.PrjID=" + ProjectID + " AND M.Status !='Approved' And (RaisedBy=" + ActiveUsrID
                                + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL="
                                + ActiveUsrID + ")";
                        rs = stmt.executeQuery(q1);
                        tblPivotMatImageArrayList exportList = new tblPivotMatImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotMatImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotMatImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // The Snag message shows at 10 whether or not the Snag module runs.
                    _ProgMsg = "Checking for new Snag Photos..";
                    publishProgress(10);

                    // Snag images join straight to tblDefects on DfctID, TabID and PrjID. There is
                    // no sub table in this join.
                    if(QCHelper.SyncMod.equals("Snag")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotSnagImageArrayList localImages = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        String q1 = "";

                        // A subcontractor sees images of defects intimated or reassigned to them.
                        // Other users see defects they raised or were intimated to. Both filters
                        // drop the Closed and Conditional statuses.
                        if (QCHelper.ActiveUser.IsSubContractor())
                            q1 = "SELECT * FROM tblPivotSnagImage I INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID="
                                    + ProjectID
                                    + " AND D.Status Not IN ('Closed','Conditional') And (IntimatedTo=" + ActiveUsrID
                                    + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            q1 = "SELECT * FROM tblPivotSnagImage I INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID="
                                    + ProjectID
                                    + " AND D.Status Not IN ('Closed','Conditional') And (RaisedBy=" + ActiveUsrID
                                    + " OR IntimatedTo=" + ActiveUsrID + ")";

                        // SELECT * returns both image and defect columns, so the export gets a
                        // wider row than the column lists used for other modules.
                        rs = stmt.executeQuery(q1);
                        tblPivotSnagImageArrayList exportList = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotSnagImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotSnagImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // No new message is set, so the Snag text stays on screen at 13.
                    publishProgress(13);

                    // Observation images are read from tblPivotObsImage on the server but stored
                    // through the tblPivotNcImage list type on the device.
                    if(QCHelper.SyncMod.equals("Obs")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotNcImageArrayList localImages = new tblPivotNcImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        // InspID is joined directly to the main record's MainID. The user
                        // qualifies through any of RaisedBy, ReAssignedTo or IntimatedTo on open
                        // records.
                        String q1 = "SELECT * FROM tblPivotObsImage I INNER JOIN tblObsWorkMain D ON I.InspID=D.MainID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID="
                                + ProjectID
                                + " AND D.Status !='Closed' And (RaisedBy=" + ActiveUsrID
                                + " OR ReAssignedTo=" + ActiveUsrID
                                + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = stmt.executeQuery(q1);
                        tblPivotNcImageArrayList exportList = new tblPivotNcImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotNcImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotNcImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // BoQ images are not filtered by status or user. Every activity image row of
                    // the selected project is fetched and compared.
                    if(QCHelper.SyncMod.equals("BoQ")||QCHelper.SyncMod.equals("ALL")) {
                        _ProgMsg = "Checking for new Photos-Activity..";
                        publishProgress(8);
                        tblPivotActImageArrayList localImages = new tblPivotActImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        // The PID is spliced as a number into the WHERE clause; the PM block below
                        // builds the same filter.
                        String addQ = " where PrjID="+QCHelper.SelectedProjectToDownload.PID;
                        String q1 = "Select * from tblPivotActImage" + addQ;
                        rs = stmt.executeQuery(q1);
                        tblPivotActImageArrayList exportList = new tblPivotActImageArrayList
                                (_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();
                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotActImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);
                        for (tblPivotActImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);
                        }
                        // Adds the current PCImageNames.size() to _nFiles. With 4 new names and
                        // _nFiles at 0, _nFiles becomes 4.
                        addedNo = _nFiles;
                        addedNo = addedNo + PCImageNames.size();
                        _nFiles = addedNo;
                    }
                    // Progress-activity images use the same unfiltered per-project query as BoQ,
                    // against their own table.
                    if(QCHelper.SyncMod.equals("PM")||QCHelper.SyncMod.equals("ALL")) {
                        _ProgMsg = "Checking for new Photos-Activity..";
                        publishProgress(8);
                        tblPivotProgressActImageArrayList localImages = new tblPivotProgressActImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        String addQ = " where PrjID="+QCHelper.SelectedProjectToDownload.PID;
                        String q1 = "Select * from tblPivotProgressActImage" + addQ;
                        rs = stmt.executeQuery(q1);
                        tblPivotProgressActImageArrayList exportList = new tblPivotProgressActImageArrayList
                                (_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();
                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotProgressActImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);
                        for (tblPivotProgressActImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);
                        }

                        // Again adds the whole current size of PCImageNames, not only the names
                        // this PM block added.
                        addedNo = _nFiles;
                        addedNo = addedNo + PCImageNames.size();
                        _nFiles = addedNo;
                    }

                    // RFI images join directly to the RFI main record on MainID = InspID, TabID
                    // and PrjID. The filter depends on whether the user is a subcontractor.
                    if(QCHelper.SyncMod.equals("RFI")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotRfiImageArrayList localImages = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        String q1 = "";

                        // A non-subcontractor gets images of RFIs in status New or Agree from
                        // every device tab. A subcontractor gets every status except Approved,
                        // limited to this device's QCHelper.Settings.TabID.
                        if (!QCHelper.ActiveUser.IsSubContractor())
                            q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle "
                                    + " FROM tblPivotRfiImage I "
                                    + " INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID " +
                                    "WHERE M.PrjID=" + ProjectID
                                    + " AND (M.Status = 'New' OR M.Status = 'Agree')";
                        else
                            q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle "
                                    + " FROM tblPivotRfiImage I "
                                    + " INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID " +
                                    "WHERE M.PrjID=" + ProjectID
                                    + " AND M.Status != 'Approved'"
                                    + " AND I.TabID=" + QCHelper.Settings.TabID;

                        rs = stmt.executeQuery(q1);

                        tblPivotRfiImageArrayList exportList = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        //localImages
                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotRfiImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotRfiImage cImage : exportList) {

                            if (!LocalImageNames.contains(cImage.ImageName) && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // WDC images go through the same sub and main join and the same open,
                    // raised-or-intimated filter as QA, against the WDC tables.
                    if(QCHelper.SyncMod.equals("Wdc")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotWdcImageArrayList localImages = new tblPivotWdcImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        String q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID "
                                + " FROM tblPivotWdcImage I "
                                + " INNER JOIN tblWdcWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID"
                                + " INNER JOIN tblWdcWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID"
                                + " WHERE M.PrjID=" + ProjectID
                                + " AND M.Status !='Closed' And (RaisedBy=" + ActiveUsrID
                                + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = stmt.executeQuery(q1);
                        tblPivotWdcImageArrayList exportList = new tblPivotWdcImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        //localImages
                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotWdcImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotWdcImage cImage : exportList) {

                            if (!LocalImageNames.contains(cImage.ImageName) && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // Set without a publishProgress call, so this text first appears with the
                    // progress update at 14 after the work permit check.
                    _ProgMsg = "Checking for new Work permit Photos..";

                    // Work permit images use the QA column list and filter, joined through the WP
                    // sub and main tables.
                    if(QCHelper.SyncMod.equals("Wp")||QCHelper.SyncMod.equals("ALL")) {

                        tblPivotWpChkListImageArrayList localImages = new tblPivotWpChkListImageArrayList(_activity.getApplicationContext());
                        localImages.open();
                        localImages.querySelectAll();
                        localImages.close();

                        String q1 = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID "
                                + " FROM tblPivotWpChklistImage I "
                                + " INNER JOIN tblWpWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID"
                                + " INNER JOIN tblWpWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID"
                                + " WHERE M.PrjID=" + ProjectID
                                + " AND M.Status !='Closed' And (RaisedBy=" + ActiveUsrID
                                + " OR IntimatedTo=" + ActiveUsrID + ")";
                        rs = stmt.executeQuery(q1);
                        tblPivotWpChkListImageArrayList exportList = new tblPivotWpChkListImageArrayList(_activity.getApplicationContext());
                        exportList.open();
                        exportList.deleteAllData();
                        exportList.ExportDBDataToSQLite(rs);
                        exportList.close();

                        ArrayList<String> LocalImageNames = new ArrayList<String>();
                        for (tblPivotWpChkListImage cImage : localImages)
                            LocalImageNames.add(cImage.ImageName);

                        for (tblPivotWpChkListImage cImage : exportList) {
                            if (!LocalImageNames.contains(cImage.ImageName)
                                    && !PCImageNames.contains(cImage.ImageName))
                                PCImageNames.add(cImage.ImageName);

                        }
                    }

                    // After all modules, the current count of new names is added to _nFiles once
                    // more.
                    publishProgress(14);
                    addedNo = _nFiles;
                    addedNo = addedNo + PCImageNames.size();
                    _nFiles = addedNo;

                }

                // Count the download steps

                addedNo = _nFiles;

                // Example for a full sync with 5 pending names: 5 + 3 (users) + 2 (checklists) + 4
                // (levels) + 2 (inspections) + 1 = 17. With only the users flag set and no names,
                // the total is 3 + 1 = 4.
                if (_isDownloadUsersProjectCompanyInfo)
                    addedNo = addedNo + 3;

                if (_isDownloadCheckListInfo)
                    addedNo = addedNo + 2;

                if (_isDownloadLevelsInfo)
                    addedNo = addedNo + 4;

                if (_isDownloadInspInfo)
                    addedNo = addedNo + 2;

                // The final step is counted whatever the flags are set to.
                addedNo = addedNo + 1;

                _nFiles = addedNo;

                // The counter is reset to 0 after the steps are counted.
                _nthFile = 0;

                //region DownloadData UserProjectCompanyInfo
                if (_isDownloadUsersProjectCompanyInfo) {
                    // Users, mappings and projects are written under the master database path,
                    // whatever path the photo stage set earlier.
                    QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

                    _ProgMsg = "Downloading Users..";
                    publishProgress(14);

                    // Every user row on the server replaces the local users table, with no project
                    // or status filter.
                    String query = "Select * from tblUsers";
                    rs = stmt.executeQuery(query);

                    tblUsersArrayList usersTable = new tblUsersArrayList(_activity.getApplicationContext());
                    usersTable.open();
                    usersTable.deleteAllData();
                    usersTable.ExportDBDataToSQLite(rs);
                    usersTable.close();

                    // Like users, the mapping table is copied in full.
                    query = "Select * from tblUserMapping";
                    rs = stmt.executeQuery(query);

                    tblUserMappingArrayList UserMapping = new tblUserMappingArrayList(_activity.getApplicationContext());
                    UserMapping.open();
                    UserMapping.deleteAllData();
                    UserMapping.ExportDBDataToSQLite(rs);
                    UserMapping.close();

                    _ProgMsg = "Downloading Project..";
                    publishProgress(15);

                    // rs1 is a second variable but comes from the same Statement, so running this
                    // query closes any set still held in rs.
                    String query1 = "select * from tblProject";
                    rs1 = stmt.executeQuery(query1);

                    tblProjectsArrayList Projecttable = new tblProjectsArrayList(_activity.getApplicationContext());
                    Projecttable.open();
                    Projecttable.deleteAllData();
                    Projecttable.ExportDBDataToSQLite(rs1);
                    Projecttable.close();

                    _ProgMsg = "Downloading Contractors..";
                    publishProgress(16);

                    String qry;

                    // Mode 2 copies every company into the master database. A sync instead
                    // switches to the per-project database first and copies only companies linked
                    // to the selected project through tblPivotCompanyDisc.
                    if (_fromActivityNo == 2)
                        qry = "select * from tblCompany";
                    else
                    {
                        QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_"
                                + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.mDbName;
                        qry = "Select * From tblCompany Where CompID IN (Select CompID From tblPivotCompanyDisc Where PID="+QCHelper.SelectedProjectToDownload.PID+")";
                    }

                    rs = stmt.executeQuery(qry);

                    tblCompanyArrayList contractorTable = new tblCompanyArrayList(_activity.getApplicationContext());
                    contractorTable.open();
                    contractorTable.deleteAllData();
                    contractorTable.ExportDBDataToSQLite(rs);
                    contractorTable.close();

                    // 17 is the last percent in this block; the checklist block then starts again
                    // at 4.
                    publishProgress(17);
                }
                //endregion

                //region download checklist Info
                if (_isDownloadCheckListInfo) {
                    // Every checklist, library and mapping table in this block goes to the master
                    // database, and none of these queries filters by project.
                    QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

                    _ProgMsg = "Downloading QA checklist - Category";
                    publishProgress(4);
                    // Each table in this block follows the same four calls in order: open,
                    // deleteAllData, ExportDBDataToSQLite with the fresh result set, then close.
                    String query = "SELECT * from tblChkListCategory";
                    rs = stmt.executeQuery(query);

                    tblChkListCategoryArrayList qaCatTable = new tblChkListCategoryArrayList(_activity.getApplicationContext());
                    qaCatTable.open();
                    qaCatTable.deleteAllData();
                    qaCatTable.ExportDBDataToSQLite(rs);
                    qaCatTable.close();

                    _ProgMsg = "Downloading HS checklist - Category";
                    publishProgress(8);
                    query = "SELECT * from tblHseCategory";
                    rs = stmt.executeQuery(query);

                    tblHseCategoryArrayList hsCatTable = new tblHseCategoryArrayList(_activity.getApplicationContext());
                    hsCatTable.open();
                    hsCatTable.deleteAllData();
                    hsCatTable.ExportDBDataToSQLite(rs);
                    hsCatTable.close();

                    // Packages are fetched between the HS category and WP category steps with no
                    // message or progress call, so the HS category text stays on screen.
                    String query1 = "select * from tblPackage";
                    rs1 = stmt.executeQuery(query1);

                    tblPackageArrayList packageTable = new tblPackageArrayList(_activity.getApplicationContext());
                    packageTable.open();
                    packageTable.deleteAllData();
                    packageTable.ExportDBDataToSQLite(rs1);
                    packageTable.close();

                    _ProgMsg = "Downloading WP checklist - Category";
                    publishProgress(12);
                    query = "SELECT * from tblWpChkListCategory";
                    rs = stmt.executeQuery(query);

                    tblWpChkListCategoryArrayList wpTable = new tblWpChkListCategoryArrayList(_activity.getApplicationContext());
                    wpTable.open();
                    wpTable.deleteAllData();
                    wpTable.ExportDBDataToSQLite(rs);
                    wpTable.close();

                    _ProgMsg = "Downloading QA checklist - Group";
                    publishProgress(16);
                    query = "SELECT * from tblChkListGroup";
                    rs = stmt.executeQuery(query);

                    tblChkListGroupArrayList qaGroupTable = new tblChkListGroupArrayList(_activity.getApplicationContext());
                    qaGroupTable.open();
                    qaGroupTable.deleteAllData();
                    qaGroupTable.ExportDBDataToSQLite(rs);
                    qaGroupTable.close();

                    _ProgMsg = "Downloading Hs checklist - Group";
                    publishProgress(20);
                    query = "SELECT * from tblHseGroup";
                    rs = stmt.executeQuery(query);

                    tblHseGroupArrayList hsGroupTable = new tblHseGroupArrayList(_activity.getApplicationContext());
                    hsGroupTable.open();
                    hsGroupTable.deleteAllData();
                    hsGroupTable.ExportDBDataToSQLite(rs);
                    hsGroupTable.close();

                    _ProgMsg = "Downloading Activity";
                    publishProgress(24);

                    // Activities and their sub-activities below read into rs1, but they share the
                    // Statement with rs, so each set still has to be fully read before the next
                    // query.
                    query1 = "select * from tblActivity";
                    rs1 = stmt.executeQuery(query1);

                    tblActivityArrayList activitytbl = new tblActivityArrayList(_activity.getApplicationContext());
                    activitytbl.open();
                    activitytbl.deleteAllData();
                    activitytbl.ExportDBDataToSQLite(rs1);
                    activitytbl.close();

                    _ProgMsg = "Downloading Progress Activity";
                    publishProgress(28);

                    query1 = "select * from tblProgressActivity";
                    rs1 = stmt.executeQuery(query1);

                    tblProgressActivityArrayList progractivitytbl = new tblProgressActivityArrayList(_activity.getApplicationContext());
                    progractivitytbl.open();
                    progractivitytbl.deleteAllData();
                    progractivitytbl.ExportDBDataToSQLite(rs1);
                    progractivitytbl.close();

                    _ProgMsg = "Downloading WP checklist - Group";
                    publishProgress(32);
                    query = "SELECT * from tblWpChkListGroup";
                    rs = stmt.executeQuery(query);

                    tblWpChkListGroupArrayList wpGroup = new tblWpChkListGroupArrayList(_activity.getApplicationContext());
                    wpGroup.open();
                    wpGroup.deleteAllData();
                    wpGroup.ExportDBDataToSQLite(rs);
                    wpGroup.close();

                    _ProgMsg = "Downloading QA checklist - Item";
                    publishProgress(36);
                    query = "SELECT * from tblChkListItem";
                    rs = stmt.executeQuery(query);

                    tblChkListItemArrayList qaItemTable = new tblChkListItemArrayList(_activity.getApplicationContext());
                    qaItemTable.open();
                    qaItemTable.deleteAllData();
                    qaItemTable.ExportDBDataToSQLite(rs);
                    qaItemTable.close();

                    _ProgMsg = "Downloading Hs checklist - Item";
                    publishProgress(40);
                    query = "SELECT * from tblHseItem";
                    rs = stmt.executeQuery(query);

                    tblHseItemArrayList hseItemTable = new tblHseItemArrayList(_activity.getApplicationContext());
                    hseItemTable.open();
                    hseItemTable.deleteAllData();
                    hseItemTable.ExportDBDataToSQLite(rs);
                    hseItemTable.close();

                    _ProgMsg = "Downloading SubActivity";
                    publishProgress(44);

                    query1 = "select * from tblSubActivity";
                    rs1 = stmt.executeQuery(query1);

                    tblSubActivityArrayList subactitbl = new tblSubActivityArrayList(_activity.getApplicationContext());
                    subactitbl.open();
                    subactitbl.deleteAllData();
                    subactitbl.ExportDBDataToSQLite(rs1);
                    subactitbl.close();

                    _ProgMsg = "Downloading Progress SubActivity";
                    publishProgress(48);

                    query1 = "select * from tblProgressSubActivity";
                    rs1 = stmt.executeQuery(query1);

                    tblProgressSubActivityArrayList Progresssubactitbl = new tblProgressSubActivityArrayList(_activity.getApplicationContext());
                    Progresssubactitbl.open();
                    Progresssubactitbl.deleteAllData();
                    Progresssubactitbl.ExportDBDataToSQLite(rs1);
                    Progresssubactitbl.close();

                    _ProgMsg = "Downloading WP checklist - Item";
                    publishProgress(52);
                    query = "SELECT * from tblWpChkListItem";
                    rs = stmt.executeQuery(query);

                    tblWpChkListItemArrayList wpItem = new tblWpChkListItemArrayList(_activity.getApplicationContext());
                    wpItem.open();
                    wpItem.deleteAllData();
                    wpItem.ExportDBDataToSQLite(rs);
                    wpItem.close();

                    // The snag library reads trades from tblDiscipline, sub-trades from tblSubItm,
                    // and defects from tblItmDfcts, in that order.
                    _ProgMsg = "Downloading Snag Library - Trade";
                    publishProgress(56);
                    query = "SELECT * from tblDiscipline";
                    rs = stmt.executeQuery(query);

                    tblDisciplineArrayList disciplineTable = new tblDisciplineArrayList(_activity.getApplicationContext());
                    disciplineTable.open();
                    disciplineTable.deleteAllData();
                    disciplineTable.ExportDBDataToSQLite(rs);
                    disciplineTable.close();

                    _ProgMsg = "Downloading Snag Library - Sub Trade";
                    publishProgress(60);
                    query = "SELECT * from tblSubItm";
                    rs = stmt.executeQuery(query);

                    tblSubItmArrayList subItmTable = new tblSubItmArrayList(_activity.getApplicationContext());
                    subItmTable.open();
                    subItmTable.deleteAllData();
                    subItmTable.ExportDBDataToSQLite(rs);
                    subItmTable.close();

                    _ProgMsg = "Downloading Snag Library - Defects";
                    publishProgress(64);
                    query = "SELECT * from tblItmDfcts";
                    rs = stmt.executeQuery(query);

                    tblItmDfctsArrayList dfctTable = new tblItmDfctsArrayList(_activity.getApplicationContext());
                    dfctTable.open();
                    dfctTable.deleteAllData();
                    dfctTable.ExportDBDataToSQLite(rs);
                    dfctTable.close();

                    _ProgMsg = "Downloading MAT checklist - Category";
                    publishProgress(68);
                    query = "SELECT * from tblMatCategory";
                    rs = stmt.executeQuery(query);

                    tblMatCategoryArrayList matTable = new tblMatCategoryArrayList(_activity.getApplicationContext());
                    matTable.open();
                    matTable.deleteAllData();
                    matTable.ExportDBDataToSQLite(rs);
                    matTable.close();

                    _ProgMsg = "Downloading MAT checklist - Group";
                    publishProgress(72);
                    query = "SELECT * from tblMatGroup";
                    rs = stmt.executeQuery(query);

                    tblMatGroupArrayList matGroup = new tblMatGroupArrayList(_activity.getApplicationContext());
                    matGroup.open();
                    matGroup.deleteAllData();
                    matGroup.ExportDBDataToSQLite(rs);
                    matGroup.close();

                    _ProgMsg = "Downloading MAT checklist - Item";
                    publishProgress(76);
                    query = "SELECT * from tblMatItem";
                    rs = stmt.executeQuery(query);

                    tblMatItemArrayList matItem = new tblMatItemArrayList(_activity.getApplicationContext());
                    matItem.open();
                    matItem.deleteAllData();
                    matItem.ExportDBDataToSQLite(rs);
                    matItem.close();

                    // Material units are fetched right after material items with no message or
                    // progress call of their own.
                    query = "SELECT * from tblMatUnit";
                    rs = stmt.executeQuery(query);

                    tblMatUnitArrayList matUnit = new tblMatUnitArrayList(_activity.getApplicationContext());
                    matUnit.open();
                    matUnit.deleteAllData();
                    matUnit.ExportDBDataToSQLite(rs);
                    matUnit.close();


                    _ProgMsg = "Downloading WDC checklist - Category";
                    publishProgress(80);
                    query = "SELECT * from tblWdcCategory";
                    rs = stmt.executeQuery(query);

                    tblWdcCategoryArrayList wdcCatTable = new tblWdcCategoryArrayList(_activity.getApplicationContext());
                    wdcCatTable.open();
                    wdcCatTable.deleteAllData();
                    wdcCatTable.ExportDBDataToSQLite(rs);
                    wdcCatTable.close();

                    _ProgMsg = "Downloading WDC checklist - Group";
                    publishProgress(84);
                    query = "SELECT * from tblWdcGroup";
                    rs = stmt.executeQuery(query);

                    tblWdcGroupArrayList wdcGroupTable = new tblWdcGroupArrayList(_activity.getApplicationContext());
                    wdcGroupTable.open();
                    wdcGroupTable.deleteAllData();
                    wdcGroupTable.ExportDBDataToSQLite(rs);
                    wdcGroupTable.close();

                    // The DLR lookup lists (nature of work, sub-trade and labour type) come down
                    // here. The DLR records themselves are fetched only in the inspection block.
                    _ProgMsg = "Downloading DLR checklist - Nature of works";
                    publishProgress(88);
                    query = "SELECT * from tblDlrNatureOfWork";
                    rs = stmt.executeQuery(query);

                    tblDlrNatureOfWorkArrayList dlrNOWTable = new tblDlrNatureOfWorkArrayList(_activity.getApplicationContext());
                    dlrNOWTable.open();
                    dlrNOWTable.deleteAllData();
                    dlrNOWTable.ExportDBDataToSQLite(rs);
                    dlrNOWTable.close();

                    _ProgMsg = "Downloading DLR checklist - SubTrade";
                    publishProgress(92);
                    query = "SELECT * from tblDlrSubTrade";
                    rs = stmt.executeQuery(query);

                    tblDlrSubTradeArrayList dlrStTable = new tblDlrSubTradeArrayList(_activity.getApplicationContext());
                    dlrStTable.open();
                    dlrStTable.deleteAllData();
                    dlrStTable.ExportDBDataToSQLite(rs);
                    dlrStTable.close();

                    _ProgMsg = "Downloading DLR checklist - LaborType";
                    publishProgress(96);
                    query = "SELECT * from tblDlrLaborType";
                    rs = stmt.executeQuery(query);

                    tblDlrLaborTypeArrayList dlrLaborTypeTable = new tblDlrLaborTypeArrayList(_activity.getApplicationContext());
                    dlrLaborTypeTable.open();
                    dlrLaborTypeTable.deleteAllData();
                    dlrLaborTypeTable.ExportDBDataToSQLite(rs);
                    dlrLaborTypeTable.close();

                    // Both category-map tables are copied for all projects, not only the selected
                    // one.
                    _ProgMsg = "Downloading Qa Category Mapping";
                    publishProgress(98);
                    query = "SELECT * from tblPrjCategoryMap";
                    rs = stmt.executeQuery(query);

                    tblPrjCategoryMapArrayList QACategoryTable = new tblPrjCategoryMapArrayList(_activity.getApplicationContext());
                    QACategoryTable.open();
                    QACategoryTable.deleteAllData();
                    QACategoryTable.ExportDBDataToSQLite(rs);
                    QACategoryTable.close();

                    _ProgMsg = "Downloading HS Category Mapping";
                    publishProgress(99);
                    query = "SELECT * from tblPrjHsCategoryMap";
                    rs = stmt.executeQuery(query);

                    tblPrjHsCategoryMapArrayList HSCategoryTable = new tblPrjHsCategoryMapArrayList(_activity.getApplicationContext());
                    HSCategoryTable.open();
                    HSCategoryTable.deleteAllData();
                    HSCategoryTable.ExportDBDataToSQLite(rs);
                    HSCategoryTable.close();
                }
                //endregion

                //region DownloadData Levels Info
                if (_isDownloadLevelsInfo) {

                    // Level tables go to the selected project's database and, unlike the checklist
                    // tables, each query keeps only rows whose pid matches that project.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_"
                            + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.mDbName;

                    _ProgMsg = "Downloading Level1..";
                    // The level steps publish 22 to 27, lower than where the checklist block
                    // ended.
                    publishProgress(22);

                    String query = "select * from tblLevel1 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel1ArrayList Level1Table = new tblLevel1ArrayList(_activity.getApplicationContext());
                    Level1Table.open();
                    Level1Table.deleteAllData();
                    Level1Table.ExportDBDataToSQLite(rs);
                    Level1Table.close();

                    _ProgMsg = "Downloading Level2..";
                    publishProgress(23);

                    query = "Select * From tblLevel2 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel2ArrayList Level2Table = new tblLevel2ArrayList(_activity.getApplicationContext());
                    Level2Table.open();
                    Level2Table.deleteAllData();
                    Level2Table.ExportDBDataToSQLite(rs);
                    Level2Table.close();

                    _ProgMsg = "Downloading Level3..";
                    publishProgress(24);

                    query = "Select * from tblLevel3 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel3ArrayList Level3Table = new tblLevel3ArrayList(_activity.getApplicationContext());
                    Level3Table.open();
                    Level3Table.deleteAllData();
                    Level3Table.ExportDBDataToSQLite(rs);
                    Level3Table.close();

                    _ProgMsg = "Downloading Level4..";
                    publishProgress(25);

                    query = "Select * from tblLevel4 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel4ArrayList Level4Table = new tblLevel4ArrayList(_activity.getApplicationContext());
                    Level4Table.open();
                    Level4Table.deleteAllData();
                    Level4Table.ExportDBDataToSQLite(rs);
                    Level4Table.close();

                    _ProgMsg = "Downloading Level5..";
                    publishProgress(26);

                    query = "Select * from tblLevel5 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel5ArrayList Level5Table = new tblLevel5ArrayList(_activity.getApplicationContext());
                    Level5Table.open();
                    Level5Table.deleteAllData();
                    Level5Table.ExportDBDataToSQLite(rs);
                    Level5Table.close();

                    _ProgMsg = "Downloading Level6..";
                    publishProgress(27);

                    query = "Select * from tblLevel6 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = stmt.executeQuery(query);

                    tblLevel6ArrayList Level6Table = new tblLevel6ArrayList(_activity.getApplicationContext());
                    Level6Table.open();
                    Level6Table.deleteAllData();
                    Level6Table.ExportDBDataToSQLite(rs);
                    Level6Table.close();

                }
                //endregion

                //region tblLocalMaxIDs Table

                if (_isDownloadInspInfo) {

                    // Rebuilds the per-project database path, since the checklist block may have
                    // switched it back to the master database.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_"
                            + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.mDbName;
                    int ProjectID = QCHelper.SelectedProjectToDownload.PID;
                    int TabID = QCHelper.Settings.TabID;

                    // Runs one server query that returns a single row: the project and tab IDs as
                    // constants, plus the highest ID in each listed table for this project and
                    // this device's TabID. Max over no rows returns NULL, so a table with nothing
                    // from this tab gives a NULL column.
                    String q1 = "SELECT " + ProjectID + " As PrjID, "
                            + TabID + " As TabID, (SELECT Max(MainID) From tblQaWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As QaMaxID,"
                            + " (SELECT Max(InspID) From tblQaWorkSub Where PrjID="+ProjectID+" AND TabID="+TabID+") As QaSubMaxID,"
                            + " (SELECT Max(ImageID) From tblPivotChkListImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As QaImgMaxID,"
                            + " (SELECT Max(MainID) From tblHsWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As HsMaxID,"
                            + " (SELECT Max(InspID) From tblHsWorkSub Where PrjID="+ProjectID+" AND TabID="+TabID+") As HsSubMaxID,"
                            + " (SELECT Max(ImageID) From tblPivotHsImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As HsImgMaxID, "
                            + " (SELECT Max(MainID) From tblMatWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As MatMaxID,"
                            + " (SELECT Max(InspID) From tblMatWorkSub Where PrjID="+ProjectID+" AND TabID="+TabID+") As MatSubMaxID,"
                            + " (SELECT Max(ImageID) From tblPivotMatImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As MatImgMaxID, "
                            + " (SELECT Max(MainID) From tblObsWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As NcMaxID,"
                            + " (SELECT Max(ImageID) From tblPivotObsImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As NcImgMaxID, "
                            + " (SELECT Max(DfctID) From tblDefects Where PrjID="+ProjectID+" AND TabID="+TabID+") As SnagMaxID,"
                            + " (SELECT Max(ImageID) From tblPivotSnagImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As SnagImgMaxID, "
                            + " (SELECT Max(ImageID) From tblPivotRfiImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As RfiImgMaxID, "
                            + " (SELECT Max(MainID) From tblRFIWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As RfiMaxID, "
                            + " (SELECT Max(MainID) From tblWdcWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As WdcMaxID, "
                            + " (SELECT Max(InspID) From tblWdcWorkSub Where PrjID="+ProjectID+" AND TabID="+TabID+") As WdcSubMaxID, "
                            + " (SELECT Max(ImageID) From tblPivotWdcImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As WdcImgMaxID, "
                            + " (SELECT Max(DlrID) From tblDlr Where PrjID="+ProjectID+" AND TabID="+TabID+") As DlrMaxID, "
                            + " (SELECT Max(MainID) From tblWpWorkMain Where PrjID="+ProjectID+" AND TabID="+TabID+") As WpMaxID, "
                            + " (SELECT Max(InspID) From tblWpWorkSub Where PrjID="+ProjectID+" AND TabID="+TabID+") As WpSubMaxID, "
                            + " (SELECT Max(ImageID) From tblPivotWpChkListImage Where PrjID="+ProjectID+" AND TabID="+TabID+") As WpImgMaxID";
                    // The result is a single row, so the refill stores one entry per run for this
                    // project and tab.
                    rs = stmt.executeQuery(q1);

                    tblLocalMaxIDsArrayList LocalMaxIDsTable = new tblLocalMaxIDsArrayList(_activity.getApplicationContext());
                    LocalMaxIDsTable.open();
                    // This call is spelled DeleteAllData, unlike the other lists, and it is kept
                    // in the same order as the others, before the export.
                    LocalMaxIDsTable.DeleteAllData();
                    LocalMaxIDsTable.ExportDBDataToSQLite(rs);
                    LocalMaxIDsTable.close();

                    _ProgMsg = "Downloading Inspection info..";
                    publishProgress(30);

                    // Assigned again from the same source as in the photo stage, so the record
                    // filters use the same user ID as the photo filters.
                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;

                    // Shared filter for the QA, HS and work permit main and main-audit queries:
                    // this project, status not Closed, and the user either raised the record or
                    // was intimated to it.
                    String addQ = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID
                            + " And Status != 'Closed' And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                // Each module below runs when SyncMod names it or equals "ALL". Any other SyncMod
                // value skips every module and goes straight to the picture downloads.
                if(QCHelper.SyncMod.equals("QA")||QCHelper.SyncMod.equals("ALL")) {
                    //region tblQaWorkMain
                    String query4 = "SELECT * FROM tblQaWorkMain" + addQ;
                    // Main records are fetched before their sub rows. The sub query below selects
                    // with a subquery against the same server table rather than from these local
                    // rows.
                    rs = stmt.executeQuery(query4);

                    tblQaWorkMainArrayList qaWorkMain = new tblQaWorkMainArrayList(_activity.getApplicationContext());
                    qaWorkMain.open();
                    qaWorkMain.deleteAllData();
                    qaWorkMain.ExportDBDataToSQLite(rs);
                    qaWorkMain.close();
                    //endregion

                    publishProgress(60);

                    //region tblQaWorkSub
                    String query5 = "SELECT * FROM tblQaWorkSub WHERE PrjID=" + ProjectID +
                            " AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                            " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                            " )" +
                            " AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                            " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                            " )";

                    // The query in query5 keeps sub rows whose MainID, and separately whose TabID,
                    // appear among the user's open QA main records. The two values are tested by
                    // independent IN lists, not as a pair.
                    tblQaWorkSubArrayList qaWorkSub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
                    qaWorkSub.open();
                    qaWorkSub.deleteAllData();

                    // A second list of the same type is opened only to ask which MainIDs and
                    // TabIDs are marked as not yet uploaded.
                    tblQaWorkSubArrayList tblQaWorkSubsn = new tblQaWorkSubArrayList(_activity.getApplicationContext());
                    tblQaWorkSubsn.open();

                    String MainIDNotUploaded = tblQaWorkSubsn.QueryGetMainIDsNotUploaded();
                    String TabIDNotUploaded = tblQaWorkSubsn.QueryGetTabIDsNotUploaded();
                    tblQaWorkSubsn.close();

                    // The returned strings are spliced raw into IN (...), so they have to be
                    // comma-separated values that SQL Server accepts. An empty MainID string skips
                    // the extra clause entirely; the TabID string is not checked on its own.
                    if (MainIDNotUploaded.length() > 0)
                        query5 = "SELECT * FROM tblQaWorkSub WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND InternalID Not IN (Select InternalID From tblQaWorkSub Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                    // With the extra clause, server sub rows whose InternalID matches a row under
                    // a pending MainID and TabID are left out of the download.
                    rs = stmt.executeQuery(query5);

                    // qaWorkSub was opened before the lookup above and stays open until after this
                    // export.
                    qaWorkSub.ExportDBDataToSQLite(rs);
                    qaWorkSub.close();
                    //endregion

                    publishProgress(70);

                    //region tblQaWorkMainAuditTrail
                    String query6 = "SELECT * FROM tblQaWorkMainAuditTrail" + addQ;
                    // Main audit trail rows use the same addQ filter as the main records, applied
                    // to the audit table's own PrjID, Status and user columns.
                    rs = stmt.executeQuery(query6);

                    tblQaWorkMainAuditTrailArrayList qaWorkAudit = new tblQaWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                    qaWorkAudit.open();
                    qaWorkAudit.deleteAllData();
                    qaWorkAudit.ExportDBDataToSQLite(rs);
                    qaWorkAudit.close();
                    //endregion

                    publishProgress(80);

                    //region tblQaWorkSubAuditTrail
                    String query7 = "SELECT * FROM tblQaWorkSubAuditTrail WHERE PrjID=" + ProjectID +
                            " AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                            " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                            " )" +
                            " AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID=" + ProjectID +
                            " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                            " )";
                    // Sub audit trail rows use the same paired IN subqueries on open QA main
                    // records as the first sub query, with no not-uploaded exclusion.
                    rs = stmt.executeQuery(query7);

                    tblQaWorkSubAuditTrailArrayList qaWorkSubAuditTrail = new tblQaWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                    qaWorkSubAuditTrail.open();
                    qaWorkSubAuditTrail.deleteAllData();
                    qaWorkSubAuditTrail.ExportDBDataToSQLite(rs);
                    qaWorkSubAuditTrail.close();
                    //endregion

                    publishProgress(90);

                }

                    // HS follows the QA steps exactly: main, sub with the not-uploaded exclusion,
                    // main audit, then sub audit, against the HS tables.
                    if(QCHelper.SyncMod.equals("HS")||QCHelper.SyncMod.equals("ALL")) {

                        //region tblHsWorkMain
                        String query4 = "SELECT * FROM tblHsWorkMain" + addQ;
                        rs = stmt.executeQuery(query4);

                        tblHsWorkMainArrayList hsWorkMain = new tblHsWorkMainArrayList(_activity.getApplicationContext());
                        hsWorkMain.open();
                        hsWorkMain.deleteAllData();
                        hsWorkMain.ExportDBDataToSQLite(rs);
                        hsWorkMain.close();
                        //endregion

                        publishProgress(60);

                        //region tblHsWorkSub
                        String query5 = "SELECT * FROM tblHsWorkSub WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )";

                        tblHsWorkSubArrayList hsWorkSub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
                        hsWorkSub.open();
                        hsWorkSub.deleteAllData();

                        tblHsWorkSubArrayList tblHsWorkSubsn = new tblHsWorkSubArrayList(_activity.getApplicationContext());
                        tblHsWorkSubsn.open();

                        // The same rule holds as for QA: the strings are spliced into IN (...),
                        // and only the MainID string's length decides whether the clause is added.
                        String MainIDNotUploaded = tblHsWorkSubsn.QueryGetMainIDsNotUploaded();
                        String TabIDNotUploaded = tblHsWorkSubsn.QueryGetTabIDsNotUploaded();
                        tblHsWorkSubsn.close();

                        if (MainIDNotUploaded.length() > 0)
                            query5 = "SELECT * FROM tblHsWorkSub WHERE PrjID=" + ProjectID +
                                    " AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND InternalID Not IN (Select InternalID From tblHsWorkSub Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                        rs = stmt.executeQuery(query5);

                        hsWorkSub.ExportDBDataToSQLite(rs);
                        hsWorkSub.close();
                        //endregion

                        publishProgress(70);

                        //region tblHsWorkMainAuditTrail
                        String query6 = "SELECT * FROM tblHsWorkMainAuditTrail" + addQ;
                        rs = stmt.executeQuery(query6);

                        tblHsWorkMainAuditTrailArrayList hsWorkAudit = new tblHsWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        hsWorkAudit.open();
                        hsWorkAudit.deleteAllData();
                        hsWorkAudit.ExportDBDataToSQLite(rs);
                        hsWorkAudit.close();
                        //endregion

                        publishProgress(80);

                        //region tblHsWorkSubAuditTrail
                        String query7 = "SELECT * FROM tblHsWorkSubAuditTrail WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )";
                        rs = stmt.executeQuery(query7);

                        tblHsWorkSubAuditTrailArrayList hsWorkSubAuditTrail = new tblHsWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        hsWorkSubAuditTrail.open();
                        hsWorkSubAuditTrail.deleteAllData();
                        hsWorkSubAuditTrail.ExportDBDataToSQLite(rs);
                        hsWorkSubAuditTrail.close();
                        //endregion

                        publishProgress(90);

                    }

                    // Material records have no status filter here, unlike the material image
                    // query, which drops Approved. A user also qualifies through IntimatedToKL.
                    if(QCHelper.SyncMod.equals("Mat")||QCHelper.SyncMod.equals("ALL")) {

                        String matAddQ = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID +
                                " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")";

                        //region tblMatWorkMain
                        String query4 = "SELECT * FROM tblMatWorkMain" + matAddQ;
                        rs = stmt.executeQuery(query4);

                        tblMatWorkMainArrayList matWorkMain = new tblMatWorkMainArrayList(_activity.getApplicationContext());
                        matWorkMain.open();
                        matWorkMain.deleteAllData();
                        matWorkMain.ExportDBDataToSQLite(rs);
                        matWorkMain.close();
                        //endregion

                        publishProgress(60);

                        //region tblMatWorkSub
                        String query5 = "SELECT * FROM tblMatWorkSub WHERE PrjID=" + ProjectID +
                                " AND MainID IN" +
                                " (SELECT MainID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                ")" +
                                " AND TabID IN (SELECT TabID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                ")";

                        tblMatWorkSubArrayList matWorkSub = new tblMatWorkSubArrayList(_activity.getApplicationContext());
                        matWorkSub.open();
                        matWorkSub.deleteAllData();

                        tblMatWorkSubArrayList tblMatWorkSubsn = new tblMatWorkSubArrayList(_activity.getApplicationContext());
                        tblMatWorkSubsn.open();

                        String MainIDNotUploaded = tblMatWorkSubsn.QueryGetMainIDsNotUploaded();
                        String TabIDNotUploaded = tblMatWorkSubsn.QueryGetTabIDsNotUploaded();
                        tblMatWorkSubsn.close();

                        if (MainIDNotUploaded.length() > 0)
                            query5 = "SELECT * FROM tblMatWorkSub WHERE PrjID=" + ProjectID +
                                    " AND MainID IN (SELECT MainID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                    " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND TabID IN (SELECT TabID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                    " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND InternalID Not IN (Select InternalID From tblMatWorkSub Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                        rs = stmt.executeQuery(query5);

                        matWorkSub.ExportDBDataToSQLite(rs);
                        matWorkSub.close();
                        //endregion

                        publishProgress(70);

                        // Published straight after 70 with no work in between. Material has no
                        // main audit trail step here.
                        publishProgress(80);

                        //region tblMatWorkSubAuditTrail
                        String query7 = "SELECT * FROM tblMatWorkSubAuditTrail WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblMatWorkMain WHERE PrjID=" + ProjectID +
                                " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")" +
                                " )";
                        // The material sub audit trail reuses the material ownership subqueries,
                        // again without a status filter.
                        rs = stmt.executeQuery(query7);

                        tblMatWorkSubAuditTrailArrayList matWorkSubAuditTrail = new tblMatWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        matWorkSubAuditTrail.open();
                        matWorkSubAuditTrail.deleteAllData();
                        matWorkSubAuditTrail.ExportDBDataToSQLite(rs);
                        matWorkSubAuditTrail.close();
                        //endregion

                        publishProgress(90);

                    }

                    // Defects form the only Snag table in this block. Their images were handled in
                    // the photo stage.
                    if(QCHelper.SyncMod.equals("Snag")||QCHelper.SyncMod.equals("ALL")) {

                        publishProgress(60);

                        //region tblDefects
                        String query12 = "";

                        // The same split as the Snag image query. This one excludes only Closed,
                        // so Conditional defects are fetched here even though their images were
                        // not listed.
                        if (QCHelper.ActiveUser.IsSubContractor())
                            query12 = "WHERE PrjID=" + ProjectID +
                                    " AND Status != 'Closed' AND (IntimatedTo=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            query12 = "WHERE PrjID=" + ProjectID +
                                    " AND Status != 'Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        // query12 holds only the WHERE part until here, when the SELECT is put in
                        // front.
                        query12 = "SELECT * FROM tblDefects " + query12;
                        rs = stmt.executeQuery(query12);

                        tblDefectsArrayList tblDefects = new tblDefectsArrayList(_activity.getApplicationContext());
                        tblDefects.open();
                        tblDefects.deleteAllData();
                        tblDefects.ExportDBDataToSQLite(rs);
                        tblDefects.close();
                        //endregion

                        publishProgress(90);

                    }

                    // Observation mains are read from tblObsWorkMain on the server into the
                    // tblNcWorkMain list type, after the not-uploaded lookup.
                    if(QCHelper.SyncMod.equals("Obs")||QCHelper.SyncMod.equals("ALL")) {

                        //region tblNcWorkMain
                        tblNcWorkMainArrayList NcWorkMain = new tblNcWorkMainArrayList(_activity.getApplicationContext());
                        NcWorkMain.open();
                        NcWorkMain.deleteAllData();

                        tblNcWorkMainArrayList tblNcWorkMainsn = new tblNcWorkMainArrayList(_activity.getApplicationContext());
                        tblNcWorkMainsn.open();

                        String MainIDNotUploaded = tblNcWorkMainsn.QueryGetMainIDsNotUploaded();
                        String TabIDNotUploaded = tblNcWorkMainsn.QueryGetTabIDsNotUploaded();
                        tblNcWorkMainsn.close();

                        String query14 = "";

                        // A subcontractor gets open observations intimated or reassigned to them.
                        // Others get open ones they raised or were intimated to.
                        if (QCHelper.ActiveUser.IsSubContractor())
                            query14 = "SELECT * FROM tblObsWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status != 'Closed' AND (IntimatedTo=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            query14 = "SELECT * FROM tblObsWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status != 'Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        // The not-uploaded exclusion is appended to whichever filter was chosen,
                        // so it applies to both kinds of user.
                        if (MainIDNotUploaded.length() > 0)
                            query14 = query14 +
                                    " AND InternalID Not IN (Select InternalID From tblObsWorkMain Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                        // The local list was opened and deleteAllData called before the lookup,
                        // and the list stays open until this export.
                        rs = stmt.executeQuery(query14);

                        NcWorkMain.ExportDBDataToSQLite(rs);
                        NcWorkMain.close();
                        //endregion

                        publishProgress(70);

                        publishProgress(90);

                    }

                    // DLR rows are picked by date and project, not by user or status.
                    if(QCHelper.SyncMod.equals("Dlr")||QCHelper.SyncMod.equals("ALL")) {

                        publishProgress(60);

                        //region tblDlr
                        String addQ1 = " WHERE PrjID=" + ProjectID + " AND Convert(Date,OrigDate) IN (Convert(Date,GETDATE()),Convert(Date,GETDATE()-1))";
                        // Convert(Date, ...) drops the time part, and GETDATE()-1 moves back one
                        // day. Rows whose OrigDate falls on the server's current day or the day
                        // before are kept, using the server clock, not the device clock.
                        String query15 = "SELECT * FROM tblDlr" + addQ1;
                        rs = stmt.executeQuery(query15);

                        tblDlrArrayList tblDlr = new tblDlrArrayList(_activity.getApplicationContext());
                        tblDlr.open();
                        tblDlr.deleteAllData();
                        tblDlr.ExportDBDataToSQLite(rs);
                        tblDlr.close();
                        //endregion

                        //region tblDlrCount
                        String addQ2 = " WHERE PrjID=" + ProjectID +
                                " AND DC.DlrID IN (Select DlrID From tblDlr as D\n" +
                                "Where Convert(Date,D.OrigDate) IN (Convert(Date,GETDATE()),Convert(Date,GETDATE()-1)))";
                        // Count rows are kept when their DlrID belongs to a DLR from those two
                        // days. The inner tblDlr subquery has no PrjID filter; the outer PrjID
                        // condition applies to the count rows.
                        query15 = "SELECT * FROM tblDlrCount AS DC" + addQ2;
                        rs = stmt.executeQuery(query15);

                        tblDlrCountArrayList tblDlrCount = new tblDlrCountArrayList(_activity.getApplicationContext());
                        tblDlrCount.open();
                        tblDlrCount.deleteAllData();
                        tblDlrCount.ExportDBDataToSQLite(rs);
                        tblDlrCount.close();
                        //endregion

                        publishProgress(90);

                    }

                    // BoQ copies the whole activity register of the selected project, with no
                    // status or user filter.
                    if(QCHelper.SyncMod.equals("BoQ")||QCHelper.SyncMod.equals("ALL")) {

                    /*-------------------task activity-------------------*/
                        String addQuery = " where PrjID="+QCHelper.SelectedProjectToDownload.PID;
                        String query4 = "select * from tblActivityRegister"+addQuery;
                        rs = stmt.executeQuery(query4);

                        tblActivityRegisterArrayList activityRegister = new tblActivityRegisterArrayList(_activity.getApplicationContext());
                        activityRegister.open();
                        activityRegister.deleteAllData();
                        activityRegister.ExportDBDataToSQLite(rs);
                        activityRegister.close();


                        publishProgress(70);
                        /*------------------End activity----------------*/
                        publishProgress(90);

                    }
                    // The progress activity register is copied the same way, per project only.
                    if(QCHelper.SyncMod.equals("PM")||QCHelper.SyncMod.equals("ALL")) {

                    /*-------------------task  progress activity-------------------*/
                        String addQuery = " where PrjID="+QCHelper.SelectedProjectToDownload.PID;
                        String query4 = "Select * from tblProgressActivityRegister"+addQuery;
                        rs = stmt.executeQuery(query4);

                        tblProgressActivityRegisterArrayList progactivity = new tblProgressActivityRegisterArrayList(_activity.getApplicationContext());
                        progactivity.open();
                        progactivity.deleteAllData();
                        progactivity.ExportDBDataToSQLite(rs);
                        progactivity.close();


                        publishProgress(70);
                        /*------------------End   progress activity----------------*/
                        publishProgress(90);

                    }


                    // RFI mains use the same user split as the RFI image query: New or Agree for
                    // all tabs, or any status except Approved for a subcontractor on this tab.
                    if(QCHelper.SyncMod.equals("RFI")||QCHelper.SyncMod.equals("ALL")) {

                        //region tblRFIWorkMain
                        String query4 = "";

                        if (!QCHelper.ActiveUser.IsSubContractor())
                            query4 = " WHERE PrjID=" + ProjectID
                                    + " And (Status = 'New' OR Status = 'Agree')";
                        else
                            query4 = " WHERE PrjID=" + ProjectID
                                    + " And Status != 'Approved'" +
                                    " AND TabID=" + QCHelper.Settings.TabID;

                        query4 = "SELECT * FROM tblRFIWorkMain" + query4;
                        rs = stmt.executeQuery(query4);

                        tblRFIWorkMainArrayList rfiWork = new tblRFIWorkMainArrayList(_activity.getApplicationContext());
                        rfiWork.open();
                        rfiWork.deleteAllData();
                        rfiWork.ExportDBDataToSQLite(rs);
                        rfiWork.close();
                        //endregion

                        publishProgress(70);

                        //region tblRFIWorkMainAuditTrail
                        String query6 = "";

                        // The RFI audit trail repeats the main-record filter against the audit
                        // table's own Status and TabID columns.
                        if (!QCHelper.ActiveUser.IsSubContractor())
                            query6 = " WHERE PrjID=" + ProjectID
                                    + " And (Status = 'New' OR Status = 'Agree')";
                        else
                            query6 = " WHERE PrjID=" + ProjectID
                                    + " And Status != 'Approved'" +
                                    " AND TabID=" + QCHelper.Settings.TabID;

                        query6 = "SELECT * FROM tblRFIWorkMainAuditTrail" + query6;
                        rs = stmt.executeQuery(query6);

                        tblRFIWorkMainAuditTrailArrayList rfiwMainAudit = new tblRFIWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        rfiwMainAudit.open();
                        rfiwMainAudit.deleteAllData();
                        rfiwMainAudit.ExportDBDataToSQLite(rs);
                        rfiwMainAudit.close();
                        //endregion

                        publishProgress(80);

                    }

                    // WDC uses a filter with the same wording as addQ. Only main and sub rows are
                    // fetched, with no audit trail.
                    if(QCHelper.SyncMod.equals("Wdc")||QCHelper.SyncMod.equals("ALL")) {

                        String wdcAddQ = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID +
                                " And Status != 'Closed' And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        //region tblWdcWorkMain
                        String query4 = "SELECT * FROM tblWdcWorkMain" + wdcAddQ;
                        rs = stmt.executeQuery(query4);

                        tblWdcWorkMainArrayList wdcWorkMain = new tblWdcWorkMainArrayList(_activity.getApplicationContext());
                        wdcWorkMain.open();
                        wdcWorkMain.deleteAllData();
                        wdcWorkMain.ExportDBDataToSQLite(rs);
                        wdcWorkMain.close();
                        //endregion

                        publishProgress(60);

                        //region tblWdcWorkSub
                        String query5 = "SELECT * FROM tblWdcWorkSub WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblWdcWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblWdcWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )";

                        tblWdcWorkSubArrayList wdcWorkSub = new tblWdcWorkSubArrayList(_activity.getApplicationContext());
                        wdcWorkSub.open();
                        wdcWorkSub.deleteAllData();

                        tblWdcWorkSubArrayList tblWdcWorkSubsn = new tblWdcWorkSubArrayList(_activity.getApplicationContext());
                        tblWdcWorkSubsn.open();

                        String MainIDNotUploaded = tblWdcWorkSubsn.QueryGetMainIDsNotUploaded();
                        String TabIDNotUploaded = tblWdcWorkSubsn.QueryGetTabIDsNotUploaded();
                        tblWdcWorkSubsn.close();

                        if (MainIDNotUploaded.length() > 0)
                            query5 = "SELECT * FROM tblWdcWorkSub WHERE PrjID=" + ProjectID +
                                    " AND MainID IN (SELECT MainID FROM tblWdcWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND TabID IN (SELECT TabID FROM tblWdcWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND InternalID Not IN (Select InternalID From tblWdcWorkSub Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                        rs = stmt.executeQuery(query5);

                        wdcWorkSub.ExportDBDataToSQLite(rs);
                        wdcWorkSub.close();
                        //endregion

                        publishProgress(90);

                    }

                    // Work permit mains reuse addQ, and the sub step uses the same not-uploaded
                    // exclusion as QA.
                    if(QCHelper.SyncMod.equals("Wp")||QCHelper.SyncMod.equals("ALL")) {

                        //region tblWpWorkMain
                        String query4 = "SELECT * FROM tblWpWorkMain" + addQ;
                        rs = stmt.executeQuery(query4);

                        tblWpWorkMainArrayList wpWorkMain = new tblWpWorkMainArrayList(_activity.getApplicationContext());
                        wpWorkMain.open();
                        wpWorkMain.deleteAllData();
                        wpWorkMain.ExportDBDataToSQLite(rs);
                        wpWorkMain.close();
                        //endregion

                        publishProgress(60);

                        //region tblWpWorkSub
                        String query5 = "SELECT * FROM tblWpWorkSub WHERE PrjID=" + ProjectID +
                                " AND MainID IN (SELECT MainID FROM tblWpWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )" +
                                " AND TabID IN (SELECT TabID FROM tblWpWorkMain WHERE PrjID=" + ProjectID +
                                " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                " )";

                        tblWpWorkSubArrayList wpWorkSub = new tblWpWorkSubArrayList(_activity.getApplicationContext());
                        wpWorkSub.open();
                        wpWorkSub.deleteAllData();

                        tblWpWorkSubArrayList tblWpWorkSubsn = new tblWpWorkSubArrayList(_activity.getApplicationContext());
                        tblWpWorkSubsn.open();

                        String MainIDNotUploaded = tblWpWorkSubsn.QueryGetMainIDsNotUploaded();
                        String TabIDNotUploaded = tblWpWorkSubsn.QueryGetTabIDsNotUploaded();
                        tblWpWorkSubsn.close();

                        if (MainIDNotUploaded.length() > 0)
                            query5 = "SELECT * FROM tblWpWorkSub WHERE PrjID=" + ProjectID +
                                    " AND MainID IN (SELECT MainID FROM tblWpWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND TabID IN (SELECT TabID FROM tblWpWorkMain WHERE PrjID=" + ProjectID +
                                    " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")" +
                                    " )" +
                                    " AND InternalID Not IN (Select InternalID From tblWpWorkSub Where PrjID=" + ProjectID + " And MainID In (" + MainIDNotUploaded + ") And TabID In (" + TabIDNotUploaded + ") )";

                        rs = stmt.executeQuery(query5);

                        wpWorkSub.ExportDBDataToSQLite(rs);
                        wpWorkSub.close();
                        //endregion

                        publishProgress(90);

                    }

                    //endregion
                    _ProgMsg = "Downloading Pictures..";
                    // Pictures are downloaded only after every table step has succeeded. An
                    // exception in any earlier query skips them all.
                    int nPicsTotal = PCImageNames.size();
                    int nPic = 1;
                    for (String sPicName : PCImageNames) {
                        double y1 = nPic;
                        double y2 = nPicsTotal;
                        // Doubles avoid integer division. Picture 3 of 8 gives (3.0 / 8.0) * 100 =
                        // 37.5, truncated to 37; the last picture always publishes 100.
                        int prgPerc = (int) ((y1 / y2) * 100);
                        publishProgress(prgPerc);
                        // Each file is fetched one at a time on this thread. Network and HTTP
                        // errors inside the call are swallowed, so the loop goes on with the next
                        // name.
                        downloadImages(sPicName);
                        nPic = nPic + 1;
                    }
                }

                // Success text and 100 are published just before dismissing, so the final text may
                // never be drawn if the dismiss runs first.
                _ProgMsg = "Download Success!!";
                publishProgress(100);
                if (_ProgressDialog != null)
                    _ProgressDialog.dismiss();


            } catch (Exception e) {

                // Any exception from the queries, table calls or a stream close ends the run. The
                // message text comes from e.getMessage(), which may be null, and 0 is returned for
                // Done.
                QCHelper.ShowInformationMessage(_activity, "There is some error:\n" + e.getMessage());
                return 0;
            } finally {
                // Runs for every exit after the connection is made, including the mode-1 returns
                // and the catch path.
                if (conn != null)
                    QCHelper.CloseConnection(conn);
            }
            // Reached only when the try block finishes without returning, which covers modes 2 and
            // 3 on success.
            return 1;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            ShowCustomProgress(progress[0]);
        }

        /**
         * After completing background task report the result
         **/
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread, so Done can dismiss the dialog, show messages and start
            // navigation there.
            Done(result);
        }

        /**
         * Returns whether the file's canonical path lies under the folder's canonical path. Both
         * paths are resolved through the file system, so "..", "." and symbolic links are resolved
         * before the compare.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            // The trailing separator stops a sibling with a longer name from passing. For folder
            // ".../Project_Id_5", base is ".../Project_Id_5/", so ".../Project_Id_51/x.jpg" does
            // not match.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        //region DownloadImages
        private void downloadImages(String sPicName) throws IOException {
            // Create a folder
            String Path = QCHelper.PathProjectFiles + "/Photos/"
                    + "Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            // The photo folder is per project, for example PathProjectFiles +
            // "/Photos/Project_Id_7", and mkdirs creates any missing parent folders.
            File rootDirectory = new File(Path);
            if (!rootDirectory.exists())
                rootDirectory.mkdirs();

            // The name from the server is joined unchanged, so a name containing path parts would
            // point elsewhere.
            File f = new File(Path + "/" + sPicName);
            // For the name "../b.jpg", the canonical target becomes ".../Photos/b.jpg", which lies
            // outside the project folder, so the method returns without a request or a file.
            if (!isInsideFolder(rootDirectory, f))
                return;

            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection con = null;

            try {
                // The URL is the base from GetPhotoUrl, then the PID, a slash and the name. For
                // PID 7 and "p1.jpg" it ends in "7/p1.jpg", so the base has to end where a project
                // ID can follow.
                String url = QCHelper.GetPhotoUrl();

                // Both branches build the same string, so IsOnLiveServer makes no difference to
                // the URL here.
                if (QCHelper.IsOnLiveServer)
                    url = url +QCHelper.SelectedProjectToDownload.PID + "/" + sPicName;
                else
                    url = url +QCHelper.SelectedProjectToDownload.PID + "/" + sPicName;

                URL Url = new URL(url);
                con = (HttpURLConnection) Url.openConnection();
                con.connect();

                // Only an HTTP 200 response writes a file. Any other status leaves nothing on
                // disk, and the picture is not retried during this run.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = con.getInputStream();
                    out = new FileOutputStream(f);
                    // Copies the response in 4 KB chunks until read returns -1 at end of stream.
                    // Each write uses the count just read, so a short last chunk is written
                    // exactly.
                    byte[] b = new byte[4 * 1024];
                    int read;
                    while ((read = in.read(b)) != -1) {
                        out.write(b, 0, read);
                    }
                    out.flush();
                    out.close();
                }

                // The input and connection are closed on the success path here and again in
                // finally. Closing a stream twice is a no-op for these streams, and disconnect is
                // repeated the same way.
                if (in != null) {
                    in.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception e) {
                // Download errors are ignored
                String toastMessage = e.getMessage();
            } finally {
                // The finally block runs even after a swallowed exception. A close here that
                // throws IOException leaves this method and ends the whole run through
                // doInBackground's catch.
                if (out != null) {
                    // close output stream
                    out.close();
                }
                if (in != null) {
                    // close input stream
                    in.close();
                }
                if (con != null) {
                    // disconnect the connection
                    con.disconnect();
                }
            }
        }
        //endregion

        //region DownloadVideos
        private void downloadVideos(String sPicName) throws IOException {
            // Create a folder
            String Path = QCHelper.PathProjectFiles + "/Photos/"
                    + "Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            // Builds the same per-project folder and target path as downloadImages, and applies
            // the same folder check.
            File rootDirectory = new File(Path);
            if (!rootDirectory.exists())
                rootDirectory.mkdirs();

            // The video file is written into the Photos folder of the project, next to the images.
            File f = new File(Path + "/" + sPicName);
            if (!isInsideFolder(rootDirectory, f))
                return;

            InputStream in = null;
            OutputStream out = null;
            HttpURLConnection con = null;

            try {
                // The URL is built exactly as for images, from GetPhotoUrl, the PID and the file
                // name.
                String url = QCHelper.GetPhotoUrl();

                if (QCHelper.IsOnLiveServer)
                    url = url +QCHelper.SelectedProjectToDownload.PID + "/" + sPicName;
                else
                    url = url +QCHelper.SelectedProjectToDownload.PID + "/" + sPicName;

                URL Url = new URL(url);
                con = (HttpURLConnection) Url.openConnection();
                con.connect();

                // As with images, only an HTTP 200 response creates the file.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = con.getInputStream();
                    out = new FileOutputStream(f);
                    // The buffer is 15,000,000 bytes and is allocated on every call, so each video
                    // download needs that much heap memory before the first read.
                    byte[] b = new byte[15000000];
                    int read;
                    while ((read = in.read(b)) != -1) {
                        out.write(b, 0, read);
                    }
                    out.flush();
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception e) {
                // Download errors are ignored
                String toastMessage = e.getMessage();
            } finally {
                // The same closing steps as in downloadImages; an IOException from a close here
                // propagates to the caller.
                if (out != null) {
                    // close output stream
                    out.close();
                }
                if (in != null) {
                    // close input stream
                    in.close();
                }
                if (con != null) {
                    // disconnect the connection
                    con.disconnect();
                }
            }
        }
        //endregion
    }
    //endregion

    private void ShowCustomProgress(int progress) {
        // Called through onProgressUpdate on the UI thread. It applies the percent and the latest
        // _ProgMsg. When no dialog was created, the null dialog throws, the exception is caught,
        // and its stack trace is printed.
        try {
            _ProgressDialog.setProgress(progress);
            _ProgressDialog.setMessage(_ProgMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the task's result: 0 for any failure or early stop, and 1 for success.
     */
    private void Done(int Status) {

        // Failure dismisses the dialog if there is one and shows a message. No navigation happens,
        // so the user stays on the current screen.
        if (Status == 0) {
            if (_ProgressDialog != null)
                _ProgressDialog.dismiss();
            // An empty _Section gives the generic no-internet message, and any other value gives
            // the sync-incomplete text.
            if(_Section.length()==0)
                QCHelper.ShowNoInternetMessage(_activity);
            else
                QCHelper.ShowInformationMessage(_activity, "Internet Failure, Sync Incomplete. Please try again.");
        } else {
            // In mode 2, success moves on to login through QCInitialAct. The cast throws
            // ClassCastException if the activity is of another type.
            if (_fromActivityNo == 2)
                ((QCInitialAct)_activity).navigateToLoginAct();
            else if (_fromActivityNo > 1)
            {

                // After a module sync, SyncMod is cleared and the task screen's notifications are
                // refreshed. With no module set, the calling activity is closed instead.
                if(QCHelper.SyncMod.length()>0)
                {
                    QCHelper.SyncMod="";
                    QCHelper.QcSelectTask.RefreshNotifications();
                }else
                {
                    // Closing the activity returns the user to whichever screen started the sync.
                    _activity.finish();
                }
            }
        }
    }

}
