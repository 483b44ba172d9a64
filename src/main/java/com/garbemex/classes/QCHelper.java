/*
 * Holds the app-wide state that screens share through static fields: the signed-in user, project
 * and mapping, the database paths, the chosen task and one-shot flags passed between screens. Its
 * helpers build the folder layout and database paths and create local tables. They also build SQL
 * text and the server connection string, keep the next free IDs and show messages on the UI
 * thread. Screens set PathFileDbQCop to the master or project path just before building table
 * lists.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.QcDbSettings;
import com.garbemex.tables.*;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * State shared by the screens (active user, project, paths, task and sync choices) and the
 * helpers that go with it.
 */
public class QCHelper {
	public static boolean IsDebug = false;
	public static boolean IsOnLiveServer = true;
	public static boolean IsConnectedToCentralServer = false;
	public static QcDbSettings DbSettings = null;
	public static QCSettings Settings = new QCSettings();
	public static AssetManager AssetManager = null;
	public static String DeviceID = "";
	public static String Version = "";

	public static String ProjectName = "QCop";
	public static String DBNAME = "";
	/**
	 * mDbName is the file name shared by the master database and every project database; only the
	 * folder differs.
	 */
	public static String mDbName = "";
	public static String PathProjectFiles = "";
	public static String PathDatabase = "";
	/**
	 * PathFileDbQCop is the path in current use and is reassigned often. PathMasterDbQCop and
	 * PathProjectDbQCop keep the two fixed targets.
	 */
	public static String PathFileDbQCop = "";
	public static String PathMasterDbQCop = "";
	public static String PathProjectDbQCop = "";

	public static tblUsers ActiveUser = null;
	public static tblProject ActiveProject = null;
	public static tblUserMapping ActiveMapping = null;
	/**
	 * Read by CreateDbPath, which needs it set to a project first.
	 */
	public static tblProject SelectedProjectToDownload = null;
	public static tblProjectsArrayList AllProjectsArrayListToDownload = null;
	public static QCSelectTasksAct QcSelectTask = null;

	public static String TaskSelected = "";
	public static String SyncMod = "";
	public static String QryWhere = "";
	public static String Status = "";
	public static String Tower = "";
	public static String _fromActivity = "";
	/**
	 * GoForDownload and FullDownload are one-shot requests: the task screen reads them and clears
	 * them before starting the download.
	 */
	public static boolean GoForDownload = false;
	public static boolean FullDownload = false;
	public static boolean AutoSyncRunning = false;
	/**
	 * This flag and the next are raised by the material screens as they close.
	 */
	public static boolean ReturnFromMatSub = false;
	public static boolean ReturnFromConfirm = false;
	public static int level1ID = 0, Level2ID = 0, Level3ID = 0, Level4ID = 0, Level5ID = 0, Level6ID = 0;

	/**
	 * The material record that the audit, confirm and inspection screens work on. They change this
	 * object in place.
	 */
	public static tblMatWorkMain tblMatMain = null;
	/**
	 * The in-memory copy of the next-ID row. GetNextMainID reads it and UpdateMaxIDs stores it.
	 */
	public static tblLocalMaxIDs tblMaxIDs = null;

	/**
	 * The app folder on external storage, its Database folder and, once the database name is
	 * known, the master database file.
	 */
	public static void UpdateAllPathsAndCreateFolders() {
		// This gives the QCop folder under the external storage root and its Database subfolder.
		// mkdirs also creates missing parents and does nothing if the folders exist.
		PathProjectFiles = Environment.getExternalStorageDirectory() + "/" + ProjectName;
		PathDatabase = PathProjectFiles + "/Database";
		new File(PathDatabase).mkdirs();
		// Until mDbName is known, the master path is left as it was.
		if (mDbName.length() > 0) {
			PathMasterDbQCop = PathDatabase + "/" + mDbName;
			PathFileDbQCop = PathMasterDbQCop;
		}
	}

	/**
	 * The folder of the project database of SelectedProjectToDownload; the path points at it.
	 */
	public static void CreateDbPath() {
		// For project PID 7 this is PathDatabase/Project_Id_7 holding a file named mDbName, so
		// each project keeps its own database next to the master one.
		String strFolder = PathDatabase + "/Project_Id_" + SelectedProjectToDownload.PID;
		new File(strFolder).mkdirs();
		PathProjectDbQCop = strFolder + "/" + mDbName;
		// From here PathFileDbQCop names the project database until a screen sets it back to the
		// master path.
		PathFileDbQCop = PathProjectDbQCop;
	}

