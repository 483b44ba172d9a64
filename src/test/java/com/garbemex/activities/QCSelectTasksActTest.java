/*
 * Drives the task menu activity under Robolectric against a SqlServerStub seeded with master data.
 * It checks the welcome and version labels, which module buttons are on, the pending count per
 * module, how the tab ID is obtained, where the task and pending buttons lead, and logout. Each
 * test calls loginAs first, which starts the server into the field that tearDown closes, logs a
 * user in and can write tab 31 into the local tab table. Rows then go straight into the project
 * SQLite database through exec or mainRow before the activity is built, because the counts are
 * read during setup.
 */
package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.garbemex.QCTestSupport;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCSelectTasksActTest {
	/**
	 * Assigned by loginAs; tearDown closes it after each test.
	 */
	private SqlServerStub server;

	@After
	public void tearDown() {
		server.close();
	}

	/** Logs this user in; the local tab table already holds tab 31 unless the server is to be asked. */
	private void loginAs(String login, String designation, boolean localTab) throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		// The statement has no WHERE clause, so every user row takes the designation; it runs
		// before loginTo so the user logging in already has it.
		QCTestSupport.sql(server, "UPDATE tblUsers SET Designation='" + designation + "'");
		QCTestSupport.loginTo(login, 0);
		QCTestSupport.startedScreens();
		// With this local mapping present the menu takes tab 31 from the device, and the first
		// test checks that Settings.TabID is 31. Without it the menu asks the server's
		// tblUserTabIDMapping, as the two tab-ID tests arrange.
		if (localTab)
			exec("INSERT INTO tblLocalUserIDTabID (UserID, TabID) VALUES (" + QCHelper.ActiveUser.uid + ", 31)");
	}

	private static void exec(String sql) {
		// Opens the project database read-write for one statement and closes it again, so each
		// insert is on disk before the activity opens its own connection.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	private static void mainRow(String table, String columns, String values) {
		// Appends the three sync flags of an already-synced row: NewRec 'N', Modified 'N',
		// Confirmed 'No'. Such rows count as pending tasks, while a row with Confirmed 'Yes' waits
		// for upload and stays out of the counts, as the material test shows.
		exec("INSERT INTO " + table + " (" + columns + ", NewRec, Modified, Confirmed) VALUES (" + values + ", 'N', 'N', 'No')");
	}

	private static String text(QCSelectTasksAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsWelcomeVersionMappedModulesAndPendingCounts() throws Exception {
		loginAs("eng", "Site Engineer", true);
		mainRow("tblQaWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "1, 7, 'New', 'C'");
		mainRow("tblQaWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "2, 7, 'Closed', 'C'");
		mainRow("tblHsWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "1, 7, 'Re-Open', 'C'");
		mainRow("tblNcWorkMain", "MainID, IntimatedTo, ReAssignedTo, Status", "1, 7, 0, 'New'");
		mainRow("tblMatWorkMain", "MainID, NextActionBy", "1, 'C'");
		mainRow("tblWpWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "1, 7, 'RequestForClosure', 'C'");
		mainRow("tblDefects", "DfctID, IntimatedTo, Status, Level1ID", "1, 7, 'Overdue', 1");
		// setup() runs create, start and resume, so the counts below come from the rows inserted
		// above; the controller is kept so pause and resume can be replayed later.
		ActivityController<QCSelectTasksAct> controller = Robolectric.buildActivity(QCSelectTasksAct.class).setup();
		QCSelectTasksAct act = controller.get();

		assertEquals("Welcome eng, You are logged into : Tower Park", text(act, R.id.lblTaskLogged));
		assertEquals("KP-QCop Ver: 2.5.0.0", text(act, R.id.txtApp));
		assertTrue(act.findViewById(R.id.btnTaskQA).isEnabled());
		assertFalse("SnagAccess N", act.findViewById(R.id.btnTaskSnag).isEnabled());
		assertFalse("DlrAccess N", act.findViewById(R.id.btnTaskDlrPending).isEnabled());
		assertTrue("PmAccess Y", act.findViewById(R.id.btnTaskWp).isEnabled());
		assertEquals(View.VISIBLE, act.findViewById(R.id.btnTaskDb).getVisibility());
		// QA has a 'New' row and a 'Closed' row for user 7, and only the first counts, giving "1".
		// The observations badge counts tblNcWorkMain and the snag badge counts tblDefects.
		assertEquals("1", text(act, R.id.btnTaskQaPending));
		assertEquals("1", text(act, R.id.btnTaskEhsPending));
		assertEquals("1", text(act, R.id.btnTaskObsPending));
		assertEquals("1", text(act, R.id.btnTaskMatPending));
		assertEquals("1", text(act, R.id.btnTaskWpPending));
		assertEquals("1", text(act, R.id.btnTaskSnagPending));
		assertEquals(31, QCHelper.Settings.TabID);

		mainRow("tblQaWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "3, 7, 'Open', 'C'");
		// Row 3 with status 'Open' is added after setup, and a pause and resume make the menu
		// count again, so QA goes from 1 to 2.
		controller.pause().resume();
		assertEquals("recounted on return", "2", text(act, R.id.btnTaskQaPending));
	}

	@Test
	public void contractorSeesOwnReopenedItemsAndNoDashboard() throws Exception {
		loginAs("con", "Supervisor", true);
		// The test expects exactly one of these two QA rows to count for the contractor. The NC
		// row reaches user 8 only through ReAssignedTo and still counts for the observations
		// button.
		mainRow("tblQaWorkMain", "MainID, RaisedBy, IntimatedTo, Status, NextActionBy", "1, 8, 0, 'Re-Open', 'M'");
		mainRow("tblQaWorkMain", "MainID, RaisedBy, IntimatedTo, Status, NextActionBy", "2, 1, 8, 'New', 'C'");
		mainRow("tblNcWorkMain", "MainID, IntimatedTo, ReAssignedTo, Status, NextActionBy", "1, 0, 8, 'New', 'C'");
		mainRow("tblMatWorkMain", "MainID, NextActionBy", "1, 'C'");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();

		// For a Supervisor both the dashboard button and its badge are GONE rather than disabled,
		// so they also take no layout space.
		assertEquals(View.GONE, act.findViewById(R.id.btnTaskDb).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.btnTaskDbPending).getVisibility());
		assertEquals("1", text(act, R.id.btnTaskQaPending));
		assertEquals("reassigned to the contractor", "1", text(act, R.id.btnTaskObsPending));
		assertEquals("1", text(act, R.id.btnTaskMatPending));
	}

	@Test
	public void materialCountFollowsQualityRoleAndStoreKeeperDesignation() throws Exception {
		loginAs("eng", "Store Keeper", true);
		// The Store Keeper counts material rows whose NextActionBy is 'R'. Rows 1 and 3 have it,
		// but row 3 is confirmed and waiting for upload, so the count is 1. Once the role becomes
		// Quality, the 'A' rows 2 and 4 count instead, giving 2.
		mainRow("tblMatWorkMain", "MainID, NextActionBy", "1, 'R'");
		mainRow("tblMatWorkMain", "MainID, NextActionBy", "2, 'A'");
		mainRow("tblMatWorkMain", "MainID, NextActionBy", "4, 'A'");
		exec("INSERT INTO tblMatWorkMain (MainID, NextActionBy, NewRec, Modified, Confirmed) VALUES (3, 'R', 'Yes', 'N', 'Yes')");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		assertEquals("confirmed rows are not pending", "1", text(act, R.id.btnTaskMatPending));

		QCHelper.ActiveUser.Role = "Quality";
		// RefreshNotifications recounts on demand without a resume, so the changed ActiveUser.Role
		// is picked up.
		act.RefreshNotifications();
		assertEquals("2", text(act, R.id.btnTaskMatPending));
	}

	@Test
	public void serverTabIdIsLockedToThisDeviceStoredAndStartsFullDownload() throws Exception {
		loginAs("eng", "Site Engineer", false);
		// The values are UserID 7, TabID 44, Locked 'N' and an empty DeviceID: a free tab that the
		// menu can claim.
		QCTestSupport.sql(server, "INSERT INTO tblUserTabIDMapping VALUES (7, 44, 'N', '')");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		// The lookup has not finished when setup returns, so the test polls until Settings.TabID
		// is 44 before reading the started activity.
		QCTestSupport.waitFor(() -> QCHelper.Settings.TabID == 44);

		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCTabBarAct.class.getName(), next.getComponent().getClassName());
		assertTrue(QCHelper.GoForDownload);
		assertTrue(QCHelper.FullDownload);
		// Claiming the tab writes back Locked 'Y' and this device's ID, so the same user on
		// another device is refused, as the next test shows.
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT Locked, DeviceID FROM tblUserTabIDMapping")) {
			rs.next();
			assertEquals("Y", rs.getString(1));
			assertEquals("dev-1", rs.getString(2));
		}
		// The tab ID is also stored in the local table under user 7.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(44, android.database.DatabaseUtils.longForQuery(db, "SELECT TabID FROM tblLocalUserIDTabID WHERE UserID=7", null));
		db.close();
	}

	@Test
	public void tabIdLockedToAnotherDeviceOrBrokenRowClosesTheMenu() throws Exception {
		loginAs("eng", "Site Engineer", false);
		QCTestSupport.sql(server, "INSERT INTO tblUserTabIDMapping VALUES (7, 44, 'Y', 'other-device')");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		// A row locked to another device ends the menu with this toast and leaves Settings.TabID
		// at 0. A NULL Locked value, which is neither 'Y' nor 'N', gives the generic error toast
		// instead.
		QCTestSupport.waitFor(act::isFinishing);
		assertEquals("USER ALREADY REGISTERED ON ANOTHER DEVICE !!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, QCHelper.Settings.TabID);

		QCTestSupport.sql(server, "UPDATE tblUserTabIDMapping SET Locked=NULL");
		QCSelectTasksAct again = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		QCTestSupport.waitFor(again::isFinishing);
		assertEquals("Something went wrong !!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskAndPendingButtonsOpenTheTaskScreenAndMaterialShowsTheReport() throws Exception {
		loginAs("eng", "Site Engineer", true);
		mainRow("tblQaWorkMain", "MainID, IntimatedTo, Status, NextActionBy", "1, 7, 'New', 'C'");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();

		// The pending button opens the task screen with TaskSelected set to QA_Pending and
		// QryWhere filtering on IntimatedTo for user 7.
		act.findViewById(R.id.btnTaskQaPending).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCTabBarAct.class.getName(), next.getComponent().getClassName());
		assertEquals("QA_Pending", QCHelper.TaskSelected);
		assertTrue(QCHelper.QryWhere.startsWith("IntimatedTo=7"));
		QCTabBarAct task = Robolectric.buildActivity(QCTabBarAct.class, next).setup().get();
		assertEquals("QA_Pending", ((TextView) task.findViewById(R.id.lblTabTask)).getText().toString());

		// With no pending material rows the pending button starts nothing. The module button opens
		// the task screen, which then starts the material report.
		act.findViewById(R.id.btnTaskMatPending).performClick();
		assertNull("no pending material: nothing opens", shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.btnTaskMat).performClick();
		next = shadowOf(act).getNextStartedActivity();
		task = Robolectric.buildActivity(QCTabBarAct.class, next).setup().get();
		assertEquals(QCMatReportAct.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutIsRefusedWhileRecordsWaitElseClearsSettingsAndCloses() throws Exception {
		loginAs("eng", "Site Engineer", true);
		// A new, confirmed row is waiting for upload, and that blocks logout.
		exec("INSERT INTO tblQaWorkMain (MainID, NewRec, Modified, Confirmed) VALUES (9, 'Yes', 'N', 'Yes')");
		QCSelectTasksAct act = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();

		logout(act);
		assertEquals("There are items pending to be uploaded. Please Sync them.", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		// Once no row is waiting, the same dialog path ends the menu.
		exec("DELETE FROM tblQaWorkMain");
		logout(act);
		assertTrue(act.isFinishing());
	}

	private static void logout(QCSelectTasksAct act) {
		View user = act.findViewById(R.id.imgUser);
		// A framework ContextMenuBuilder serves as the menu Android would pass. The activity's own
		// onCreateContextMenu fills it, and item 0 is picked as logout.
		android.view.ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(act);
		act.onCreateContextMenu(menu, user, null);
		act.onContextItemSelected(menu.getItem(0));
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click before the test checks
		// the toast or isFinishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
