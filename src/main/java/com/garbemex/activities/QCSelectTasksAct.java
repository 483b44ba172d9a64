/*
 * Home screen shown after login. It greets the user, enables each module's buttons from the active
 * user mapping, and puts on each pending button the number of local records awaiting this user's
 * action. Tapping a button opens QCTabBarAct, passing the module name and, for pending buttons,
 * the matching SQL filter through static QCHelper fields. On creation it makes sure a tablet ID is
 * known, either from the local table or from SQL Server through GetTabId, which also locks the
 * user to this device and reports back to Done. A Handler loop runs automatic sync every 30
 * minutes when it is enabled, and the sync button's context menu uploads one module at a time.
 * QCHelper.PathFileDbQCop is shared state: methods here point it at the master or the project
 * database before touching tables, and logout is refused while unsynced records remain.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.AutoSync;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWpListArrayList;
import com.garbemex.tables.tblLocalUserIDTabID;
import com.garbemex.tables.tblLocalUserIDTabIDArrayList;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWorkPermits;
import com.garbemex.tables.tblWorkPermitsArrayList;
import com.garbemex.tables.tblWorkersArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QCSelectTasksAct extends Activity {

    /**
     * Reference to this instance used by the nested AsyncTask classes, both for an application
     * context when they copy server rows into local tables and as the context for result messages.
     */
    Activity _activity ;
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    private ProgressDialog _ProgressDialog;

    Handler handler;

    /**
     * Role flags copied from the active user by SetModulePermissions; isContractor and isMaker
     * decide whether the BoQ and RFI buttons are removed from the layout.
     */
    boolean isConsultant;
    boolean isQuality;
    boolean isCRM;
    boolean isContractor;
    boolean isUserMngmnt;
    boolean isMaker;
    boolean isOpHead;
    boolean isProjHead;

    /**
     * Self-rescheduling sync tick. The first post in onCreate runs it at once, and each run queues
     * the next one 1,800,000 ms (30 x 60 x 1000) later. The sync itself runs only when the shared
     * settings exist and AutoSync is exactly 1. The rescheduling happens either way, so switching
     * AutoSync on later takes effect at the next tick without restarting the loop.
     */
    private Runnable AutoRepeatSync = new Runnable() {
        @Override
        public void run() {
            if (QCHelper.Settings != null && QCHelper.Settings.AutoSync == 1)
               mSync();

                handler.postDelayed(AutoRepeatSync, 1800000); //30minutes
        }
    };

    /**
     * WHERE fragments built by RefreshNotifications, one per module. A pending-button handler
     * hands the same fragment to the tab screen through QCHelper.QryWhere, so the list opened
     * there uses the filter the badge count was built from. Each is rebuilt on every refresh,
     * except WhereSnag, which management-type users leave unchanged.
     */
    private String Where = "";
    private String WhereEhs = "";
    private String WhereObs = "";
    private String WhereSnag = "";
    private String WhereWp = "";
    private String WhereBoQ = "";
    private String WherePm = "";
    private String WhereMat = "";
    private String WhereWdc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task);

        _activity = this;

        // Publishes this instance in a static QCHelper field, so it outlives this method and is
        // reachable from outside the activity.
        QCHelper.QcSelectTask = this;

        LinearLayout ll = (LinearLayout) findViewById(R.id.llTaskLogo);
        ll.setBackgroundColor(Color.BLACK);
        ll = (LinearLayout) findViewById(R.id.llTaskLoggedInto);
        ll.setBackgroundColor(Color.DKGRAY);

        TextView txtLogInto = (TextView) findViewById(R.id.lblTaskLogged);
        // Precondition: QCHelper.ActiveUser and QCHelper.ActiveProject must already be set when
        // this screen starts, because both are dereferenced here without a null check.
        String txt = "Welcome " + QCHelper.ActiveUser.LoginName + ", You are logged into : " + QCHelper.ActiveProject.ProjectName;
        txtLogInto.setText(txt);
        txtLogInto.setTextColor(Color.WHITE);

        //version
        TextView app_ver = (TextView) findViewById(R.id.txtApp);
        // If the package lookup fails the exception is only logged, so QCHelper.Version keeps its
        // previous value and the label is not changed.
        try {
            QCHelper.Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String ver = "KP-QCop Ver: " + QCHelper.Version;
            app_ver.setText(ver);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This must be set before CheckForSettings runs. GetTabId compares this ANDROID_ID with
        // the device recorded on the server and writes it there when it claims the user.
        QCHelper.DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // If no tablet ID is stored locally, this starts GetTabId in the background. Its result
        // reaches Done later on the main thread, after onCreate has already finished.
        CheckForSettings();

        SetModulePermissions();

        // Tapping the user image opens its context menu, which is where Logout is offered.
        final ImageView iv = (ImageView) findViewById(R.id.imgUser);
        registerForContextMenu(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openContextMenu(iv);
            }
        });

        // The sync button only registers a context menu here; btnSyncTask_click opens that menu
        // when auto sync is off.
        final ImageButton ibtn = (ImageButton) findViewById(R.id.btnSyncTask);
        registerForContextMenu(ibtn);

       // QCHelper.AutoSyncRunning is static, so only one instance of this screen at a time runs the
       // loop. Other instances leave their handler field null.
       if (!QCHelper.AutoSyncRunning) {
           QCHelper.AutoSyncRunning = true;
           handler = new Handler();
           // post without a delay runs the first tick on the next pass of the main loop, so an
           // auto sync can start right after login.
           handler.post(AutoRepeatSync);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are recomputed each time the screen returns to the front, so the badges reflect
        // the local project database at that moment.
        RefreshNotifications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance that runs the loop ends it, so the next instance starts it again.
        if (handler != null) {
            handler.removeCallbacks(AutoRepeatSync);
            QCHelper.AutoSyncRunning = false;
        }
    }

    /**
     * Starts one AutoSync run with this activity as its context. Both the 30-minute tick and the
     * sync button (when auto sync is on) use it.
     */
    private void mSync() {
        AutoSync as = new AutoSync(this);
        as.Start();
    }

    /**
     * Enables each module's main and pending buttons together from the active user mapping. Any
     * flag value other than exactly "Y", including "y" or "N", disables both buttons.
     * Precondition: QCHelper.ActiveMapping and each of its access fields are non-null, since
     * equals is called on them.
     */
    private void SetModulePermissions(){

        // Points the shared database path at the master database. RefreshNotifications, called
        // from onResume after onCreate, sets it back to the project database.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        isUserMngmnt = QCHelper.ActiveUser.IsManagement();
        isContractor = QCHelper.ActiveUser.IsSubContractor();
        isConsultant = QCHelper.ActiveUser.IsConsultant();
        isQuality = QCHelper.ActiveUser.IsQuality();
        isCRM = QCHelper.ActiveUser.IsCRM();
        isMaker = QCHelper.ActiveUser.IsMaker();
        isOpHead = QCHelper.ActiveUser.IsOpHead();
        isProjHead = QCHelper.ActiveUser.IsProjectHead();

        tblUserMapping mapping = QCHelper.ActiveMapping;

        Button btnQA = (Button) findViewById(R.id.btnTaskQA);
        Button btnEHS = (Button) findViewById(R.id.btnTaskEHS);
        Button btnSnag = (Button) findViewById(R.id.btnTaskSnag);
        Button btnObs = (Button) findViewById(R.id.btnTaskObs);
        Button btnBoQ = (Button) findViewById(R.id.btnTaskDb);
        Button btnRfi = (Button) findViewById(R.id.btnTaskDbPending);
        Button btnMat = (Button) findViewById(R.id.btnTaskMat);
        Button btnWp = (Button) findViewById(R.id.btnTaskWp);
        Button btnDlr = (Button) findViewById(R.id.btnTaskDlr);

        Button btnQAPending = (Button) findViewById(R.id.btnTaskQaPending);
        Button btnEHSPending = (Button) findViewById(R.id.btnTaskEhsPending);
        Button btnSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
        Button btnObsPending = (Button) findViewById(R.id.btnTaskObsPending);
        Button btnMatPending = (Button) findViewById(R.id.btnTaskMatPending);
        Button btnWpPending = (Button) findViewById(R.id.btnTaskWpPending);
        Button btnDlrPending = (Button) findViewById(R.id.btnTaskDlrPending);

        btnQA.setEnabled(mapping.QaAccess.equals("Y"));
        btnQAPending.setEnabled(mapping.QaAccess.equals("Y"));

        btnEHS.setEnabled(mapping.HseAccess.equals("Y"));
        btnEHSPending.setEnabled(mapping.HseAccess.equals("Y"));

        btnSnag.setEnabled(mapping.SnagAccess.equals("Y"));
        btnSnagPending.setEnabled(mapping.SnagAccess.equals("Y"));

            btnObs.setEnabled(mapping.ObsAccess.equals("Y"));
        btnObsPending.setEnabled(mapping.ObsAccess.equals("Y"));

        btnMat.setEnabled(mapping.MatAccess.equals("Y"));
        btnMatPending.setEnabled(mapping.MatAccess.equals("Y"));

        btnWp.setEnabled(mapping.PmAccess.equals("Y"));
        btnWpPending.setEnabled(mapping.PmAccess.equals("Y"));

        btnDlr.setEnabled(mapping.DlrAccess.equals("Y"));
        btnDlrPending.setEnabled(mapping.DlrAccess.equals("Y"));

        // GONE removes the buttons held in btnBoQ and btnRfi from the layout, so the remaining
        // buttons reflow. This differs from setEnabled above, which keeps them visible.
        if (isContractor || isMaker) {
            btnBoQ.setVisibility(View.GONE);
            btnRfi.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one WHERE filter per module from the user's roles, queries the local project tables
     * with it, and writes the row count onto that module's pending button. Each query has its own
     * try block. A SQLException in one module is only logged and leaves that button's previous
     * text, while the other modules still update. DoneAll also calls this after a successful
     * permit download.
     */
    public void RefreshNotifications() {

        // Selects the project database on the shared path before any table below is opened; each
        // Get...Pending method does the same.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        boolean isContractor_NotifyList = QCHelper.ActiveUser.IsSubContractor();
        boolean isMaker_NotifyList = QCHelper.ActiveUser.IsMaker();
        boolean isChecker_NotifyList = QCHelper.ActiveUser.IsChecker();
        boolean isManager_NotifyList = QCHelper.ActiveUser.IsManager();
        boolean isManagement_NotifyList = QCHelper.ActiveUser.IsManagement();
        boolean isOpHead_NotifyList = QCHelper.ActiveUser.IsOpHead();
        boolean isProjHead_NotifyList = QCHelper.ActiveUser.IsProjectHead();
        boolean isConsultant_NotifyList = QCHelper.ActiveUser.IsConsultant();
        boolean isQuality_NotifyList = QCHelper.ActiveUser.IsQuality();
        boolean isCRM_NotifyList = QCHelper.ActiveUser.IsCRM();
        // Exact, case-sensitive match on the designation text, which also requires Designation to
        // be non-null.
        boolean isFdtEngineer_NotifyList = QCHelper.ActiveUser.Designation.equals("Building Engineer");


        Button btnQA = (Button) findViewById(R.id.btnTaskQaPending);
        Button btnEHS = (Button) findViewById(R.id.btnTaskEhsPending);
        Button btnObs = (Button) findViewById(R.id.btnTaskObsPending);
        Button btnSnag = (Button) findViewById(R.id.btnTaskSnagPending);
        Button btnMat = (Button) findViewById(R.id.btnTaskMatPending);
        Button btnWp = (Button) findViewById(R.id.btnTaskWpPending);


        // Contractors and makers count items they raised that came back as Re-Open. Everyone else
        // counts New or Open items intimated to them with NextActionBy 'C'. Example for a
        // non-contractor with uid 42: IntimatedTo=42 And (Status='New' OR Status='Open') And
        // NextActionBy='C'.
        if (isContractor_NotifyList || isMaker_NotifyList) {
            Where = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Re-Open')";
        } else {
            Where = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (Status='New' OR Status='Open') And NextActionBy='C'";
        }

        try {
            tblQaWorkMainArrayList qaWorkMainDataList = new tblQaWorkMainArrayList(this);
            qaWorkMainDataList.open();
            qaWorkMainDataList.QueryGetPendingForAction(Where);
            qaWorkMainDataList.close();

            // The badge shows the list's size after the query has filled it.
            btnQA.setText(String.valueOf(qaWorkMainDataList.size()));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Same split as QA, but non-contractors count Open or Re-Open items rather than New or
        // Open.
        if (isContractor_NotifyList || isMaker_NotifyList) {
            WhereEhs = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Re-Open')";
        } else {
            WhereEhs = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (Status='Open' OR Status='Re-Open') And NextActionBy='C'";
        }

        try {
            tblHsWorkMainArrayList hsWorkMainDataList = new tblHsWorkMainArrayList(this);
            hsWorkMainDataList.open();
            hsWorkMainDataList.QueryGetPendingForAction(WhereEhs);
            hsWorkMainDataList.close();

            btnEHS.setText(String.valueOf(hsWorkMainDataList.size()));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        boolean isSubContractor_NotifyList = QCHelper.ActiveUser.IsSubContractor();
        long uid = QCHelper.ActiveUser.uid;

        // Three cases, tested in order. Management-type roles count only what they raised that is
        // Open or Completed. Subcontractors and makers count New or Re-Open items intimated or
        // re-assigned to them. Any other user gets a three-way OR: their own Open or Completed
        // items, unassigned New items intimated to them, and reassigned items intimated to them
        // that are Open or Completed. A user holding both a management-type role and the maker
        // role falls into the first case, because it is tested first.
        if (isManagement_NotifyList || isConsultant_NotifyList || isQuality_NotifyList || isCRM_NotifyList
                || isOpHead_NotifyList || isProjHead_NotifyList) {
            WhereObs = "RaisedBy=" + uid + " And (Status='Open' OR Status='Completed')";
        } else if (isSubContractor_NotifyList || isMaker_NotifyList) {
            WhereObs = "(IntimatedTo=" + uid + " OR ReAssignedTo=" + uid + ") And (Status='New' OR Status='Re-Open') And NextActionBy='C'";
        } else {
            WhereObs = "(RaisedBy= " + uid + " AND (Status='Open' OR Status='Completed')) OR " +
                       "(IntimatedTo=" + uid + " AND (ReAssignedTo=0 OR ReAssignedTo IS NULL) AND Status='New') OR\t" +
                       "(IntimatedTo=" + uid + " AND ReAssignedTo>0 AND (Status='Open' OR Status='Completed'))";
        }

        try {
            tblNcWorkMainArrayList obsWorkMainDataList = new tblNcWorkMainArrayList(this);
            obsWorkMainDataList.open();
            obsWorkMainDataList.QueryGetPendingForAction(WhereObs);
            obsWorkMainDataList.close();

            btnObs.setText(String.valueOf(obsWorkMainDataList.size()));

        } catch (SQLException e) {
            e.printStackTrace();
        }


        // Management-type users keep the previous snag filter
        if (!(isManagement_NotifyList || isConsultant_NotifyList || isQuality_NotifyList || isCRM_NotifyList
                || isOpHead_NotifyList || isProjHead_NotifyList)) {
            if (isSubContractor_NotifyList || isMaker_NotifyList) {
                WhereSnag = "(IntimatedTo=" + uid + " OR ReAssignedTo=" + uid + ") And (Status='New' OR Status='Re-Open' OR Status='Overdue')";
            } else {
                WhereSnag = "((RaisedBy= " + uid + " AND (Status='Open' OR Status='Completed')) OR " +
                            "(IntimatedTo=" + uid + " AND (ReAssignedTo=0 OR ReAssignedTo IS NULL) AND (Status='New' OR Status='Overdue')) OR\t" +
                            "(IntimatedTo=" + uid + " AND ReAssignedTo>0 AND (Status='Open' OR Status='Completed')))";
            }
        }

        // On a fresh instance a management-type user still has an empty WhereSnag, so the button
        // is set to "0" without running a query. GetFlatsCount returns a count directly rather
        // than filling the list.
        if ((!WhereSnag.isEmpty() || WhereSnag.length() > 0)) {
            try {
                tblDefectsArrayList snagList = new tblDefectsArrayList(this);
                snagList.open();
                long size = snagList.GetFlatsCount(WhereSnag);
                snagList.close();

                btnSnag.setText(String.valueOf(size));

            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else
            btnSnag.setText("0");


        // Quality users who are neither contractors nor makers count rows with NextActionBy 'A'.
        // Everyone else is split only by designation: exactly "Store Keeper" counts rows waiting
        // on 'R', any other designation rows waiting on 'C'. Rows whose Confirmed is NULL are not
        // counted either, because NULL != 'Yes' is not true in SQL. Example: a maker with
        // designation Store Keeper gets NextActionBy = 'R' AND Confirmed != 'Yes'.
        if (!isContractor_NotifyList && !isMaker_NotifyList && isQuality_NotifyList) {
            WhereMat = "NextActionBy = 'A' AND Confirmed != 'Yes'";
        } else if (isContractor_NotifyList || isMaker_NotifyList) {
            if (QCHelper.ActiveUser.Designation.equals("Store Keeper"))
                WhereMat = "NextActionBy = 'R' AND Confirmed != 'Yes'";
            else WhereMat = "NextActionBy = 'C' AND Confirmed != 'Yes'";
        } else {
            if (QCHelper.ActiveUser.Designation.equals("Store Keeper"))
                WhereMat = "NextActionBy = 'R' AND Confirmed != 'Yes'";
            else WhereMat = "NextActionBy = 'C' AND Confirmed != 'Yes'";
        }


        try {
            tblMatWorkMainArrayList matList = new tblMatWorkMainArrayList(this);
            matList.open();
            matList.QueryGetPendingForAction(WhereMat);
            matList.close();

            btnMat.setText(String.valueOf(matList.size()));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (isFdtEngineer_NotifyList) {
            WhereWdc = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Re-Open')";
        } else {
            WhereWdc = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (Status='New' OR Status='Open') And NextActionBy='C'";
        }

        try {
            tblWdcWorkMainArrayList wmdlDataList = new tblWdcWorkMainArrayList(this);
            wmdlDataList.open();
            wmdlDataList.QueryGetPendingForAction(WhereWdc);
            wmdlDataList.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }



        // Contractors and makers count permits they raised that are Re-Open, Issued or Rejected.
        // Others count New, Open or RequestForClosure permits intimated to them with NextActionBy
        // 'C'.
        if (isContractor_NotifyList || isMaker_NotifyList) {
            WhereWp = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Re-Open' OR Status='Issued' OR Status='Rejected')";
        } else {
            WhereWp = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (Status='New' OR Status='Open' OR Status='RequestForClosure') And NextActionBy='C'";
        }



        try {
            tblWpWorkMainArrayList wpList = new tblWpWorkMainArrayList(this);
            wpList.open();
            wpList.QueryGetPendingForAction(WhereWp);
            wpList.close();

            btnWp.setText(String.valueOf(wpList.size()));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (isSubContractor_NotifyList || isMaker_NotifyList) {
            WhereBoQ = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status!='New')";
        } else {
            WhereBoQ = "(Status='New' OR Status='Agree')";
        }


        if ((!WhereBoQ.isEmpty() || WhereBoQ.length() > 0)) {
            try {
                tblRFIWorkMainArrayList rfiList = new tblRFIWorkMainArrayList(this);
                rfiList.open();
                rfiList.QueryGetPendingForAction(WhereBoQ);
                rfiList.close();

                long size = rfiList.size();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    //Apply Settings

    private void CheckForSettings() {
        // Looks up this user's locally stored tablet ID. uid is a long narrowed to int, so an ID
        // above Integer.MAX_VALUE would wrap.
        int uid = (int) QCHelper.ActiveUser.uid;
        int TabID_Local = 0;

        tblLocalUserIDTabIDArrayList mytblLocalUserIDTabIDArrayList = new tblLocalUserIDTabIDArrayList(this);

        try {
            mytblLocalUserIDTabIDArrayList.open();
            mytblLocalUserIDTabIDArrayList.QuerySelectAll(uid);
            mytblLocalUserIDTabIDArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If several rows come back, the loop keeps the last row's TabID. A failed local read
        // leaves TabID_Local at 0.
        for (tblLocalUserIDTabID t : mytblLocalUserIDTabIDArrayList)
            TabID_Local = t.TabID;

        // Zero or a negative value, including the failed-read case, sends the lookup to the
        // server. Done then finishes the work asynchronously. A positive value goes straight into
        // the shared settings, which are created on first use.
        if (TabID_Local <= 0) {
            new GetTabId().execute(true);
        } else {
            if (QCHelper.Settings == null) QCHelper.Settings = new QCSettings();
            QCHelper.Settings.TabID = TabID_Local;
        }
    }

    /**
     * Receives GetTabId's result on the main thread. A positive value is the server-assigned
     * tablet ID: it is stored in the shared settings and in the local table, then a full QA
     * download is flagged and the tab screen opened. -1 means no connection and shows a message.
     * -2 is a query failure and -5 means the user is locked to another device; both close this
     * screen. Zero (no server row for the user) and any other value do nothing.
     */
    private void Done(int status) {

        if (status > 0) {
            if (QCHelper.Settings == null)
                QCHelper.Settings = new QCSettings();

            QCHelper.Settings.TabID = status;

            int uid = (int) QCHelper.ActiveUser.uid;
            tblLocalUserIDTabID Add_localSettings = new tblLocalUserIDTabID(uid, status);

            tblLocalUserIDTabIDArrayList mytblLocalUserIDTabIDArrayList = new tblLocalUserIDTabIDArrayList(this);

            try {
                mytblLocalUserIDTabIDArrayList.open();
                // A failed local insert is only logged. The in-memory TabID is still set, but the
                // next CheckForSettings will find nothing locally and ask the server again.
                mytblLocalUserIDTabIDArrayList.Add(Add_localSettings);
                mytblLocalUserIDTabIDArrayList.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }


            QCHelper.GoForDownload = true;
            QCHelper.FullDownload = true;
            QCHelper.TaskSelected = "QA";
            startActivity(new Intent(this, QCTabBarAct.class));

        } else if (status == -1) {
            QCHelper.ShowNoInternetMessage(this);
        } else if (status == -2) {
            Toast.makeText(getApplicationContext(), "Something went wrong !!", Toast.LENGTH_LONG).show();
            this.finish();
        } else if (status == -5) {
            Toast.makeText(getApplicationContext(), "USER ALREADY REGISTERED ON ANOTHER DEVICE !!",
                    Toast.LENGTH_LONG).show();
            this.finish();
        }
    }


    //other methods -- starts

    public void btnTaskQA_click(View view) {
        // Main module buttons only set QCHelper.TaskSelected and open the tab screen; they leave
        // QryWhere as it was.
        QCHelper.TaskSelected = "QA";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    /**
     * The count is read back from the button's own text, which RefreshNotifications sets.
     * Integer.parseInt throws NumberFormatException if the text is not a plain integer. Only a
     * positive count opens the tab screen, with the "_Pending" module name and the same filter the
     * count came from.
     */
    public void btnTaskQaPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskQaPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "QA_Pending";
            QCHelper.QryWhere = Where;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }

    public void btnTaskEhs_click(View view) {
        QCHelper.TaskSelected = "HSE";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskEhsPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskEhsPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "HSE_Pending";
            QCHelper.QryWhere = WhereEhs;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }

    public void btnTaskSnag_click(View view) {
        QCHelper.TaskSelected = "Snag";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskSnagPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskSnagPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "Snag_Pending";
            // For management-type users this is the WhereSnag kept from an earlier refresh. While
            // their badge reads "0", nothing opens.
            QCHelper.QryWhere = WhereSnag;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }

    public void btnTaskObs_click(View view) {
        QCHelper.TaskSelected = "Obs";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskObsPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskObsPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "Obs_Pending";
            QCHelper.QryWhere = WhereObs;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }


    public void btnTaskMat_click(View view) {
        QCHelper.TaskSelected = "Mat";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskMatPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskMatPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "Mat_Pending";
            QCHelper.QryWhere = WhereMat;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }

    public void btnTaskWp_click(View view) {
        QCHelper.TaskSelected = "Wp";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskWpPending_click(View view) {
        Button btn = (Button) findViewById(R.id.btnTaskWpPending);
        int totalPending = Integer.parseInt(btn.getText().toString());
        if (totalPending > 0) {
            QCHelper.TaskSelected = "Wp_Pending";
            QCHelper.QryWhere = WhereWp;
            startActivity(new Intent(this, QCTabBarAct.class));
        }
    }

    public void btnTaskBoQ_click(View view) {
        QCHelper.TaskSelected = "BoQ";
        // BoQ, Pm and Dlr clear QCHelper._fromActivity before opening the tab screen; the QA, HSE,
        // Snag, Obs, Mat, Wp and RFI buttons do not.
        QCHelper._fromActivity ="";

        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskBoQPending_click(View view) {
    }

    public void btnTaskPm_click(View view) {
        QCHelper.TaskSelected = "Pm";
        QCHelper._fromActivity ="";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskPmPending_click(View view) {
    }

    public void btnTaskDlr_click(View view) {
        QCHelper.TaskSelected = "Dlr";
        QCHelper._fromActivity ="";
        startActivity(new Intent(this, QCTabBarAct.class));
    }

    public void btnTaskDb_click(View view) {
        // Opens Graphoptions directly, without setting TaskSelected.
        Intent i = new Intent(this, Graphoptions.class);
        startActivity(i);
    }
    public void btnTaskDbPending_click(View view){
    }
    public void btnTaskRfi_click(View view) {
        QCHelper.TaskSelected = "RFI";
        startActivity(new Intent(this, QCTabBarAct.class));
    }
    public void btnTaskRfiPending_click(View view) {
    }

    public void btnSyncTask_click(View view){

        // With AutoSync 0 the context menu lets the user pick one module to upload; any other
        // value starts a full AutoSync run right away. QCHelper.Settings is read without a null
        // check, so this relies on CheckForSettings or Done having created it.
        if (QCHelper.Settings.AutoSync == 0)
            openContextMenu(view);
        else
            mSync();
    }
    //other methods -- ends



    //context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId()==R.id.imgUser) {
            menu.setHeaderTitle("Profile - " + QCHelper.ActiveUser.LoginName);
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "Logout");
        }

        // Every item gets the view's ID as its item ID, so onContextItemSelected tells items apart
        // by title. Each title embeds that module's count of records waiting for upload, queried
        // again from seven tables each time the menu opens.
        if (v.getId()==R.id.btnSyncTask) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "QA (" + GetQaPending() + ")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "NC ("+ GetNcPending() +")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "SG ("+ GetSnagPending() +")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "MT ("+ GetMatPending() +")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "DLR ("+ GetDlrPending() +")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "HS ("+ GetHsPending() +")");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "WP ("+ GetWpPending() +")");

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Dispatch works on substrings of the title. For example "MT (3)" contains "MT" and
        // uploads module "Mat". None of the abbreviations used in these menus occurs inside
        // another title, so each item triggers one branch. Only the WP branch returns true; the
        // others, and Logout, return false.
        String module = (String) item.getTitle();

        if (item.getTitle()=="Logout")
            ConfirmLogout();

        if(module.contains("QA")) {
            Sync("QA");
        }
        if(module.contains("NC")) {
            Sync("Obs");
        }
        if(module.contains("SG")) {
            Sync("Snag");
        }
        if(module.contains("MT")) {
            Sync("Mat");
        }
        if(module.contains("DLR")) {
            Sync("Dlr");
        }
        if(module.contains("HS")) {
            Sync("HS");
        }
        if (module.contains("WDC")) {
            Sync("Wdc");
        }
        if(module.contains("WP")) {
            Sync("Wp");
            return true;
        }

        return false;
    }

    private void Sync(String module){
        // The module name goes into the shared QCHelper.SyncMod before uploadAllData runs. Values
        // used here include "Obs" for the NC item and "HS" for the HS item.
        QCHelper.SyncMod = module;
        QCUploadData ud = new QCUploadData(this);
        ud.uploadAllData();
    }


    private void ConfirmLogout() {
        // Any exception while building or showing the dialog is only logged, and the user sees no
        // prompt.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to logout?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    DoLogout();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.show();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logout is refused while ChkIfAnyDataTobeUploaded finds anything; it shows a message and
     * keeps the screen. Otherwise it points the shared path at the master database, wipes the
     * local settings table and finishes. The pending check must run first: it points the path at
     * the project database, and this method then points it at the master database.
     */
    private void DoLogout(){
        try {
            boolean IsAnyDataTobeUploaded = ChkIfAnyDataTobeUploaded();

            if (IsAnyDataTobeUploaded) {
                QCHelper.ShowInformationMessage(this, "There are items pending to be uploaded. Please Sync them.");
                return;
            }


            QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

            _SQLiteDB = new QCSQLiteDB(getApplicationContext());
            _SQLiteDatabase = _SQLiteDB.getWritableDatabase();

            tblSettingsLocal ts = new tblSettingsLocal();
            // If deleteAllData throws, the catch only logs it: the database is not closed here and
            // the screen stays open.
            ts.deleteAllData(_SQLiteDatabase);

            _SQLiteDatabase.close();


            // finish returns to whichever activity started this screen; the onDestroy that follows
            // stops the sync loop if this instance owns it.
            finish();     //Go Back to Parent Activity..
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    private int GetRfiPending(){
        int totalRecords = 0;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblRFIWorkMainArrayList myArrList = new tblRFIWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;
    }

    /**
     * Counts QA records waiting for upload in the project database. Like the other Get...Pending
     * methods, it opens the table, queries it, closes it and returns the list size. A SQLException
     * from the query is logged and also skips close(), and the count is whatever the list holds at
     * that point.
     */
    private int GetQaPending(){
        int totalRecords = 0;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblQaWorkMainArrayList myArrList = new tblQaWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;
    }

    private int GetWpPending(){
        int totalRecords = 0;
        // Pending work permits are also counted by ChkIfAnyDataTobeUploaded, so they block logout.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblWpWorkMainArrayList myArrList = new tblWpWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();

        return totalRecords;
    }

    private int GetWdcPending(){
        int totalRecords = 0;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblWdcWorkMainArrayList myArrList = new tblWdcWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;
    }

    private int GetHsPending(){

        int totalRecords = 0;
        // HSE records waiting for upload; the value fills the HS item of the sync menu.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblHsWorkMainArrayList myArrList = new tblHsWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;
    }

    private int GetMatPending(){
        int totalRecords = 0;
        // Material records waiting for upload; the value fills the MT item.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblMatWorkMainArrayList myArrList = new tblMatWorkMainArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;

    }

    private int GetSnagPending() {
        int totalRecords = 0;
        // Snag records waiting for upload; the value fills the SG item.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblDefectsArrayList myArrList = new tblDefectsArrayList(this);

        try {
            myArrList.open();
            myArrList.GetPendingToUploaded();
            myArrList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myArrList.size() > 0)
            totalRecords = totalRecords + myArrList.size();


        return totalRecords;

    }

    private int GetDlrPending() {
        int totalRecords = 0;
        // DLR records waiting for upload. ChkIfAnyDataTobeUploaded also adds this count, so it
        // blocks logout too.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblDlrArrayList myArrList = new tblDlrArrayList(this);

        try {
                myArrList.open();
                myArrList.GetPendingToUploaded();
                myArrList.close();
        } catch (SQLException e) {
                e.printStackTrace();
        }
            if (myArrList.size() > 0)
                totalRecords = totalRecords + myArrList.size();


        return totalRecords;
    }
    
    private int GetNcPending(){
        int TotalObsRec = 0;
        // NC records waiting for upload. The local list type is the same one RefreshNotifications
        // uses for the Obs badge.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblNcWorkMainArrayList myArrObsList = new tblNcWorkMainArrayList(this);
        try {
            myArrObsList.open();
            myArrObsList.GetPendingToUploaded();
            myArrObsList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (myArrObsList.size() > 0) {
            TotalObsRec = TotalObsRec + myArrObsList.size();
        }

        return TotalObsRec;
    }

    /**
     * Counts records flagged new or modified in QA, HSE, snag, NC and material, and the work
     * permit and DLR records waiting for upload, and returns true if any exist. A failure partway
     * keeps the totals gathered so far. A failure on the first query returns false.
     */
    private boolean ChkIfAnyDataTobeUploaded() {
        // Sets the project path itself because DoLogout calls this from a screen whose path may
        // point at the master database.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        int TotalObsRec = 0;
        int TotalFlatRec = 0;
        boolean IsAnyDataTobeUploaded = false;
        try {
                        //QA
                        tblQaWorkMainArrayList qaWorkMainNewList = new tblQaWorkMainArrayList(this);
                        qaWorkMainNewList.open();
                        qaWorkMainNewList.QuerySelectAllNewRecordsAreYes();
                        qaWorkMainNewList.close();
                        TotalObsRec = TotalObsRec + qaWorkMainNewList.size();

                        tblQaWorkMainArrayList qaWorkMainModifiedList = new tblQaWorkMainArrayList(this);
                        qaWorkMainModifiedList.open();
                        qaWorkMainModifiedList.QuerySelectAllModifiedsAreYes();
                        qaWorkMainModifiedList.close();
                        TotalObsRec = TotalObsRec + qaWorkMainModifiedList.size();

                        //EHS
                        tblHsWorkMainArrayList hsWorkMainNewList = new tblHsWorkMainArrayList(this);
                       hsWorkMainNewList.open();
                        hsWorkMainNewList.QuerySelectAllNewRecordsAreYes();
                        hsWorkMainNewList.close();
                        TotalObsRec = TotalObsRec + hsWorkMainNewList.size();

                    tblHsWorkMainArrayList hsWorkMainModifiedList = new tblHsWorkMainArrayList(this);
                    hsWorkMainModifiedList.open();
                    hsWorkMainModifiedList.QuerySelectAllModifiedsAreYes();
                    hsWorkMainModifiedList.close();
                    TotalObsRec = TotalObsRec + hsWorkMainModifiedList.size();

                        //Snag
                    tblDefectsArrayList snagNewList = new tblDefectsArrayList(this);
                    snagNewList.open();
                    snagNewList.querySelectAllNewRecordsAreYes();
                    snagNewList.close();
                    TotalFlatRec = TotalFlatRec + snagNewList.size();

                    tblDefectsArrayList snagModifiedList = new tblDefectsArrayList(this);
                    snagModifiedList.open();
                    snagModifiedList.querySelectAllModifiedsAreYes();
                    snagModifiedList.close();
                    TotalFlatRec = TotalFlatRec + snagModifiedList.size();

                        //Obs
                        tblNcWorkMainArrayList obsWorkMainNewList = new tblNcWorkMainArrayList(this);
                        obsWorkMainNewList.open();
                        obsWorkMainNewList.QuerySelectAllNewRecordsAreYes();
                        obsWorkMainNewList.close();
                        TotalObsRec = TotalObsRec + obsWorkMainNewList.size();

                        tblNcWorkMainArrayList obsWorkMainModifiedList = new tblNcWorkMainArrayList(this);
                        obsWorkMainModifiedList.open();
                        obsWorkMainModifiedList.QuerySelectAllModifiedsAreYes();
                        obsWorkMainModifiedList.close();
                        TotalObsRec = TotalObsRec + obsWorkMainModifiedList.size();


                        //mat
                    tblMatWorkMainArrayList matWorkMainNewList = new tblMatWorkMainArrayList(this);
                    matWorkMainNewList.open();
                    matWorkMainNewList.QuerySelectAllNewRecordsAreYes();
                    matWorkMainNewList.close();
                    TotalObsRec = TotalObsRec + matWorkMainNewList.size();

                    tblMatWorkMainArrayList matWorkMainModifiedList = new tblMatWorkMainArrayList(this);
                    matWorkMainModifiedList.open();
                    matWorkMainModifiedList.QuerySelectAllModifiedsAreYes();
                    matWorkMainModifiedList.close();
                    TotalObsRec = TotalObsRec + matWorkMainModifiedList.size();

                    // Both helpers set the same project path again before querying.
                    TotalObsRec = TotalObsRec + GetWpPending() + GetDlrPending();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // TotalFlatRec holds only the snag rows and TotalObsRec everything else. Only whether
        // their sum is above zero affects the result.
        int RecTotal = TotalObsRec + TotalFlatRec;
        if (RecTotal > 0)
            IsAnyDataTobeUploaded = true;

        return IsAnyDataTobeUploaded;
    }

    /**
     * Result handler for DownloadData. -1 means no connection and 0 a failure while copying; any
     * other value, normally 1, opens the tab screen.
     */
    private void Download_Done(int status) {
        _ProgressDialog.dismiss();
        if (status == -1)
            QCHelper.ShowNoInternetMessage(_activity);
        else if (status == 0)
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
        else
            startActivity(new Intent(this, QCTabBarAct.class));
    }

    private void DoneAll(int status) {

        // Result handler for GetPermitsAsyncTask. On success the badges are recounted, because the
        // local permit table was just replaced.
        if (status == -1)
            QCHelper.ShowNoInternetMessage(this);
        else if (status == 0)
            QCHelper.ShowInformationMessage(this, "Some unexpected error.");
        else {
            RefreshNotifications();
        }
    }

    /**
     * Looks up this user's tablet ID in tblUserTabIDMapping off the main thread and claims the
     * user for this device. Returns the TabID, or 0 when the user has no row. Returns -1 when the
     * JDBC connection cannot be opened, -2 on any later failure, and -5 when the row is locked to
     * another device. onPostExecute hands the value to Done on the main thread.
     */
    public class GetTabId extends AsyncTask<Boolean, Integer, Integer> {
        protected Integer doInBackground(Boolean... values) {
            int TabID = 0;
            Connection con = null;

            try {
                // Loads the jTDS driver by class name so DriverManager can open the SQL Server
                // connection string from QCHelper.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;
            }

            try {
                Statement stmt = con.createStatement();

                int uid = (int) QCHelper.ActiveUser.uid;
                String SQLGetTabID = "Select * From tblUserTabIDMapping Where UserID=" + uid;
                ResultSet rsTabID = stmt.executeQuery(SQLGetTabID);
                // Only the first matching row is read, even if the user appears more than once.
                if (rsTabID.next()) {
                    TabID = rsTabID.getInt("TabID");
                    String locked = rsTabID.getString("Locked");
                    String DeviceID = rsTabID.getString("DeviceID");

                    String currentDeviceID = QCHelper.DeviceID;

                    // Claims the row unless it is locked ('Y') to a different device. Locked 'N'
                    // claims the row. Locked 'Y' with this device's ID claims it again, as on a
                    // re-login. Locked 'Y' with another device's ID returns -5. A null Locked
                    // value throws and ends in -2; a null DeviceID throws only when Locked is 'Y'.
                    if (!(locked.equals("Y") && !DeviceID.equals(currentDeviceID))) {

                        // The device ID is bound as a parameter, while the user ID is concatenated
                        // as a number. TabID is not changed, so the value read above is what Done
                        // stores.
                        String SQLDeviceID = "Update tblUserTabIDMapping SET Locked='Y', DeviceID=? WHERE UserID=" + uid;
                        PreparedStatement psDeviceID = con.prepareStatement(SQLDeviceID);
                        psDeviceID.setString(1, currentDeviceID);
                        psDeviceID.execute();
                    } else {
                        return -5;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            } finally {
                // Runs on every exit from this try, including the -5 and -2 returns, so the
                // connection is released. The -1 path never opened one.
                QCHelper.CloseConnection(con);
            }
            return TabID;
        }

        protected void onPostExecute(Integer result) {
            Done(result);
        }
    }

    /**
     * Replaces three local tables with server data for the active project and user: closed HSE
     * records tied to the user's relevant work permits, those permits, and the permits' workers.
     * Returns -1 on connection failure, 0 on any failure while querying or copying, and 1
     * otherwise. Download_Done receives the result. IsConnectedToCentralServer is reset first and
     * set true once a connection exists.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {

        protected Integer doInBackground(Boolean... values) {

            QCHelper.IsConnectedToCentralServer = false;

            Connection connSQLServer = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                connSQLServer = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;  //Network Issue
            }

            try {
                if (connSQLServer != null) {
                    QCHelper.IsConnectedToCentralServer = true;

                    Statement stmt = connSQLServer.createStatement();
                    int ProjectID = QCHelper.ActiveProject.PID;
                    long myUid =  QCHelper.ActiveUser.uid;
                    boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();

                    // FROM and WHERE tail shared by the seven sub-selects below.
                    // Non-subcontractors match permits they raised that have an extension
                    // requested. Subcontractors match permits assigned to them as contractor that
                    // are New or Extended.
                    String SQLGroupID_TmpString = "";

                    if (!isSubContractor) {
                        SQLGroupID_TmpString = "From tblWorkPermits where RaisedBy=" + myUid + " And Status='ExtRequested' AND ExtReq='Y'";
                    }
                    else {
                        SQLGroupID_TmpString = "From tblWorkPermits where ContractorID=" + myUid + " And (Status='New' OR Status='Extended')";
                    }


                    // Each level ID and the checklist group are tested column by column against
                    // the matching permits. A record therefore passes when each of its IDs appears
                    // in some matching permit, not necessarily the same one. Example: permits A
                    // (Level1 1, Level2 5) and B (Level1 2, Level2 6) admit a record with Level1 1
                    // and Level2 6.
                    String sqlHsWpList = "SELECT * FROM tblHsWorkMain WHERE"
                            + " PrjID =" + ProjectID
                            + " AND Status ='Closed'"
                            + " AND Level1ID IN (Select Level1ID " + SQLGroupID_TmpString + ")"
                            + " AND Level2ID IN (Select Level2ID " + SQLGroupID_TmpString + ")"
                            + " AND Level3ID IN (Select Level3ID " + SQLGroupID_TmpString + ")"
                            + " AND Level4ID IN (Select Level4ID " + SQLGroupID_TmpString + ")"
                            + " AND Level5ID IN (Select Level5ID " + SQLGroupID_TmpString + ")"
                            + " AND Level6ID IN (Select Level6ID " + SQLGroupID_TmpString + ")"
                            + " AND GroupID IN (Select WPChecklistID " + SQLGroupID_TmpString + ")";
                    ResultSet hseWorkPermittbl = stmt.executeQuery(sqlHsWpList);
                    tblHsWpListArrayList tblHseWorkPermitARL = new tblHsWpListArrayList(_activity.getApplicationContext());
                    tblHseWorkPermitARL.open();
                    // Clearing before the export makes each local table a full replacement of the
                    // server rows rather than a merge.
                    tblHseWorkPermitARL.deleteAllData();
                    tblHseWorkPermitARL.ExportDBDataToSQLite(hseWorkPermittbl);
                    tblHseWorkPermitARL.close();


                    tblWorkPermits mytbl = new tblWorkPermits();
                    // The same permit filter as the sub-selects with PrjID added. The leading
                    // space matters because the string is appended directly after WHERE.
                    String SQLWorkPermitWhere_TmpString = " PrjID =" + ProjectID;
                    if (!isSubContractor)
                        SQLWorkPermitWhere_TmpString = SQLWorkPermitWhere_TmpString + " AND RaisedBy=" + myUid + " And (Status='ExtRequested') AND ExtReq='Y'";
                    else
                        SQLWorkPermitWhere_TmpString = SQLWorkPermitWhere_TmpString + " AND ContractorID=" + myUid + " And (Status='New' OR Status='Extended')";


                    String sqlWorkPermit = "SELECT * FROM tblWorkPermits WHERE" + SQLWorkPermitWhere_TmpString;
                    ResultSet wpPermittbl = stmt.executeQuery(sqlWorkPermit);
                    tblWorkPermitsArrayList tblwpWorkPermitARL = new tblWorkPermitsArrayList(_activity.getApplicationContext());
                    tblwpWorkPermitARL.open();
                    tblwpWorkPermitARL.deleteAllData();
                    tblwpWorkPermitARL.ExportDBDataToSQLite(wpPermittbl);
                    tblwpWorkPermitARL.close();



                    // Workers are chosen through the same permit filter, so they belong to the
                    // permits matching it.
                    String sqlWpWorkers = "SELECT * FROM tblWorkers WHERE PrmtID IN (Select PrmtID From tblWorkPermits Where" + SQLWorkPermitWhere_TmpString + ")";
                    ResultSet wpWorkerstbl = stmt.executeQuery(sqlWpWorkers);
                    tblWorkersArrayList tblWorkersARL = new tblWorkersArrayList(_activity.getApplicationContext());
                    tblWorkersARL.open();
                    tblWorkersARL.deleteAllData();
                    tblWorkersARL.ExportDBDataToSQLite(wpWorkerstbl);
                    tblWorkersARL.close();
                }

            } catch (Exception se) {
                // Any failure closes the connection through QCHelper and reports 0. Local tables
                // already replaced earlier in this run stay as they are.
                QCHelper.CloseConnection(connSQLServer);
                return 0; //SOme Error
            }
            try {
                connSQLServer.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return 1;
        }

        protected void onProgressUpdate(Integer... values) {
            int myNumber = values[0].intValue();
        }

        protected void onPostExecute(Integer result) {
            Download_Done(result);
        }
    }

    /**
     * Refreshes only the local work-permit table, using the same role-based filter as
     * DownloadData, and DoneAll then recounts the badges on success. It uses the same status
     * codes: -1 for no connection, 0 for a failure, 1 when done.
     */
    public class GetPermitsAsyncTask extends AsyncTask<Boolean, Integer, Integer> {

        protected Integer doInBackground(Boolean... values) {

            Connection con = null;

            QCHelper.IsConnectedToCentralServer = false;

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;  //Network Issue
            }

            try {
                if (con != null) {
                    Statement stmt = con.createStatement();

                    boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();
                    int uid = (int) QCHelper.ActiveUser.uid;
                    int PID = QCHelper.ActiveProject.PID;

                    String SQLWhere_TmpString = " PrjID =" + PID;

                    if (!isSubContractor)
                        SQLWhere_TmpString = SQLWhere_TmpString + " AND RaisedBy=" + uid
                                + " And (Status='ExtRequested') AND ExtReq='Y'";
                    else
                        SQLWhere_TmpString = SQLWhere_TmpString + " AND ContractorID=" + uid
                                + " And (Status='New' OR Status='Extended')";

                    // Example for a subcontractor with uid 7 on project 12: SELECT * FROM
                    // tblWorkPermits WHERE PrjID =12 AND ContractorID=7 And (Status='New' OR
                    // Status='Extended').
                    String sql = "SELECT * FROM tblWorkPermits WHERE" + SQLWhere_TmpString;
                    stmt.execute(sql);

                    ResultSet rsWorkPermits = stmt.executeQuery(sql);


                    tblWorkPermitsArrayList tblWorkPermitsARL = new tblWorkPermitsArrayList(_activity.getApplicationContext());
                    tblWorkPermitsARL.open();
                    tblWorkPermitsARL.deleteAllData();
                    tblWorkPermitsARL.ExportDBDataToSQLite(rsWorkPermits);
                    tblWorkPermitsARL.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                QCHelper.CloseConnection(con);
                return 0;
            }
            try {
                // Reached only after the try above completes without an exception; that path
                // closes the connection through QCHelper instead.
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return 1;
        }

        protected void onProgressUpdate(Integer... values) {
            int myNumber = values[0].intValue();
        }

        protected void onPostExecute(Integer result) {
            DoneAll(result);
        }
    }

}