	/**
	 * Makes every local table that is missing in the database that PathFileDbQCop names. The
	 * master and the project databases hold the same set of tables.
	 */
	public static void createAllTablesIfNotCreated(Context context, int PrjID) {
		QCSQLiteDB db = new QCSQLiteDB(context);
		SQLiteDatabase database = db.getWritableDatabase();
		tblUsers.createTableIfDoesNotExist(database);
		tblUserMapping.createTableIfDoesNotExist(database);
		tblProject.createTableIfDoesNotExist(database);
		tblCompany.createTableIfDoesNotExist(database);
		tblAppSettings.createTableIfDoesNotExist(database);
		tblUpdationList.createTableIfDoesNotExist(database);
		tblSettingsLocal.createTableIfDoesNotExist(database);
		tblSettingsLocal4TabID.createTableIfDoesNotExist(database);
		tblLocalUserIDTabID.createTableIfDoesNotExist(database);
		tblLocalMaxIDs.createTableIfDoesNotExist(database);
		tblChkListCategory.createTableIfDoesNotExist(database);
		tblChkListGroup.createTableIfDoesNotExist(database);
		tblChkListItem.createTableIfDoesNotExist(database);
		tblSubItm.createTableIfDoesNotExist(database);
		tblItmDfcts.createTableIfDoesNotExist(database);
		tblDiscipline.createTableIfDoesNotExist(database);
		tblPackage.createTableIfDoesNotExist(database);
		tblActivity.createTableIfDoesNotExist(database);
		tblActivityRegister.createTableIfDoesNotExist(database);
		tblSubActivity.createTableIfDoesNotExist(database);
		tblProgressActivity.createTableIfDoesNotExist(database);
		tblProgressActivityRegister.createTableIfDoesNotExist(database);
		tblProgressSubActivity.createTableIfDoesNotExist(database);
		tblHseCategory.createTableIfDoesNotExist(database);
		tblHseGroup.createTableIfDoesNotExist(database);
		tblHseItem.createTableIfDoesNotExist(database);
		tblMatCategory.createTableIfDoesNotExist(database);
		tblMatGroup.createTableIfDoesNotExist(database);
		tblMatItem.createTableIfDoesNotExist(database);
		tblMatUnit.createTableIfDoesNotExist(database);
		tblWdcCategory.createTableIfDoesNotExist(database);
		tblWdcGroup.createTableIfDoesNotExist(database);
		tblWpChkListCategory.createTableIfDoesNotExist(database);
		tblWpChkListGroup.createTableIfDoesNotExist(database);
		tblWpChkListItem.createTableIfDoesNotExist(database);
		tblDlrLaborType.createTableIfDoesNotExist(database);
		tblDlrNatureOfWork.createTableIfDoesNotExist(database);
		tblDlrSubTrade.createTableIfDoesNotExist(database);
		tblPrjCategoryMap.createTableIfDoesNotExist(database);
		tblPrjHsCategoryMap.createTableIfDoesNotExist(database);
		tblLevel1.createTableIfDoesNotExist(database);
		tblLevel2.createTableIfDoesNotExist(database);
		tblLevel3.createTableIfDoesNotExist(database);
		tblLevel4.createTableIfDoesNotExist(database);
		tblLevel5.createTableIfDoesNotExist(database);
		tblLevel6.createTableIfDoesNotExist(database);
		tblQaWorkMain.createTableIfDoesNotExist(database);
		tblQaWorkMainAuditTrail.createTableIfDoesNotExist(database);
		tblQaWorkSub.createTableIfDoesNotExist(database);
		tblQaWorkSubCustomer.createTableIfDoesNotExist(database);
		tblQaWorkSubAuditTrail.createTableIfDoesNotExist(database);
		tblHsWorkMain.createTableIfDoesNotExist(database);
		tblHsWorkMainAuditTrail.createTableIfDoesNotExist(database);
		tblHsWorkSub.createTableIfDoesNotExist(database);
		tblHsWorkSubAuditTrail.createTableIfDoesNotExist(database);
		tblNcWorkMain.createTableIfDoesNotExist(database);
		tblNcWorkMainAuditTrail.createTableIfDoesNotExist(database);
		tblDefects.createTableIfDoesNotExist(database);
		tblDefAuditTrail.createTableIfDoesNotExist(database);
		tblMatWorkMain.createTableIfDoesNotExist(database);
		tblMatWorkMainAuditTrail.CreateTableIfDoesNotExist(database);
		tblMatWorkSub.createTableIfDoesNotExist(database);
		tblMatWorkSubAuditTrail.createTableIfDoesNotExist(database);
		tblRFIWorkMain.createTableIfDoesNotExist(database);
		tblRFIWorkMainAuditTrail.createTableIfDoesNotExist(database);
		tblWdcWorkMain.createTableIfDoesNotExist(database);
		tblWdcWorkSub.createTableIfDoesNotExist(database);
		tblWpWorkMain.createTableIfDoesNotExist(database);
		tblWpWorkSub.createTableIfDoesNotExist(database);
		tblWpWorkMain_Online.createTableIfDoesNotExist(database);
		tblDlr.createTableIfDoesNotExist(database);
		tblDlrCount.createTableIfDoesNotExist(database);
		tblHsWpList.createTableIfDoesNotExist(database);
		tblWorkPermits.createTableIfDoesNotExist(database);
		tblWorkers.createTableIfDoesNotExist(database);
		tblPivotActImage.createTableIfDoesNotExist(database);
		tblPivotChkListImage.createTableIfDoesNotExist(database);
		tblPivotHsImage.createTableIfDoesNotExist(database);
		tblPivotMatImage.createTableIfDoesNotExist(database);
		tblPivotNcImage.createTableIfDoesNotExist(database);
		tblPivotProgressActImage.createTableIfDoesNotExist(database);
		tblPivotRfiImage.createTableIfDoesNotExist(database);
		tblPivotSnagImage.createTableIfDoesNotExist(database);
		tblPivotWdcImage.createTableIfDoesNotExist(database);
		tblPivotWpChkListImage.createTableIfDoesNotExist(database);
		db.close();
	}

