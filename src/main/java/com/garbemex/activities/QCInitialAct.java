/*
 * Startup screen that settles which local SQLite database the app uses, prepares that database and
 * then opens the login screen. It first asks the central server, through GetDbNameFrmServer, for
 * the database name stored under this device's ANDROID_ID, and then checks storage permission. An
 * existing database is checked for master data and its stored version is compared with the
 * installed one. A missing database is created under a new name, registered on the server and
 * filled by QCDownloadData. When the versions differ, the server's list of tables for this version
 * is copied locally and each listed table is dropped and recreated, except that a per-project
 * table with unsent records is uploaded over JDBC first and rebuilt in Upload_Done.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCConnectionDetector;
import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QcDbSettings;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblAppSettings;
import com.garbemex.tables.tblDefAuditTrail;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrail;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrail;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainAuditTrail;
import com.garbemex.tables.tblNcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrail;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUpdationList;
import com.garbemex.tables.tblUpdationListArrayList;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QCInitialAct extends Activity 
{	
	/**
	 * Helper and open handle, replaced by IsNewVersionUpdateTbls, DeleteTable and
	 * UpdateLocalVersion. Delete executes on whichever handle DeleteTable opened last, so
	 * DeleteTable must set it before any Delete call.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Only written, in DbName_Download_Done, with the name the server returned; the rest of the
	 * class reads QCHelper.DBNAME instead.
	 */
	private String DbName = "";
	/**
	 * The installed package's versionName, read in IsNewVersionUpdateTbls. It selects the
	 * update-list rows both on the server and locally, and UpdateLocalVersion stores it once the
	 * rebuild is done.
	 */
	private String AppVersion = "";
	/**
	 * VerNo read from tblAppSettings before any update. The Upload methods compare it against
	 * fixed version strings to decide whether an upload may run at all.
	 */
	private String LocalVersion = "";
	/**
	 * Set to true by a failed drop, a failed local query or a blocked upload, and never reset in
	 * this class. Once it is true, Download_Done does not move on and Upload_Done asks for a hard
	 * reset.
	 */
	private Boolean FoundErrors = false;
	/**
	 * True while no upload is pending. CheckForTableUpdates sets it false for the first
	 * per-project table with unsent records, and only a successful upload task sets it back in
	 * Upload_Done.
	 */
	private boolean Uploaded = true;
	/**
	 * PrjID is the project the loop in CheckForTableUpdates is visiting. Pid keeps the project
	 * whose table waits for upload, so Upload_Done can recreate that project's tables afterwards.
	 */
	private int PrjID = 0, Pid = 0;
	/**
	 * Created and shown in IsNewVersionUpdateTbls and shown again by UploadData, so the upload
	 * path depends on the version check having built it.
	 */
	private ProgressDialog _ProgressDialog;
	private Activity _activity;
	/**
	 * Base name, trailing character removed, of the table whose records are being uploaded;
	 * DeleteTable receives it after a successful upload.
	 */
	private String tableName ="";
	
	/**
	 * Records the device id, starts the server lookup for this device's database name and keeps
	 * the asset manager in QCHelper. The rest of startup continues from DbName_Download_Done once
	 * the lookup finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_qcinitial);		
		_activity = this;
		try
		{
			// ANDROID_ID is the key under which tblDbNames stores this device's database name, so
			// it is set before GetDbNameFrmServer is started.
			QCHelper.DeviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 
			// Runs on a background thread; its result comes back on the UI thread through
			// onPostExecute.
			new GetDbNameFrmServer().execute(true);
			QCHelper.AssetManager = getAssets();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Startup continues only when external storage may be written, since QCHelper creates its
	 * folders there. Otherwise it asks for the permission and onRequestPermissionsResult takes
	 * over.
	 */
	private void CheckWritePermission()
	{
		if (checkPermission()) 
		{
			// The paths are rebuilt before the existence check in
			// IsFirstInstallDownloadAllFilesOrLoadAllInitialData, which reads
			// QCHelper.PathFileDbQCop.
			QCHelper.UpdateAllPathsAndCreateFolders();
			try 
			{
				IsFirstInstallDownloadAllFilesOrLoadAllInitialData();
			} 
			catch (android.database.SQLException e) 
			{
				e.printStackTrace();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} 
		else 
		{
			requestPermission();
		}
	}

	/**
	 * Only WRITE_EXTERNAL_STORAGE is checked, and any state other than granted counts as denied.
	 */
	protected boolean checkPermission()
	{
		int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(result == PackageManager.PERMISSION_GRANTED)
			return true;
		else        
			return false;
	}

	/**
	 * When the system says a rationale should be shown, only a toast appears and no request is
	 * made, so nothing continues startup from here. Below Android M with the permission missing,
	 * neither branch runs.
	 */
	protected void requestPermission()
	{
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
		{

			Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
		} 
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Request code 100 is the value onRequestPermissionsResult checks for.
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
		}
	}


	/**
	 * Resumes the same path as CheckWritePermission when the first result is a grant. A denial,
	 * another request code or an empty result array leaves the screen idle.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		if (requestCode == 100) 
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				QCHelper.UpdateAllPathsAndCreateFolders();
				try
				{
					IsFirstInstallDownloadAllFilesOrLoadAllInitialData();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Chooses between opening an existing database and creating a fresh one. An existing file is
	 * given the full table set, checked for master data and checked against the app version. If
	 * that fails, the path is reset to PathDatabase/DBNAME and the method runs once more. A
	 * failure on that default path is rethrown, so the recursion goes at most one level deep.
	 */
	private void IsFirstInstallDownloadAllFilesOrLoadAllInitialData() throws Exception
	{
		// QCHelper.PathFileDbQCop was set by UpdateAllPathsAndCreateFolders, possibly around the
		// name the server returned.
		boolean isDbExists = (new File(QCHelper.PathFileDbQCop)).exists();
		if(isDbExists)
		{
			try 
			{
				QCHelper.createAllTablesIfNotCreated(getApplicationContext(), 0);
				CheckAndDownloadReqrdData();
				IsNewVersionUpdateTbls();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// If the failing path already is the default one there is nothing left to try, so
				// the exception goes to the caller.
				if(QCHelper.PathFileDbQCop.equals(QCHelper.PathDatabase + "/" + QCHelper.DBNAME))
					throw e;
				// Retries on the default path under PathDatabase. If no file exists there, the
				// retry takes the create branch instead.
				QCHelper.PathFileDbQCop= QCHelper.PathDatabase + "/" + QCHelper.DBNAME;
				IsFirstInstallDownloadAllFilesOrLoadAllInitialData();
			}
		}
		else
		{	
			// With no database file, a new one can only be filled from the server, so a connection
			// is required; QCHelper.IsDebug skips this check.
			boolean isConnected = false;
			QCConnectionDetector cd = new QCConnectionDetector(this);
			if(QCHelper.IsDebug)
				isConnected = true;
			else
				isConnected = cd.isConnectedToInternet();

			if(isConnected)
			{
				// The new name is the fixed prefix, then QCHelper.GetDateTimeForDbName(), then
				// ".db", so each fresh setup gets a distinct file. The working path and the master
				// path both point at it.
				QCHelper.DBNAME = "OCop_" + QCHelper.GetDateTimeForDbName() + ".db";
				QCHelper.mDbName = QCHelper.DBNAME;
				QCHelper.PathFileDbQCop = QCHelper.PathDatabase + "/" + QCHelper.DBNAME;
				QCHelper.PathMasterDbQCop = QCHelper.PathDatabase + "/" + QCHelper.DBNAME;
				if(QCHelper.DbSettings == null)
					QCHelper.DbSettings = new QcDbSettings();
				// Stores the new name on the server under this device's id, so a later
				// GetDbNameFrmServer lookup returns it. The task's result is not waited for.
				SaveDbNameOnServer();
				// Project id 0 is the id this class passes for the database outside the
				// per-project folders.
				QCHelper.createAllTablesIfNotCreated(getApplicationContext(), 0);
				// Permits every operation on the current thread under StrictMode before the
				// download is started from this thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				// Same download call that CheckAndDownloadReqrdData makes when master tables are
				// empty.
				QCDownloadData qcDownload = new QCDownloadData(this, true);
				qcDownload.startDownloadFromInitialAct();
			}
			else
			{
				ShowNoInternetMessage();
			}
		}
	}

	/**
	 * Fire-and-forget wrapper: the task's onPostExecute discards its result code.
	 */
	private void SaveDbNameOnServer()
	{
		new SaveDbNameOnServer().execute(true);
	}

	/**
	 * The isFinishing guard keeps a second call from starting another login screen once this one
	 * has begun to close. Calling finish() keeps Back from returning here.
	 */
	public void navigateToLoginAct()
	{
		if (isFinishing())
			return;
		Intent intent = new Intent(this, QCLoginAct.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * The dialog is not cancelable, so the user must choose. 'Try again' reruns the whole
	 * open-or-create decision, while 'Cancel' only closes the dialog and leaves the screen with
	 * nothing more scheduled.
	 */
	private void ShowNoInternetMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("No Internet");
		builder.setMessage("No Wi-Fi or Internet connected! Please check and try again");
		builder.setCancelable(false);
		builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialogInterface, int id) 
			{
				try 
				{
					IsFirstInstallDownloadAllFilesOrLoadAllInitialData();
				} 
				catch (SQLException e) 
				{
					e.printStackTrace();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{	
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcinitial, menu);
		return true;
	}

	/**
	 * Loads every row of the user-mapping, user and project tables and starts a full download when
	 * any of the three is empty. Exceptions are only printed, and the caller runs the version
	 * check right after this returns.
	 */
	private void CheckAndDownloadReqrdData()
	{
		tblProjectsArrayList tblprojects;
		tblUserMappingArrayList tblusermappings;
		tblUsersArrayList tblusers;
		try 
		{
			tblusermappings = new tblUserMappingArrayList(this);
			tblusermappings.open();
			tblusermappings.querySelectAll();
			tblusermappings.close();

			tblusers = new tblUsersArrayList(this);
			tblusers.open();
			tblusers.querySelectAll();
			tblusers.close();

			tblprojects = new tblProjectsArrayList(this);
			tblprojects.open();	
			tblprojects.querySelectAll();
			tblprojects.close();
			// For example, 5 projects, 12 users and 0 mappings is enough to trigger the download.
			if(tblprojects.size()==0 || tblusers.size()==0 || tblusermappings.size()==0)
			{
				QCDownloadData qcDownload = new QCDownloadData(this, true);
				qcDownload.startDownloadFromInitialAct();
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Compares the VerNo saved in tblAppSettings with the installed versionName. Equal strings go
	 * straight to login. Different ones show a spinner and fetch the server's update list, and
	 * Download_Done continues from there. LocalVersion stays set for the upload version gates.
	 */
	private void IsNewVersionUpdateTbls()
	{
		_SQLiteDB = new QCSQLiteDB(getApplicationContext());
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
		tblAppSettings app = new tblAppSettings();		
		app = app.querySelectAll(_SQLiteDatabase);

		PackageInfo	 pinfo;
		try 
		{
			LocalVersion = app.VerNo;
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppVersion = pinfo.versionName;
			if(!LocalVersion.equals(AppVersion))
			{
				_ProgressDialog = new ProgressDialog(_activity);
				_ProgressDialog.setMessage("Please wait..");
				_ProgressDialog.setIndeterminate(false);
				_ProgressDialog.setMax(100);
				_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The dialog is cancelable, but dismissing it does not stop the task, and
				// Download_Done dismisses it on every result.
				_ProgressDialog.setCancelable(true);
				_ProgressDialog.show();
				new GetTblUpdationList().execute(true);
			}
			else
			{
				navigateToLoginAct();
			}
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Result codes come from GetTblUpdationList: -1 means no connection, 0 a query or copy
	 * failure, anything else success. On success the listed tables are rebuilt. Login follows only
	 * when nothing failed and no upload was started, because a started upload continues in
	 * Upload_Done.
	 */
	private void Download_Done(int result)
	{
		_ProgressDialog.dismiss();
		if(result==-1)
		{
			QCHelper.ShowNoInternetMessage(_activity);
		}
		else if(result==0)
		{
			QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
		}			
		else
		{
			CheckForTableUpdates();												

			// With FoundErrors set but no upload pending, the screen stays open once the spinner
			// has closed.
			if(!FoundErrors && Uploaded)
			{
				UpdateLocalVersion();
				navigateToLoginAct();						
			}
		}	
	}

	/**
	 * Saves AppVersion into tblAppSettings so the next start skips the rebuild. The path is first
	 * set back to the master database, because CheckForTableUpdates and UploadHs leave it on
	 * another database. A zero-length VerNo leads to an insert, otherwise the row is updated.
	 * Failures are only printed.
	 */
	private void UpdateLocalVersion()
	{
		try
		{	
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			_SQLiteDB = new QCSQLiteDB(getApplicationContext());
			_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
			tblAppSettings app = new tblAppSettings();		
			app = app.querySelectAll(_SQLiteDatabase);			
			if(app.VerNo.length()==0)
			{
				app.VerNo = AppVersion;
				app.insertValues(_SQLiteDatabase);		
			}
			else
			{
				app.VerNo = AppVersion;
				app.updateValues(_SQLiteDatabase);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works through the update list stored locally for AppVersion. Entries ending in "1" are
	 * handled in each project folder's own database, and other entries in the database directly
	 * under PathProjectFiles/Database. Each table name is the entry minus its last character, so
	 * "HS1" becomes "HS". QCHelper.PathFileDbQCop moves with every database visited.
	 */
	private void CheckForTableUpdates()
	{
		// The project list is read before the loop starts moving QCHelper.PathFileDbQCop.
		tblProjectsArrayList tblprojects = new tblProjectsArrayList(this);
		try
		{
			tblprojects.open();	
			tblprojects.querySelectAll();
			tblprojects.close();
		}
		catch (SQLException e)
		{
			FoundErrors = true;
			e.printStackTrace();
		}

		// Only rows for the installed version are used; GetTblUpdationList has just refilled this
		// table with the server's rows for that version.
		String SqlWhere = "VerNo='" + AppVersion +"'";
		tblUpdationListArrayList tblupdates = new tblUpdationListArrayList(this);
		try
		{
			tblupdates.open();				
			tblupdates.querySelectAll(SqlWhere);
			tblupdates.close();
		}
		catch (SQLException e)
		{
			FoundErrors = true;
			e.printStackTrace();
		}
		String PendingDbPath = "";
		for (tblUpdationList tbp : tblupdates)
		{
			String TNm = tbp.tblName;
			if(tbp.tblName.endsWith("1"))
			{
				// Per-project table: rebuild it in every project database that exists
				for (tblProject prj : tblprojects)
				{
					PrjID = prj.PID;
					// For project id 7 the path becomes PathProjectFiles +
					// "/Database/Project_Id_7/" + DBNAME. Projects without that file are skipped.
					QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + PrjID + "/" + QCHelper.DBNAME;
					boolean isExists = (new File(QCHelper.PathFileDbQCop)).exists();
					if(isExists)
					{
						// A table with records waiting for upload is uploaded first and rebuilt in
						// Upload_Done, one at a time; another such table is left as it is
						if(ChkForDataPending(TNm.substring(0, TNm.length()-1)))
						{
							// Pid, tableName and PendingDbPath can hold only one upload, which is
							// why only the first pending hit is recorded.
							if(Uploaded)
							{
								Uploaded = false;
								Pid = PrjID;
								tableName = TNm.substring(0, TNm.length()-1);
								PendingDbPath = QCHelper.PathFileDbQCop;
							}
						}
						else
						{
							DeleteTable(TNm.substring(0, TNm.length()-1));
							// Recreating with the project id brings the dropped tables back empty
							// in that project's database.
							QCHelper.createAllTablesIfNotCreated(getApplicationContext(), PrjID);
						}
					}
				}
			}
			else
			{
				// Entries without the trailing "1" still lose their last character, so an entry
				// "UsrMap2" reaches DeleteTable as "UsrMap" and drops tblUserMapping.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/" +  QCHelper.DBNAME;
				boolean isExists = (new File(QCHelper.PathFileDbQCop)).exists();
				if(isExists)
				{
					DeleteTable(TNm.substring(0, TNm.length()-1));
					QCHelper.createAllTablesIfNotCreated(getApplicationContext(), 0);
				}
			}					
		}				
		// The loop left the path on the last database it visited, so it is pointed back at the
		// pending project's database before the upload reads from it.
		if(!Uploaded)
		{
			QCHelper.PathFileDbQCop = PendingDbPath;
			UploadData(tableName, PendingDbPath);
		}
	}

	/**
	 * Maps a base table name to its pending-record count. Names other than QA, HS, NC and Snag
	 * count as nothing pending, so in a project database such tables are always dropped and
	 * rebuilt.
	 */
	private Boolean ChkForDataPending(String Tblname)
	{
		int PendingCount = 0;
		Boolean IsPending = false;
		if(Tblname.equals("QA"))
		{
			PendingCount = GetQaPending();
		}
		else if(Tblname.equals("HS"))
		{
			PendingCount = GetHsPending();
		}
		else if(Tblname.equals("NC"))
		{
			PendingCount = GetNcPending();
		}
		else if(Tblname.equals("Snag"))
		{
			PendingCount =  GetSnagPending();
		}

		if(PendingCount>0)
			IsPending = true;
		return IsPending;
	}

	/**
	 * Drops one module's tables through a new writable handle, which Delete uses, and closes that
	 * handle afterwards. QA and HS drop four tables each, NC and Snag two, UsrMap one, and any
	 * other name drops the table of exactly that name. IF EXISTS turns a missing table into a
	 * no-op, so its absence is not an error.
	 */
	private void DeleteTable(String TnM)
	{
		_SQLiteDB = new QCSQLiteDB(getApplicationContext());
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
		if(TnM.equals("QA"))
		{	
			Delete("DROP TABLE IF EXISTS tblQaWorkMain");
			Delete("DROP TABLE IF EXISTS tblQaWorkMainAuditTrail");
			Delete("DROP TABLE IF EXISTS tblQaWorkSub");
			Delete("DROP TABLE IF EXISTS tblQaWorkSubAuditTrail");
		}
		else if(TnM.equals("HS"))
		{	
			Delete("DROP TABLE IF EXISTS tblHsWorkMain");
			Delete("DROP TABLE IF EXISTS tblHsWorkMainAuditTrail");
			Delete("DROP TABLE IF EXISTS tblHsWorkSub");
			Delete("DROP TABLE IF EXISTS tblHsWorkSubAuditTrail");
		}
		else if(TnM.equals("NC"))
		{
			Delete("DROP TABLE IF EXISTS tblNcWorkMain");
			Delete("DROP TABLE IF EXISTS tblNcWorkMainAuditTrail");
		}
		else if(TnM.equals("Snag"))
		{
			Delete("DROP TABLE IF EXISTS tblDefects");
			Delete("DROP TABLE IF EXISTS tblDefAuditTrail");
		}				
		else if(TnM.equals("UsrMap"))
		{
			Delete("DROP TABLE IF EXISTS tblUserMapping");
		}
		else
		{
			Delete("DROP TABLE IF EXISTS " + TnM);
		}
		_SQLiteDatabase.close();
	}

	/**
	 * A failure sets FoundErrors, which later blocks the version update and login, and shows a
	 * short toast. The remaining drops still run.
	 */
	private void Delete(String NQ)
	{
		try {

			_SQLiteDatabase.execSQL(NQ);
		} 
		catch (Exception e) 
		{
			FoundErrors = true;
			e.printStackTrace();
			Toast.makeText(this, "Some error during table deletion" , Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reuses the spinner built in IsNewVersionUpdateTbls and starts the background upload.
	 * tableName is set again so Upload_Done drops the table that was actually uploaded.
	 */
	private void UploadData(String Tblname,String mDbPath)
	{

		_ProgressDialog.show();
		tableName = Tblname;
		new UploadData().execute(Tblname,mDbPath);
	}

	/**
	 * Runs on the UI thread after UploadData, with -1 for no connection, 0 for an exception during
	 * upload and 1 otherwise. Only a 1 clears the pending flag. The project's tables are then
	 * rebuilt, the version is stored and login opens. Upload methods report row problems through
	 * FoundErrors, not the result code, so a 1 with errors leads to the hard-reset prompt instead.
	 */
	private void Upload_Done(int result)
	{
		_ProgressDialog.dismiss();
		if(result==-1)
		{
			QCHelper.ShowNoInternetMessage(_activity);
		}
		else if(result==0)
		{
			QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
		}			
		else
		{
			Uploaded = true;
			if(!FoundErrors)
			{
				// QCHelper.PathFileDbQCop still points at the uploaded project's database here;
				// CheckForTableUpdates set it, and for HS UploadHs set it again.
				DeleteTable(tableName);
				QCHelper.createAllTablesIfNotCreated(getApplicationContext(), Pid);
				UpdateLocalVersion();
				navigateToLoginAct();
			}
			else
			{
				ShowConfirmToDelete();
			}
		}
	}

	/**
	 * Counts QA main records waiting for upload by loading them and taking the list size. An
	 * SQLException is only printed, and whatever the list holds by then is counted.
	 */
	private  int GetQaPending()
	{		
		tblQaWorkMainArrayList tblWorkMain = new tblQaWorkMainArrayList(this);

		try 
		{
			tblWorkMain.open();			
			tblWorkMain.GetPendingToUploaded();
			tblWorkMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return tblWorkMain.size();
	}

	/**
	 * Same counting as GetQaPending for HS, through GetPendingToUploadedForPrevVersion.
	 */
	private  int GetHsPending()
	{		
		tblHsWorkMainArrayList tblWorkMain = new tblHsWorkMainArrayList(this);

		try 
		{
			tblWorkMain.open();			
			tblWorkMain.GetPendingToUploadedForPrevVersion();
			tblWorkMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return tblWorkMain.size();
	}

	/**
	 * Same counting as GetQaPending for NC, through GetPendingToUploadedForPrevVersion.
	 */
	private  int GetNcPending()
	{		
		tblNcWorkMainArrayList tblWorkMain = new tblNcWorkMainArrayList(this);

		try 
		{
			tblWorkMain.open();			
			tblWorkMain.GetPendingToUploadedForPrevVersion();
			tblWorkMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return tblWorkMain.size();
	}

	/**
	 * Same counting as GetQaPending for defects, through GetPendingToUploaded.
	 */
	private  int GetSnagPending()
	{		
		tblDefectsArrayList tblWorkMain = new tblDefectsArrayList(this);

		try 
		{
			tblWorkMain.open();			
			tblWorkMain.GetPendingToUploaded();
			tblWorkMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return tblWorkMain.size();
	}

	/**
	 * Sends unsent QA work to the server through the given statement, on the UploadData background
	 * thread, in three passes. First come new main records as INSERT ... SELECT with literal
	 * values, then modified main records as an UPDATE keyed on PrjID, TabID and MainID, then new
	 * audit-trail records. If a pass's local query fails, FoundErrors is set and the passes after
	 * it are skipped.
	 */
	private void UploadQA(Statement mSt)
	{		
		// Only an empty stored version or one of the three listed versions may upload. Any other
		// LocalVersion sets FoundErrors, which ends in the hard-reset prompt.
		if(LocalVersion.isEmpty() || LocalVersion.equals("2.4.7.9")|| LocalVersion.equals("2.4.8.0")|| LocalVersion.equals("2.4.8.1"))
		{
			tblQaWorkMainArrayList tblWorkMain = new tblQaWorkMainArrayList(_activity.getApplicationContext());

			try
			{
				tblWorkMain.open();				
				tblWorkMain.QuerySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblQaWorkMain qaWorkMain : tblWorkMain)
			{	
				try
				{
					// Text fields go through ReplaceApostrophe so an embedded quote stays inside
					// its SQL literal, and dates go through getDateWithT. NextActionBy is fixed to
					// 'C' for new records.
					String Qry = "INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,ChkdBy, OrigDate, ChkdDate,CategoryID, GroupID, Notes, Contractor, Status, DwgNo, WI_Spec, IntimatedTo,NextActionBy,LastTabAction,Cycle)"
							+ "SELECT " + qaWorkMain.MainID + "," + qaWorkMain.PrjID + "," +qaWorkMain.TabID + "," + qaWorkMain.Level1ID + "," + qaWorkMain.Level2ID + "," + qaWorkMain.Level3ID + "," + 
							qaWorkMain.Level4ID + "," + qaWorkMain.Level5ID + "," + qaWorkMain.Level6ID +
							",'" + ReplaceApostrophe(qaWorkMain.Location1) + "'," + qaWorkMain.RaisedBy + "," + qaWorkMain.ChkdBy + ",'" + 
							getDateWithT(qaWorkMain.OrigDate) + "','" + getDateWithT(qaWorkMain.ChkdDate) + "'," + qaWorkMain.CategoryID+ "," + qaWorkMain.GroupID + ",'" +
							ReplaceApostrophe(qaWorkMain.Notes) + "'," + qaWorkMain.Contractor + ",'" + qaWorkMain.Status + "','" + qaWorkMain.DwgNo + "','" + 
							qaWorkMain.WI_Spec + "',"+ qaWorkMain.IntimatedTo + ", 'C', '" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',"+qaWorkMain.Cycle;
					try
					{
						// A row is marked uploaded and given a local audit entry only after its
						// statement succeeds. A failed statement is printed and leaves the row
						// unmarked, without setting FoundErrors.
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(qaWorkMain.InternalID);
						AddAuditTrail(qaWorkMain);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					// This handler catches failures while the statement text is built, such as a
					// null field reaching ReplaceApostrophe or getDateWithT, and these do set
					// FoundErrors.
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			// A fresh list is opened for the modified records because the previous one was closed
			// after the first pass.
			tblWorkMain = new tblQaWorkMainArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkMain.open();
				tblWorkMain.QuerySelectAllModifiedsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblQaWorkMain qaWorkMain : tblWorkMain)
			{
				try
				{
					// NextActionBy follows the active user's role through GetNextActionBy. The
					// trailing comma is taken up by the optional CloseDate and the IntimatedTo
					// assignment appended below.
					String Qry = "UPDATE tblQaWorkMain\n" +
							"SET ChkdBy=" + qaWorkMain.ChkdBy + ","+
							"Cycle=" + qaWorkMain.Cycle + ","+			
							"ChkdDate='" + getDateWithT(qaWorkMain.ChkdDate) + "',"+
							"Notes='" + ReplaceApostrophe(qaWorkMain.Notes) + "',"+
							"Contractor=" + qaWorkMain.Contractor + ","+
							"Status='" + qaWorkMain.Status + "',"+
							"MailSent='N',"+
							"LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',"+
							"NextActionBy='" + GetNextActionBy() + "',";		


					// CloseDate is sent only when the local record has one, so an open record
					// leaves the server's CloseDate untouched.
					if(qaWorkMain.CloseDate != null)
					{
						Qry = Qry + "CloseDate='" + getDateWithT(qaWorkMain.CloseDate) + "',";
					}
					Qry += "IntimatedTo=" + qaWorkMain.IntimatedTo +
							"\n WHERE PrjID=" + qaWorkMain.PrjID + " AND TabID=" + qaWorkMain.TabID + " AND MainID=" + qaWorkMain.MainID;

					try
					{
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(qaWorkMain.InternalID);
						AddAuditTrail(qaWorkMain);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				catch(Exception e) 
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			// Audit-trail rows go last, after the first two passes have written their local audit
			// entries through AddAuditTrail.
			tblQaWorkMainAuditTrailArrayList tbAuditTrailMain = new tblQaWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			try
			{
				tbAuditTrailMain.open();
				tbAuditTrailMain.QuerySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for(tblQaWorkMainAuditTrail qaWorkMain : tbAuditTrailMain)
			{	
				try
				{
					String Qry ="INSERT INTO tblQaWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate,CategoryID,GroupID,Notes,Contractor, Status, DwgNo, WI_Spec, IntimatedTo,LastTabAction,Cycle)" +
							"SELECT " + qaWorkMain.Audit_ID + "," + qaWorkMain.MainID + "," + qaWorkMain.PrjID + "," + qaWorkMain.TabID + "," + qaWorkMain.Level1ID + "," + qaWorkMain.Level2ID + "," + qaWorkMain.Level3ID + "," + 
							qaWorkMain.Level4ID + "," + qaWorkMain.Level5ID + "," + qaWorkMain.Level6ID +
							",'" + ReplaceApostrophe(qaWorkMain.Location1) + "'," + qaWorkMain.RaisedBy + "," + qaWorkMain.ChkdBy + ",'" + 
							getDateWithT(qaWorkMain.OrigDate) + "','" + getDateWithT(qaWorkMain.ChkdDate) + "'," + qaWorkMain.CategoryID+ "," + qaWorkMain.GroupID + ",'" +
							ReplaceApostrophe(qaWorkMain.Notes) + "'," + qaWorkMain.Contractor + ",'" + qaWorkMain.Status + "','" + qaWorkMain.DwgNo + "','" + 
							qaWorkMain.WI_Spec + "'," + qaWorkMain.IntimatedTo + ",'" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',"+ qaWorkMain.Cycle;

					try
					{
						mSt.execute(Qry);
						tbAuditTrailMain.MarkAsUploaded(qaWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}				
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tbAuditTrailMain.close();
		}
		else
		{
			FoundErrors = true;
		}
	}

	/**
	 * Writes a local QA audit entry for a record just sent. Failures are only printed and do not
	 * affect the upload.
	 */
	public void AddAuditTrail(tblQaWorkMain QWorkMain)
	{
		tblQaWorkMainAuditTrailArrayList tbAuditTrailMain = new tblQaWorkMainAuditTrailArrayList(_activity);
		try 
		{
			tbAuditTrailMain.open();
			tbAuditTrailMain.AddAuditTrail(QWorkMain);	
			tbAuditTrailMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "C" when the active user is a maker or a subcontractor and "M" for anyone else, the
	 * reverse of GetNextActionBy_Obs and GetNextActionBy_Snag. A failure here while building an
	 * UPDATE reaches the row's outer handler.
	 */
	private String GetNextActionBy()
	{
		String item="C";
		boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();	
		if(QCHelper.ActiveUser.IsMaker() || isSubContractor)
			item = "C";
		else 
			item = "M";
		return item;
	}

	/**
	 * HS counterpart of UploadQA with six passes: new, modified and audit-trail rows for main
	 * records, then the same three for sub records. It first points QCHelper.PathFileDbQCop at
	 * mDbPath and selects rows with the ForPrev queries. The version gate and error handling match
	 * UploadQA.
	 */
	private void UploadHs(Statement mSt, String mDbPath)
	{		
		if(LocalVersion.isEmpty() || LocalVersion.equals("2.4.7.9")|| LocalVersion.equals("2.4.8.0")|| LocalVersion.equals("2.4.8.1"))
		{
			// The other upload methods rely on the path CheckForTableUpdates set; this one sets it
			// again from the task argument.
			QCHelper.PathFileDbQCop=mDbPath;
			tblHsWorkMainArrayList tblWorkMain = new tblHsWorkMainArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkMain.open();
				tblWorkMain.QuerySelectAllNewRecordsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}

			for (tblHsWorkMain hsWorkMain : tblWorkMain)
			{
				try
				{
					String Qry = "INSERT INTO tblHsWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,ChkdBy, OrigDate, ChkdDate,CategoryID, GroupID, Notes, Contractor, Status, IntimatedTo,NextActionBy,LastTabAction)"
							+ "SELECT " + hsWorkMain.MainID + "," + hsWorkMain.PrjID + "," +hsWorkMain.TabID + "," + hsWorkMain.Level1ID + "," + hsWorkMain.Level2ID + "," + hsWorkMain.Level3ID + "," + 
							hsWorkMain.Level4ID + "," + hsWorkMain.Level5ID + "," + hsWorkMain.Level6ID +
							",'" + ReplaceApostrophe(hsWorkMain.Location1) + "'," + hsWorkMain.RaisedBy + "," + hsWorkMain.ChkdBy + ",'" + 
							getDateWithT(hsWorkMain.OrigDate) + "','" + getDateWithT(hsWorkMain.ChkdDate) + "'," + hsWorkMain.CategoryID+ "," + hsWorkMain.GroupID + ",'" +
							ReplaceApostrophe(hsWorkMain.Notes) + "'," + hsWorkMain.Contractor + ",'" + hsWorkMain.Status + "',"+ hsWorkMain.IntimatedTo + ", 'C', '" + getDateWithT(QCHelper.GetCurrentDateTime()) + "'";
					try
					{
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(hsWorkMain.InternalID);
						AddAuditTrail(hsWorkMain);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			tblWorkMain = new tblHsWorkMainArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkMain.open();
				tblWorkMain.QuerySelectAllModifiedsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}

			for (tblHsWorkMain hsWorkMain : tblWorkMain)
			{
				try
				{
					String Qry = "UPDATE tblHsWorkMain\n" +
							"SET ChkdBy=" + hsWorkMain.ChkdBy + ","+			
							"ChkdDate='" + getDateWithT(hsWorkMain.ChkdDate) + "',"+
							"Notes='" + ReplaceApostrophe(hsWorkMain.Notes) + "',"+
							"Contractor=" + hsWorkMain.Contractor + ","+
							"Status='" + hsWorkMain.Status + "',"+
							"MailSent='N',"+
							"LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',"+
							"NextActionBy='" + GetNextActionBy() + "',";		


					if(hsWorkMain.CloseDate != null)
					{
						Qry = Qry + "CloseDate='" + getDateWithT(hsWorkMain.CloseDate) + "',";
					}
					Qry += "IntimatedTo=" + hsWorkMain.IntimatedTo +
							"\n WHERE PrjID=" + hsWorkMain.PrjID + " AND TabID=" + hsWorkMain.TabID + " AND MainID=" + hsWorkMain.MainID;

					try
					{
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(hsWorkMain.InternalID);
						AddAuditTrail(hsWorkMain);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch(Exception e) 
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			tblHsWorkMainAuditTrailArrayList tbAuditTrailMain = new tblHsWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			try
			{
				tbAuditTrailMain.open();
				tbAuditTrailMain.QuerySelectAllNewRecordsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for(tblHsWorkMainAuditTrail hsWorkMain : tbAuditTrailMain)
			{
				try
				{
					String Qry = "INSERT INTO tblHsWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate,CategoryID,GroupID,Notes,Contractor, Status, IntimatedTo,LastTabAction) "+
							"SELECT " + hsWorkMain.Audit_ID + "," + hsWorkMain.MainID + "," + hsWorkMain.PrjID + "," + hsWorkMain.TabID + "," + hsWorkMain.Level1ID + "," + hsWorkMain.Level2ID + "," + hsWorkMain.Level3ID + "," + 
							hsWorkMain.Level4ID + "," + hsWorkMain.Level5ID + "," + hsWorkMain.Level6ID +
							",'" + ReplaceApostrophe(hsWorkMain.Location1) + "'," + hsWorkMain.RaisedBy + "," + hsWorkMain.ChkdBy + ",'" + 
							getDateWithT(hsWorkMain.OrigDate) + "','" + getDateWithT(hsWorkMain.ChkdDate) + "'," + hsWorkMain.CategoryID+ "," + hsWorkMain.GroupID + ",'" +
							ReplaceApostrophe(hsWorkMain.Notes) + "'," + hsWorkMain.Contractor + ",'" + hsWorkMain.Status + "'," + hsWorkMain.IntimatedTo + ",'" + getDateWithT(QCHelper.GetCurrentDateTime()) + "'";

					try
					{
						mSt.execute(Qry);
						tbAuditTrailMain.MarkAsUploaded(hsWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}				
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tbAuditTrailMain.close();

			// Sub records are sent only after all three main-record passes.
			tblHsWorkSubArrayList tblWorkSub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkSub.open();
				tblWorkSub.QuerySelectAllNewRecordsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblHsWorkSub HSSub : tblWorkSub)
			{
				try
				{
					String Qry = "INSERT INTO tblHsWorkSub (MainID, InspID, PrjID, TabID, ChkdDate, ChkdBy,GroupID, ItemID, Status_Cont, Status_Client, CurrentStatus,Specification,Description)"
							+ "SELECT " + HSSub.MainID + "," + HSSub.InspID + "," + HSSub.PrjID + "," + HSSub.TabID + ",'" + 
							getDateWithT(HSSub.ChkdDate) + "'," + HSSub.ChkdBy + "," + HSSub.GroupID+ "," + HSSub.ItemID + 
							",'" + HSSub.Status_Cont + "','" + HSSub.Status_Client + "','" + HSSub.CurrentStatus +"','" + 
							ReplaceApostrophe(HSSub.Specification) + "','" + ReplaceApostrophe(HSSub.Description) + "'";

					try
					{
						mSt.execute(Qry);
						tblWorkSub.MarkAsUploaded(HSSub.InternalID);
						AddAuditTrail(HSSub);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkSub.close();

			tblWorkSub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkSub.open();
				tblWorkSub.QuerySelectAllModifiedsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblHsWorkSub HSSub : tblWorkSub)
			{
				try
				{
					// Sub rows are matched on InspID as well as PrjID, TabID and MainID.
					String Qry = "UPDATE tblHsWorkSub\n" +
							"SET ChkdBy=" + HSSub.ChkdBy +  ","+
							"ChkdDate='" + getDateWithT(HSSub.ChkdDate) + "',"+
							"Status_Cont='" + HSSub.Status_Cont + "',"+
							"Status_Client='" + HSSub.Status_Client + "',"+
							"CurrentStatus='" + HSSub.CurrentStatus + "',"+
							"Specification='" + ReplaceApostrophe(HSSub.Specification) + "',"+
							"Description='" + ReplaceApostrophe(HSSub.Description) + "'"+		
							"\nWHERE InspID=" + HSSub.InspID + " AND "+
							"PrjID=" + HSSub.PrjID + " AND "+
							"TabID=" + HSSub.TabID + " AND "+
							"MainID=" + HSSub.MainID+";";

					try
					{
						mSt.execute(Qry);
						tblWorkSub.MarkAsUploaded(HSSub.InternalID);
						AddAuditTrail(HSSub);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkSub.close();

			tblHsWorkSubAuditTrailArrayList tbAuditTrailSub = new tblHsWorkSubAuditTrailArrayList(_activity.getApplicationContext());
			try
			{
				tbAuditTrailSub.open();
				tbAuditTrailSub.QuerySelectAllNewRecordsForPrev();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for(tblHsWorkSubAuditTrail hsWorkSub : tbAuditTrailSub)
			{	
				try
				{
					String Qry = "INSERT INTO tblHsWorkSubAuditTrail (Audit_ID, MainID, InspID, PrjID, TabID,ChkdDate, ChkdBy,GroupID,ItemID,Status_Cont,Status_Client,CurrentStatus,Specification,Description)"+ 
							"SELECT " + hsWorkSub.Audit_ID + "," + hsWorkSub.MainID + "," + hsWorkSub.InspID + "," + hsWorkSub.PrjID + "," +hsWorkSub.TabID + 
							",'" + getDateWithT(hsWorkSub.ChkdDate) + "'," + hsWorkSub.ChkdBy + ","+ hsWorkSub.GroupID + "," + hsWorkSub.ItemID + "," +
							"'" + hsWorkSub.Status_Cont + "','" + hsWorkSub.Status_Client + "','" + hsWorkSub.CurrentStatus + "','"+
							ReplaceApostrophe(hsWorkSub.Specification) + "','" + ReplaceApostrophe(hsWorkSub.Description) + "'";

					try
					{
						mSt.execute(Qry);
						tbAuditTrailSub.MarkAsUploaded(hsWorkSub.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tbAuditTrailSub.close();
		}
		else
		{
			FoundErrors = true;
		}
	}

	/**
	 * Writes the local HS main audit entry, through AddAuditTrailForPrev, after a successful send.
	 */
	public void AddAuditTrail(tblHsWorkMain HsMain)
	{
		tblHsWorkMainAuditTrailArrayList tbAuditTrailMain = new tblHsWorkMainAuditTrailArrayList(_activity);
		try
		{
			tbAuditTrailMain.open();
			tbAuditTrailMain.AddAuditTrailForPrev(HsMain);	
			tbAuditTrailMain.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the local HS sub audit entry, through AddAuditTrailForPrev, after a successful send.
	 */
	public void AddAuditTrail(tblHsWorkSub HsSub)
	{
		tblHsWorkSubAuditTrailArrayList tbAuditTrailSub = new tblHsWorkSubAuditTrailArrayList(_activity);
		try
		{
			tbAuditTrailSub.open();
			tbAuditTrailSub.AddAuditTrailForPrev(HsSub);	
			tbAuditTrailSub.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * NC counterpart of UploadQA: local NC records go to the server's tblObsWorkMain and
	 * tblObsWorkMainAuditTrail in three passes. Unlike QA and HS, the gate rejects an empty
	 * LocalVersion and sets FoundErrors.
	 */
	private void UploadNC(Statement mSt)
	{		
		if(LocalVersion.equals("2.4.7.9")|| LocalVersion.equals("2.4.8.0")|| LocalVersion.equals("2.4.8.1"))
		{
			tblNcWorkMainArrayList tblWorkMain = new tblNcWorkMainArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkMain.open();				
				tblWorkMain.QuerySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblNcWorkMain NCWorkMain : tblWorkMain)
			{
				try
				{
					String Qry = "INSERT INTO tblObsWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy,ChkdBy, OrigDate, ChkdDate,ExpDate,CategoryID, GroupID, ItemID, Observation, Notes, RootCause, CorrectiveAction, PreventiveAction,Contractor, Status, NcType, IntimatedTo,NextActionBy,LastTabAction)"
							+ " SELECT " + NCWorkMain.MainID + "," + NCWorkMain.PrjID + "," +NCWorkMain.TabID + "," + NCWorkMain.Level1ID + "," + NCWorkMain.Level2ID + "," + NCWorkMain.Level3ID + "," + 
							NCWorkMain.Level4ID + "," + NCWorkMain.Level5ID + "," + NCWorkMain.Level6ID + "," + NCWorkMain.RaisedBy + "," + 
							NCWorkMain.ChkdBy + ",'" + getDateWithT(NCWorkMain.OrigDate) + "','" + getDateWithT(NCWorkMain.ChkdDate) + "','" + getDateWithT(NCWorkMain.ExpDate) +
							"'," + NCWorkMain.CategoryID + "," + NCWorkMain.GroupID + "," + NCWorkMain.ItemID + ",'" + ReplaceApostrophe(NCWorkMain.Observation) + 
							"','" + ReplaceApostrophe(NCWorkMain.Notes) + "','" + NCWorkMain.RootCause + "','" + NCWorkMain.CorrectiveAction + "','" + NCWorkMain.PreventiveAction + 
							"'," + NCWorkMain.Contractor + ",'" + NCWorkMain.Status + "','" + NCWorkMain.NcType + "'," + NCWorkMain.IntimatedTo + ",'C','" +
							getDateWithT(QCHelper.GetCurrentDateTime()) + "'";
					try
					{
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(NCWorkMain.InternalID);
						AddAuditTrail(NCWorkMain);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			tblWorkMain = new tblNcWorkMainArrayList(_activity.getApplicationContext());
			try
			{
				tblWorkMain.open();
				tblWorkMain.QuerySelectAllModifiedsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblNcWorkMain NCWorkMain : tblWorkMain)
			{
				try
				{
					// Uses GetNextActionBy_Obs and, unlike the QA update, also sends CategoryID,
					// GroupID, the observation texts and ReAssignedTo.
					String Qry = "UPDATE tblObsWorkMain\n" +
							"SET ChkdBy=" + NCWorkMain.ChkdBy + ","+
							"ChkdDate='" + getDateWithT(NCWorkMain.ChkdDate) + "'," +
							"CategoryID=" + NCWorkMain.CategoryID + "," +
							"GroupID=" + NCWorkMain.GroupID + "," +
							"Observation='" + ReplaceApostrophe(NCWorkMain.Observation) + "'," +
							"Notes='" + ReplaceApostrophe(NCWorkMain.Notes) + 
							"',RootCause='" + ReplaceApostrophe(NCWorkMain.RootCause) +
							"',CorrectiveAction='" + ReplaceApostrophe(NCWorkMain.CorrectiveAction) +
							"',PreventiveAction='" + ReplaceApostrophe(NCWorkMain.PreventiveAction) +
							"',Status='" + NCWorkMain.Status + "',"+
							"Contractor=" + NCWorkMain.Contractor + ","+
							"MailSent='N',"+
							"LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',"+
							"NextActionBy='" + GetNextActionBy_Obs() + "',";		


					if(NCWorkMain.CloseDate != null)
					{
						Qry = Qry + "CloseDate='" + getDateWithT(NCWorkMain.CloseDate) + "',";
					}
					Qry += "IntimatedTo=" + NCWorkMain.IntimatedTo + "," +
							"ReAssignedTo=" + NCWorkMain.ReAssignedTo +
							"\n WHERE PrjID=" + NCWorkMain.PrjID + " AND TabID=" + NCWorkMain.TabID + " AND MainID=" + NCWorkMain.MainID;

					try
					{
						mSt.execute(Qry);
						tblWorkMain.MarkAsUploaded(NCWorkMain.InternalID);
						AddAuditTrail(NCWorkMain);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblWorkMain.close();

			tblNcWorkMainAuditTrailArrayList tbAuditTrailMain = new tblNcWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			try
			{
				tbAuditTrailMain.open();
				tbAuditTrailMain.QuerySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for(tblNcWorkMainAuditTrail NCWorkMain : tbAuditTrailMain)
			{	
				try
				{
					String Qry ="INSERT INTO tblObsWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy, ChkdBy, OrigDate, ChkdDate,ExpDate,CategoryID,GroupID,ItemID,Observation,Notes,RootCause,CorrectiveAction,PreventiveAction,Contractor, Status, NcType, IntimatedTo,ReAssignedTo,LastTabAction)"+ 
							" SELECT " + NCWorkMain.Audit_ID + "," + NCWorkMain.MainID + "," + NCWorkMain.PrjID + "," + NCWorkMain.TabID + "," +NCWorkMain.Level1ID + 
							"," + NCWorkMain.Level2ID + "," + NCWorkMain.Level3ID + "," + NCWorkMain.Level4ID + "," + NCWorkMain.Level5ID + 
							"," + NCWorkMain.Level6ID + "," + NCWorkMain.RaisedBy + "," + NCWorkMain.ChkdBy + ",'" + getDateWithT(NCWorkMain.OrigDate) + "','" +
							getDateWithT(NCWorkMain.ChkdDate)  + "','" + getDateWithT(NCWorkMain.ExpDate) + "'," + NCWorkMain.CategoryID + 
							"," + NCWorkMain.GroupID + "," + NCWorkMain.ItemID + ",'" +
							ReplaceApostrophe(NCWorkMain.Observation) + "','"+
							ReplaceApostrophe(NCWorkMain.Notes) + "','" +
							ReplaceApostrophe(NCWorkMain.RootCause) + "','" +
							ReplaceApostrophe(NCWorkMain.CorrectiveAction) + "','" +
							ReplaceApostrophe(NCWorkMain.PreventiveAction) +
							"'," + NCWorkMain.Contractor + ",'" + NCWorkMain.Status + "','" + NCWorkMain.NcType +	
							"'," + NCWorkMain.IntimatedTo + "," + NCWorkMain.ReAssignedTo + ",'" +
							getDateWithT(QCHelper.GetCurrentDateTime()) + "'";

					try
					{
						mSt.execute(Qry);
						tbAuditTrailMain.MarkAsUploaded(NCWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tbAuditTrailMain.close();
		}
		else
		{
			FoundErrors = true;
		}
	}

	/**
	 * Writes the local NC audit entry after a successful send; failures are only printed.
	 */
	public void AddAuditTrail(tblNcWorkMain NcMain)
	{
		tblNcWorkMainAuditTrailArrayList tbAuditTrailMain = new tblNcWorkMainAuditTrailArrayList(_activity);
		try 
		{
			tbAuditTrailMain.open();
			tbAuditTrailMain.AddAuditTrail(NcMain);	
			tbAuditTrailMain.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns "M" when the active user is a subcontractor or a maker, "C" otherwise.
	 */
	private String GetNextActionBy_Obs()
	{
		String item="C";
		boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();
		if(isSubContractor || isMaker)
			item = "M";
		else 
			item = "C";
		return item;
	}

	/**
	 * Snag counterpart of UploadQA: new defects, modified defects and new defect audit rows, keyed
	 * on DfctID instead of MainID. The gate matches UploadNC. Unlike the other modules, no local
	 * audit entry is written after each send.
	 */
	private void UploadSnag(Statement mSt)
	{		
		if(LocalVersion.equals("2.4.7.9")|| LocalVersion.equals("2.4.8.0")|| LocalVersion.equals("2.4.8.1"))
		{
			tblDefectsArrayList tblDft = new tblDefectsArrayList(_activity.getApplicationContext());

			try
			{
				tblDft.open();				
				tblDft.querySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}
			for (tblDefects DftWorkMain : tblDft)
			{
				try
				{
					String Qry = "INSERT INTO tblDefects (DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, MainItm, SubItm, Orient, DfctType, Defect, Notes, Status, ExpDate, OrigDate, ChkdUser, ChkdDate,RaisedBy,ChkdBy, UID, Contractor,LastTabAction,IntimatedTo,NextActionBy)"
							+ "SELECT " + DftWorkMain.DfctID + "," + DftWorkMain.PrjID + "," +DftWorkMain.TabID + "," + DftWorkMain.Level1ID + "," + DftWorkMain.Level2ID + "," + DftWorkMain.Level3ID + "," + 
							DftWorkMain.Level4ID + "," + DftWorkMain.Level5ID + "," + DftWorkMain.Level6ID + ",'" + ReplaceApostrophe(DftWorkMain.MainItm) + "','" + ReplaceApostrophe(DftWorkMain.SubItm) + "','" + 
							DftWorkMain.Orient + "','" + DftWorkMain.DfctType + "','" + ReplaceApostrophe(DftWorkMain.Defect) + "','" + ReplaceApostrophe(DftWorkMain.Notes) + "','" + DftWorkMain.Status +"','" + getDateWithT(DftWorkMain.ExpDate) + "','" +
							getDateWithT(DftWorkMain.OrigDate) + "','" + DftWorkMain.ChkdUser + "','" + getDateWithT(DftWorkMain.ChkdDate) + "'," +
							DftWorkMain.RaisedBy + "," + DftWorkMain.ChkdBy + "," + DftWorkMain.UID + "," + DftWorkMain.Contractor + 
							",'" + getDateWithT(QCHelper.GetCurrentDateTime()) + "'," + DftWorkMain.IntimatedTo + ",'C'";
					try
					{
						mSt.execute(Qry);
						tblDft.MarkAsUploaded(DftWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblDft.close();

			tblDft = new tblDefectsArrayList(_activity.getApplicationContext());
			try
			{
				tblDft.open();
				tblDft.querySelectAllModifiedsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}

			for (tblDefects DftWorkMain : tblDft)
			{
				try
				{
					// NextActionBy comes from GetNextActionBy_Snag and LastTabAction carries the
					// send time. The trailing comma is taken up by the optional CloseDate and the
					// IntimatedTo part.
					String Qry = "UPDATE tblDefects\n" +
							"SET ChkdUser='" + DftWorkMain.ChkdUser + "',"+
							"ChkdDate='" + getDateWithT(DftWorkMain.ChkdDate) + "',"+
							"ExpDate='" + getDateWithT(DftWorkMain.ExpDate) + "',"+							
							"Notes='" + ReplaceApostrophe(DftWorkMain.Notes) + "'," +
							"ChkdBy=" + DftWorkMain.ChkdBy + "," +
							"UID=" + DftWorkMain.UID +"," +
							"Contractor=" + DftWorkMain.Contractor +"," +
							"Status='" + DftWorkMain.Status + "'," +
							"MailSent='N'," +
							"Orient='" + DftWorkMain.Orient + "'," + 
							"DfctType='" + DftWorkMain.DfctType + "'," +
							"NextActionBy='" + GetNextActionBy_Snag() + "',"+
							"LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime()) + "',";


					if(DftWorkMain.CloseDate != null)
					{
						Qry = Qry + "CloseDate='" + getDateWithT(DftWorkMain.CloseDate) + "',";
					}

					Qry += "IntimatedTo=" + DftWorkMain.IntimatedTo + "," +
							"ReAssignedTo=" + DftWorkMain.ReAssignedTo +
							"\n WHERE PrjID=" + DftWorkMain.PrjID + " AND TabID=" + DftWorkMain.TabID + " AND DfctID=" + DftWorkMain.DfctID;

					try
					{
						mSt.execute(Qry);
						tblDft.MarkAsUploaded(DftWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}
			}
			tblDft.close();

			tblDefAuditTrailArrayList tbAuditTrailDefect = new tblDefAuditTrailArrayList(_activity.getApplicationContext());
			try
			{
				tbAuditTrailDefect.open();
				tbAuditTrailDefect.querySelectAllNewRecordsAreYes();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				FoundErrors = true;
				return;
			}

			for(tblDefAuditTrail DftWorkMain : tbAuditTrailDefect)
			{	
				try
				{
					String Qry = "INSERT INTO tblDefAuditTrail (DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, MainItm, SubItm, Orient, DfctType, Defect, Notes, Status,ExpDate, OrigDate, Closed, ChkdDate, ChkdUser,RaisedBy,ChkdBy,UID,LastTabAction,IntimatedTo)" +
							"SELECT " + DftWorkMain.DfctID + "," + DftWorkMain.PrjID + "," + DftWorkMain.TabID + "," + DftWorkMain.Level1ID + "," + DftWorkMain.Level2ID + "," + DftWorkMain.Level3ID + "," + 
							DftWorkMain.Level4ID + "," + DftWorkMain.Level5ID + "," + DftWorkMain.Level6ID + ",'" + ReplaceApostrophe(DftWorkMain.MainItm) + "','" + ReplaceApostrophe(DftWorkMain.SubItm) + "','" + 
							DftWorkMain.Orient + "','" + DftWorkMain.DfctType + "','" + ReplaceApostrophe(DftWorkMain.Defect) + "','" + ReplaceApostrophe(DftWorkMain.Notes) + "','" + DftWorkMain.Status +
							"','" + getDateWithT(DftWorkMain.ExpDate) + "','" + 
							getDateWithT(DftWorkMain.OrigDate) + "','" + DftWorkMain.Closed + "','" + getDateWithT(DftWorkMain.ChkdDate) + 
							"','" + DftWorkMain.ChkdUser + "'," +
							DftWorkMain.RaisedBy + "," + DftWorkMain.ChkdBy + "," +
							DftWorkMain.UID +",'" +
							getDateWithT(QCHelper.GetCurrentDateTime()) +"'," +
							DftWorkMain.IntimatedTo;


					try
					{
						mSt.execute(Qry);
						tbAuditTrailDefect.MarkAsUploaded(DftWorkMain.InternalID);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception e)
				{
					FoundErrors = true;
					e.printStackTrace();
				}	
			}
			tbAuditTrailDefect.close();
		}
		else
		{
			FoundErrors = true;
		}
	}

	/**
	 * Same rule as GetNextActionBy_Obs: "M" for a subcontractor or maker, "C" otherwise.
	 */
	private String GetNextActionBy_Snag()
	{
		String item="C";
		boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();
		if(isSubContractor || isMaker)
			item = "M";
		else 
			item = "C";
		return item;
	}

	/**
	 * Doubles single quotes so the text can sit inside a quoted SQL literal, so it's becomes
	 * it''s. A null argument throws, which the callers' outer handlers turn into FoundErrors.
	 */
	private String ReplaceApostrophe(String RStr)
	{
		return RStr.replace("'", "''");
	}

	/**
	 * Replaces every space with 'T', so a value shaped "yyyy-MM-dd HH:mm:ss" is sent as
	 * "yyyy-MM-ddTHH:mm:ss". A null argument throws.
	 */
	private String getDateWithT(String dateString)
	{
		return dateString.replace(' ', 'T');
	}

	/**
	 * Asks for a hard reset after an upload that reported errors. The dialog is cancelable and has
	 * only a Confirm button, so backing out leaves the screen open. runOnUiThread runs show() at
	 * once when already on the UI thread, as it is from Upload_Done.
	 */
	private void ShowConfirmToDelete()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

			LinearLayout ly = new LinearLayout(_activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ly.setLayoutParams(lp);
			ly.setOrientation(LinearLayout.VERTICAL);

			TextView tvMsg = new TextView(_activity);
			TextView tvSub = new TextView(_activity);
			tvMsg.setLayoutParams(lp);				
			tvMsg.setText("Need to Hardreset the App. Continue ?");
			tvMsg.setTextSize(14);
			tvMsg.setGravity(Gravity.CENTER);
			tvMsg.setTextColor(Color.BLUE);
			tvMsg.setPadding(10, 20, 10, 10);

			tvMsg.setLayoutParams(lp);
			tvSub.setTextSize(12);
			tvSub.setText("(All local data will be erased.)");
			tvSub.setGravity(Gravity.CENTER);
			tvSub.setPadding(10, 10, 10, 0);

			ly.addView(tvMsg);
			ly.addView(tvSub);

			builder.setView(ly);
			builder.setCancelable(true);
			builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dlg, int which)
				{
					DoHardReset();							
				}
			});

			this._activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					builder.show();
				}
			});			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the folder named by QCHelper.ProjectName on external storage, then closes the screen
	 * and ends the process with System.exit(0).
	 */
	private void DoHardReset()
	{
		File file = new File(Environment.getExternalStorageDirectory() + "/" + QCHelper.ProjectName);

		if (file.exists())
		{       	
			DeleteRecursive(file);
		}
		QCHelper.ShowInformationMessage(_activity, "Please restart the Application again.");  		
		finish();
		System.exit(0);
	}

	/**
	 * Deletes depth-first because File.delete() fails on a non-empty directory, so every child
	 * goes before its parent. Deletion results are not checked.
	 */
	private void DeleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				DeleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	/**
	 * Handles the server lookup. The two sentinel strings mean a connection or query failure and
	 * leave the current name and paths as they are. Any other result becomes the database name in
	 * DbName and QCHelper, and the paths are rebuilt for it. The permission check and the rest of
	 * startup run in every case.
	 */
	private void DbName_Download_Done(String result)
	{
		if(!result.equals("No Internet") && !result.equals("Error"))
		{
			DbName = result;
			QCHelper.mDbName = result;
			QCHelper.DBNAME = result;
			QCHelper.UpdateAllPathsAndCreateFolders();
		}
		CheckWritePermission();
	}

	/**
	 * Background upload for one pending table; params are the base table name and the database
	 * path. It returns -1 when no connection can be opened, 0 when an upload method throws, and 1
	 * otherwise, and Upload_Done receives that code.
	 */
	public class UploadData extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			String Tblname = params[0];
			String mDbPath = params[1];
			// Cleared first so the flag only reflects a connection made by this task.
			QCHelper.IsConnectedToCentralServer = false;
			Connection con;				
			try
			{
				// Loads the jTDS JDBC driver by name so DriverManager can open a connection from
				// QCHelper's connection string.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception ex)
			{
				return -1;
			}
			if (con != null)
			{				
				try
				{
					QCHelper.IsConnectedToCentralServer = true;					
					Statement st = con.createStatement();

					// Names other than the four modules send nothing and still return 1.
					if(Tblname.equals("QA"))
					{
						UploadQA(st);
					}
					else if(Tblname.equals("HS"))
					{						
						UploadHs(st, mDbPath);
					}
					else if(Tblname.equals("NC"))
					{						
						UploadNC(st);
					}
					else if(Tblname.equals("Snag"))
					{							
						UploadSnag(st);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					QCHelper.CloseConnection(con);
					return 0;
				}
			}
			try 
			{
				con.close();
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			Upload_Done(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}
	}

	/**
	 * Records this device's database name on the server in a single IF EXISTS ... UPDATE ... ELSE
	 * INSERT statement keyed on DeviceID, so repeated fresh setups overwrite one row. It returns
	 * -1 on connection failure, -2 when the statement fails and 1 on success.
	 */
	public class SaveDbNameOnServer extends AsyncTask<Boolean, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Boolean... params)
		{
			Connection con = null;				
			try
			{
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception e1)
			{
				try
				{
					return -1;
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			try
			{
				Statement st = con.createStatement();
				String mDevId = QCHelper.DeviceID;
				String str = "IF EXISTS(Select DeviceID From tblDbNames Where DeviceID='" + mDevId + "')  UPDATE tblDbNames SET DbName='" + QCHelper.DBNAME + 
						"' Where DeviceID='" + mDevId + "' ELSE INSERT INTO tblDbNames(DeviceID, DbName) VALUES ('" + mDevId + "','" + QCHelper.DBNAME +"')";

				st.execute(str);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return -2;
			}
			finally
			{
				// Runs on every exit from the statement block, including the -2 return.
				QCHelper.CloseConnection(con);
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// The result code is ignored; startup does not wait for this task.
			return;
		}
	}

	/**
	 * Looks up this device's database name in tblDbNames. It returns "No Internet" when no
	 * connection can be made, "Error" when the query fails, and otherwise the DbName of the last
	 * row read, keeping its initial value when no row matches.
	 */
	public class GetDbNameFrmServer extends AsyncTask<Boolean, String, String>
	{
		@Override
		protected String doInBackground(Boolean... params)
		{
			QCHelper.IsConnectedToCentralServer = false;
			Connection con;		
			try
			{
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception ex)
			{
				return "No Internet";
			}
			String ServerDbName = "";
			if (con != null)
			{				
				try
				{
					QCHelper.IsConnectedToCentralServer = true;					
					Statement st = con.createStatement();
					String str = "Select * From tblDbNames Where DeviceID='" + QCHelper.DeviceID + "'";
					ResultSet rs = st.executeQuery(str);
					// When one device has several rows, the last row read wins.
					while (rs.next())
					{
						ServerDbName = rs.getString("DbName");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					QCHelper.CloseConnection(con);
					return "Error";
				}
			}
			try
			{
				con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			return ServerDbName;
		}
		@Override
		protected void onPostExecute(String result)
		{
			DbName_Download_Done(result);
		}

		protected void onProgressUpdate(Integer... values)
		{}
	}

	/**
	 * Copies the server's tblUpdationList rows for AppVersion into the local table. It returns -1
	 * for no connection, 0 for a failed query or copy and 1 otherwise, and Download_Done receives
	 * that code.
	 */
	public class GetTblUpdationList extends AsyncTask<Boolean, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Boolean... params)
		{
			QCHelper.IsConnectedToCentralServer = false;
			Connection con;		
			try
			{
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception ex)
			{
				return -1;
			}
			if (con != null)
			{				
				try
				{
					QCHelper.IsConnectedToCentralServer = true;					
					Statement st = con.createStatement();
					String str = "Select * From tblUpdationList Where VerNo='" + AppVersion + "'";


					ResultSet rs = st.executeQuery(str);
					try 
					{
						tblUpdationListArrayList tblUpdationList_Remote = new tblUpdationListArrayList(_activity.getApplicationContext());
						tblUpdationList_Remote.open();	
						// Clearing before the export keeps the local table an exact copy of the
						// server's rows for this version.
						tblUpdationList_Remote.deleteAllData();
						tblUpdationList_Remote.ExportDBDataToSQLite(rs);
						tblUpdationList_Remote.close();
					} 
					catch (SQLException e) 
					{
						e.printStackTrace();
						// Rethrown so the outer handler closes the connection and returns 0.
						throw e;
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					QCHelper.CloseConnection(con);
					return 0;
				}
			}
			try
			{
				con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Runs on the UI thread, where Download_Done can dismiss the spinner and show dialogs.
			Download_Done(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{}
	}
}
