/*
 * Runs the start screen QCInitialAct against a stub SQL Server and checks what each start leaves
 * behind. That covers the server's database-name row for device dev-1, the local master database
 * and its users, the version stored in tblAppSettings, and the tables emptied through
 * tblUpdationList entries. Every start that succeeds is judged by waitForLogin, which requires the
 * start screen to finish and the login screen to be the single screen started. A start that cannot
 * reach the server instead shows a No Internet dialog, whose positive button runs the start again.
 */
package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.QCTestSupport;
import com.garbemex.classes.QCHelper;
import com.garbemex.tables.tblUsersArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCInitialActTest {
	/**
	 * Stays null until a test starts it, since the unreachable-server test starts it late;
	 * tearDown checks for that.
	 */
	private SqlServerStub server;

	@After
	public void tearDown() {
		if (server != null)
			server.close();
	}

	private void waitForLogin(QCInitialAct act) throws Exception {
		QCTestSupport.waitFor(() -> act.isFinishing());
		assertEquals("the login screen opens once", Arrays.asList(QCLoginAct.class.getName()), QCTestSupport.startedScreens());
	}

	private String serverDbName() throws Exception {
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT DbName FROM tblDbNames WHERE DeviceID='dev-1'")) {
			// Null when no row is registered for the device.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void firstStartMakesMasterDatabaseDownloadsAndOpensLoginOnce() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCInitialAct act = QCTestSupport.launch();
		waitForLogin(act);

		String name = serverDbName();
		// The fresh name, OCop_ followed by 14 digits, is registered on the server, used as the
		// app's database name and present as a file under PathDatabase.
		assertTrue(name, name.matches("OCop_\\d{14}\\.db"));
		assertEquals(name, QCHelper.mDbName);
		assertTrue(new File(QCHelper.PathDatabase, name).exists());
		tblUsersArrayList users = new tblUsersArrayList(act);
		users.open();
		users.querySelectAll();
		users.close();
		// Both users seeded on the server reached the local users table.
		assertEquals(2, users.size());
	}

	@Test
	public void deviceWithServerRowButNoLocalDatabaseGetsItsRowUpdated() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		// A row for the same device naming a database the device does not have.
		QCTestSupport.sql(server, "INSERT INTO tblDbNames VALUES ('dev-1', 'OCop_old.db')");
		waitForLogin(QCTestSupport.launch());

		String name = serverDbName();
		assertTrue(name, name.matches("OCop_\\d{14}\\.db"));
		// The old row is replaced rather than joined by a second one.
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tblDbNames")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void unreachableServerShowsNoInternetAndTryAgainRunsTheStart() throws Exception {
		// Nothing listens on a free port, so the first launch cannot connect.
		int port = QCTestSupport.freePort();
		QCTestSupport.pointAt(port);
		QCInitialAct act = QCTestSupport.launch();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
		// No screen starts while the dialog is up.
		assertEquals(0, QCTestSupport.startedScreens().size());

		// Starting the server on the port the app already points at lets the retry succeed without
		// a relaunch.
		server = QCTestSupport.startServer(port);
		QCTestSupport.seedMaster(server);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForLogin(act);
	}

	private static long count(String dbPath, String table) {
		// Opened read-write and closed in finally, even when the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	private static void exec(String dbPath, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void laterStartWithTheSameVersionGoesStraightToLogin() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		waitForLogin(QCTestSupport.launch());
		// Stores the version locally; the server then has no users and an entry for that same
		// version, so a user download would leave none and a rebuild would empty tblCompany.
		exec(QCHelper.PathMasterDbQCop, "INSERT INTO tblAppSettings (VerNo) VALUES ('2.5.0.0')");
		QCTestSupport.sql(server, "DELETE FROM tblUsers");
		QCTestSupport.sql(server, "INSERT INTO tblUpdationList VALUES ('2.5.0.0', 'tblCompany0')");

		waitForLogin(QCTestSupport.launch());
		assertEquals("no download when users are there", 2, count(QCHelper.PathMasterDbQCop, "tblUsers"));
		assertEquals("no rebuild for the same version", 1, count(QCHelper.PathMasterDbQCop, "tblCompany"));
	}

	@Test
	public void laterStartWithADatabaseThatCannotBeOpenedStopsThere() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		waitForLogin(QCTestSupport.launch());
		// Marks the master file with user_version 2, which the assertion below treats as a
		// database of a newer version.
		exec(QCHelper.PathMasterDbQCop, "PRAGMA user_version = 2");
		// Cleared so that the wait below can tell when the new launch has set it again.
		QCHelper.mDbName = "";

		QCTestSupport.launch();
		QCTestSupport.waitFor(() -> !QCHelper.mDbName.isEmpty());
		// Having set the name, the start goes no further, and no login screen opens.
		assertEquals("a database of a newer version", 0, QCTestSupport.startedScreens().size());
	}

	@Test
	public void laterStartWithEmptyUsersDownloadsAgain() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		waitForLogin(QCTestSupport.launch());
		exec(QCHelper.PathMasterDbQCop, "DELETE FROM tblUsers");

		QCInitialAct act = QCTestSupport.launch();
		// The download refills the users table with the two seeded users before the login screen
		// opens.
		QCTestSupport.waitFor(() -> count(QCHelper.PathMasterDbQCop, "tblUsers") == 2);
		Thread.sleep(500);
		waitForLogin(act);
	}

	@Test
	public void newVersionRebuildsListedTablesInMasterAndEveryProjectThenStoresTheVersion() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		// Logging in creates the project database that holds the work tables.
		QCTestSupport.loginTo("eng", 0);
		QCTestSupport.startedScreens();
		String project = QCHelper.PathProjectDbQCop;
		String master = QCHelper.PathMasterDbQCop;
		// Record 5 is a plain row; record 7 has NewRec 'Yes', a pending change that must reach the
		// server before its table is emptied.
		exec(project, "INSERT INTO tblQaWorkMain (MainID, NewRec) VALUES (5, 'N')");
		exec(project, "INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Location1, Notes, OrigDate, ChkdDate, Status, NewRec, Modified, Confirmed)"
				+ " VALUES (7, 1, 31, 'Gate', 'waiting', '2026-12-01 10:00:00', '2026-12-01 10:00:00', 'New', 'Yes', 'N', 'Yes')");
		exec(project, "INSERT INTO tblHsWorkMain (MainID, NewRec) VALUES (6, 'N')");
		exec(master, "INSERT INTO tblAppSettings (VerNo) VALUES ('2.4.8.1')");
		QCTestSupport.sql(server, "INSERT INTO tblUpdationList VALUES ('2.5.0.0', 'QA1')",
				"INSERT INTO tblUpdationList VALUES ('2.5.0.0', 'tblCompany0')",
				"INSERT INTO tblUpdationList VALUES ('2.4.8.1', 'HS1')");

		waitForLogin(QCTestSupport.launch());
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT Notes FROM tblQaWorkMain WHERE MainID=7")) {
			assertTrue("the waiting record is sent before its table is rebuilt", rs.next());
			assertEquals("waiting", rs.getString(1));
		}
		// tblQaWorkMain was emptied after the upload, record 7 included.
		assertEquals(0, count(project, "tblQaWorkMain"));
		assertEquals("not listed for this version", 1, count(project, "tblHsWorkMain"));
		assertEquals(0, count(master, "tblCompany"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(master, null, SQLiteDatabase.OPEN_READONLY);
		// The new version ends up stored in the master database.
		assertEquals("2.5.0.0", DatabaseUtils.stringForQuery(db, "SELECT VerNo FROM tblAppSettings", null));
		db.close();
	}
}