	public static String getCreateTableQuery(String strTableName, ArrayList<QCDBColumn> lstColumns) {
		// For columns (ID, 'INTEGER PRIMARY KEY') and (Name, 'TEXT') on tblX this returns CREATE
		// TABLE IF NOT EXISTS tblX (ID INTEGER PRIMARY KEY, Name TEXT). An empty list yields empty
		// parentheses.
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + strTableName + " (");
		for (int i = 0; i < lstColumns.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(lstColumns.get(i).Name).append(" ").append(lstColumns.get(i).Type);
		}
		return sb.append(")").toString();
	}

	public static String GetSQLServerConnectionString() {
		if (DbSettings == null)
			DbSettings = new QcDbSettings();
		// Builds a jTDS SQL Server URL: host, port and database form the address part, with user
		// and password appended as semicolon-separated properties. DbSettings is created with
		// defaults on first use.
		return "jdbc:jtds:sqlserver://" + DbSettings.Host + ":" + DbSettings.Port + "/" + DbSettings.Database
				+ ";user=" + DbSettings.User + ";password=" + DbSettings.Password;
	}

	/** Closes a server connection that an error path leaves; a failure to close is only printed. */
	public static void CloseConnection(Connection con) {
		// con must not be null, and only SQLException is caught.
		try {
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static String GetPhotoUrl() {
		if (DbSettings == null)
			DbSettings = new QcDbSettings();
		return DbSettings.PhotoUrl;
	}

	public static String GetCurrentDateTime() {
		// Locale.US keeps the digits ASCII whatever the device locale. The fixed-width form sorts
		// as text in time order.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String GetDateTimeForDbName() {
		// The same fields as GetCurrentDateTime without separators, 14 digits in all, so the
		// result can go into a file name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * The next free IDs of this tab, from tblLocalMaxIDs of the project database.
	 */
	public static tblLocalMaxIDs GetMaxIDs(Context context) throws SQLException {
		tblLocalMaxIDsArrayList lstMaxIDs = new tblLocalMaxIDsArrayList(context);
		lstMaxIDs.open();
		lstMaxIDs.QuerySelectAll();
		lstMaxIDs.close();
		// Only the first row is used. An empty table gives a new record with its default values.
		return lstMaxIDs.size() > 0 ? lstMaxIDs.get(0) : new tblLocalMaxIDs();
	}

	public static void UpdateMaxIDs(Context context) throws SQLException {
		tblLocalMaxIDsArrayList lstMaxIDs = new tblLocalMaxIDsArrayList(context);
		lstMaxIDs.open();
		// Deleting first keeps the table at one row, the current tblMaxIDs, which must be set
		// before this call. If Add fails after the delete, the table is left empty.
		lstMaxIDs.DeleteAllData();
		lstMaxIDs.Add(tblMaxIDs);
		lstMaxIDs.close();
	}

	public static int GetNextMainID(Context context, String strKind) {
		// Only 'MatSub' is handled; any other kind gives 0. With MatSubMaxID 41 this returns 42,
		// and repeated calls keep returning 42 until MatSubMaxID is raised.
		if (strKind.equals("MatSub"))
			return tblMaxIDs.MatSubMaxID + 1;
		return 0;
	}

	public static int GetNextAuditId_MatMain(SQLiteDatabase database) {
		Cursor cursor = database.rawQuery("SELECT MAX(Audit_ID) FROM tblMatWorkMainAuditTrail", null);
		// MAX over the trail table returns one row, so with a highest Audit_ID of 17 the next is
		// 18.
		int nNext = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
		cursor.close();
		return nNext;
	}

	public static void ShowInformationMessage(final Activity activity, final String strMessage) {
		// Posting to the UI thread lets worker threads call this, since toasts and dialogs belong
		// to the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, strMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void ShowNoInternetMessage(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The OK button has no listener, so it only closes the dialog.
				new AlertDialog.Builder(activity).setTitle("No Internet")
						.setMessage("No Wi-Fi or Internet connected! Please check and try again")
						.setPositiveButton("OK", null).show();
			}
		});
	}
}
