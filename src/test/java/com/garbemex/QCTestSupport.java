package com.garbemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCLoginAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ko.R;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sqlserverstub.SqlServerStub;

/**
 * Starts the SQL Server stand-in with the central schema for one test, points the app's settings
 * at it and clears the app's shared state.
 */
public final class QCTestSupport {
	private QCTestSupport() {
	}

	public static SqlServerStub startServer() throws Exception {
		return startServer(0);
	}

	public static SqlServerStub startServer(int port) throws Exception {
		File[] scripts = new File("stubs/schema").listFiles();
		java.util.Arrays.sort(scripts);
		String[] paths = new String[scripts.length];
		for (int i = 0; i < scripts.length; i++)
			paths[i] = scripts[i].getPath();
		SqlServerStub server = SqlServerStub.start(port, paths);
		pointAt(server.port());
		return server;
	}

	/** Settings for a server on this port of this machine; an unused port means no server. */
	public static void pointAt(int port) {
		System.setProperty("qcop.db.host", "127.0.0.1");
		System.setProperty("qcop.db.port", String.valueOf(port));
		System.setProperty("qcop.photo.url", "http://127.0.0.1:1/QCop.Client/DfctImages/");
		resetHelper();
	}

	public static void resetHelper() {
		QCHelper.DbSettings = null;
		QCHelper.Settings = new QCSettings();
		QCHelper.DBNAME = "";
		QCHelper.mDbName = "";
		QCHelper.PathFileDbQCop = "";
		QCHelper.PathMasterDbQCop = "";
		QCHelper.PathProjectDbQCop = "";
		QCHelper.ActiveUser = null;
		QCHelper.ActiveProject = null;
		QCHelper.ActiveMapping = null;
		QCHelper.SelectedProjectToDownload = null;
		QCHelper.QcSelectTask = null;
		QCHelper.TaskSelected = "";
		QCHelper.SyncMod = "";
		QCHelper.QryWhere = "";
		QCHelper.GoForDownload = false;
		QCHelper.FullDownload = false;
		QCHelper.AutoSyncRunning = true;
		QCHelper.ReturnFromMatSub = false;
		QCHelper.ReturnFromConfirm = false;
		QCHelper.UpdateAllPathsAndCreateFolders();
	}

	/** Two projects, a checker mapped to project 1 only, a contractor, a company. */
	public static void seedMaster(SqlServerStub server) throws Exception {
		sql(server,
				"INSERT INTO tblUsers VALUES (7, 'eng', 'pw', 'Asha', 'Rao', 'Site Engineer', 'Checker')",
				"INSERT INTO tblUsers VALUES (8, 'con', 'pw', 'Ravi', 'Das', 'Supervisor', 'SubContractor')",
				"INSERT INTO tblProject VALUES (1, 'Tower Park')",
				"INSERT INTO tblProject VALUES (2, 'River View')",
				"INSERT INTO tblUserMapping VALUES (7, 1, 'Y', 'Y', 'Y', 'N', 'Y', 'N', 'Y', 'Y', 'N')",
				"INSERT INTO tblUserMapping VALUES (7, 2, 'N', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y')",
				"INSERT INTO tblUserMapping VALUES (8, 1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y')",
				"INSERT INTO tblCompany VALUES (3, 'ACME', 'Acme Builders')",
				"INSERT INTO tblPivotCompanyDisc VALUES (3, 1)");
	}

	public static int freePort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static void sql(SqlServerStub server, String... statements) throws Exception {
		try (Connection c = server.h2(); Statement st = c.createStatement()) {
			for (String s : statements)
				st.execute(s);
		}
	}

	/**
	 * Starts the launcher on device "dev-1", grants storage as the user would and returns it once
	 * it has moved on (to the login screen, or finished).
	 */
	public static QCInitialAct launch() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		QCInitialAct act = Robolectric.buildActivity(QCInitialAct.class).setup().get();
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (act.checkSelfPermission(storage[0]) != PackageManager.PERMISSION_GRANTED) {
			waitFor(() -> shadowOf(act).getLastRequestedPermission() != null);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
			act.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		}
		return act;
	}

	/** The login screen, once its project list refresh has ended. */
	public static QCLoginAct openLogin() throws Exception {
		QCLoginAct act = Robolectric.buildActivity(QCLoginAct.class).setup().get();
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return act;
	}

	/** A first start against the server, then the login as this user into the project at that place of the list. */
	public static void loginTo(String login, int projectIndex) throws Exception {
		QCInitialAct initial = launch();
		waitFor(() -> initial.isFinishing());
		QCLoginAct act = openLogin();
		((EditText) act.findViewById(R.id.txtLoginName)).setText(login);
		((EditText) act.findViewById(R.id.txtPassword)).setText("pw");
		act.findViewById(R.id.btnLogin).performClick();
		((Spinner) act.findViewById(R.id.cmbProject)).setSelection(projectIndex);
		act.findViewById(R.id.btnGo).performClick();
	}

	/** Screens started since the last call, by class name; the permission request is left out. */
	public static java.util.List<String> startedScreens() {
		java.util.List<String> names = new java.util.ArrayList<>();
		android.content.Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (next.getComponent() != null)
				names.add(0, next.getComponent().getClassName());
		return names;
	}

	/** Runs statements on the project database. */
	public static void local(String... statements) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READWRITE);
		for (String s : statements)
			db.execSQL(s);
		db.close();
	}

	/** The first value a query gives on this local database file. */
	public static String localValue(String path, String query) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return android.database.DatabaseUtils.stringForQuery(db, query, null);
		} finally {
			db.close();
		}
	}

	/** Runs the main looper until the condition holds; background tasks run on their own threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}
}
