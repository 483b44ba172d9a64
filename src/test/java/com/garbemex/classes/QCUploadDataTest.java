/*
 * Exercises QCUploadData from the task menu in three cases: a manual sync of one module chosen
 * from the sync button's list, the AutoSync timer and button that send all modules, and failures
 * that must leave rows waiting. menu() does the whole setup for user 7 on tab 31 and keeps the
 * ActivityController so that a test can destroy the menu. The server helper reads one value
 * through the stub's h2() connection. Local rows built from MAIN and WAITING count as waiting, and
 * the tests take an empty QCHelper.SyncMod as the sign that a sync has ended.
 */
package com.garbemex.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.QCTestSupport;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.qcop.ko.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCUploadDataTest {
	// Local rows: new and confirmed, so waiting for upload.
	private static final String MAIN = "(MainID, PrjID, TabID, RaisedBy, IntimatedTo, Status, NewRec, Modified, Confirmed) VALUES (";
	/**
	 * Completes MAIN after the MainID: project 1, tab 31, raised by and intimated to user 7,
	 * status 'New', with NewRec 'Yes' and Confirmed 'Yes'.
	 */
	private static final String WAITING = ", 1, 31, 7, 7, 'New', 'Yes', 'N', 'Yes')";
	private SqlServerStub server;
	/**
	 * Kept so that autoSyncTimerAndButtonSendEveryModule can destroy this menu and check that the
	 * timer stops.
	 */
	private ActivityController<QCSelectTasksAct> controller;

	@After
	public void tearDown() {
		server.close();
	}

	/** The checker logs in on tab 31 with these local rows; the task menu opens (AutoSync on: its timer starts). */
	private QCSelectTasksAct menu(boolean autoSync, String... local) throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCTestSupport.loginTo("eng", 0);
		QCTestSupport.local("INSERT INTO tblLocalUserIDTabID (UserID, TabID) VALUES (7, 31)");
		QCTestSupport.local(local);
		// AutoSyncRunning is set to the inverse of the wanted AutoSync before the menu is built.
		// With AutoSync on it is false, and the test then sees a sync run as soon as the menu
		// opens.
		QCHelper.AutoSyncRunning = !autoSync;
		QCHelper.Settings.AutoSync = autoSync ? 1 : 0;
		controller = Robolectric.buildActivity(QCSelectTasksAct.class).setup();
		return controller.get();
	}

	/** The sync button's menu, as the user sees it with AutoSync off. */
	private static ListView syncMenu(QCSelectTasksAct act) {
		// With AutoSync off the button opens a list dialog of modules with their waiting counts;
		// idling the looper lets the dialog show before it is fetched.
		act.findViewById(R.id.btnSyncTask).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	/**
	 * Reads only the first column of the first row, so each query must return a single value.
	 */
	private String server(String query) throws Exception {
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery(query)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void chosenModuleSendsOnlyWaitingRowsInsertOrUpdateThenDownloadsAndRecounts() throws Exception {
		// Of the QA rows, 5 is new and confirmed, 3 is modified and confirmed and 6 is an
		// unconfirmed draft, so the QA entry reads 'QA (2)'. HS has one waiting row.
		QCSelectTasksAct act = menu(false, "INSERT INTO tblQaWorkMain " + MAIN + "5" + WAITING,
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, IntimatedTo, Notes, NewRec, Modified, Confirmed) VALUES (3, 1, 31, 8, 'changed', 'N', 'Yes', 'Yes')",
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Notes, NewRec, Modified, Confirmed) VALUES (6, 1, 31, 'draft', 'Yes', 'N', 'No')",
				"INSERT INTO tblHsWorkMain " + MAIN + "1" + WAITING);
		QCTestSupport.sql(server, "INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, Status, Notes) VALUES (3, 1, 31, 7, 7, 'New', 'old')",
				"INSERT INTO tblHsWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, Status) VALUES (2, 1, 31, 8, 7, 'Open')");
		// Waiting rows are not pending tasks, so the QA badge shows 0 before the sync.
		assertEquals("0", ((TextView) act.findViewById(R.id.btnTaskQaPending)).getText().toString());
		ListView items = syncMenu(act);
		// Item 0 is QA and item 5 is HS, in the dialog's module order.
		assertEquals("QA (2)", items.getItemAtPosition(0).toString());
		assertEquals("HS (1)", items.getItemAtPosition(5).toString());

		shadowOf(items).performItemClick(0);
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		// Row 5 is inserted with NextActionBy 'C'. Row 3 replaces the server's 'old' notes and now
		// goes to user 8 with 'M'. Each write adds an audit row, two in all, and the draft is not
		// sent.
		assertEquals("new row inserted, for the checker", "C", server("SELECT NextActionBy FROM tblQaWorkMain WHERE MainID=5"));
		assertEquals("modified row updates the server's, back to the maker", "changed 8 M",
				server("SELECT CONCAT(Notes, ' ', IntimatedTo, ' ', NextActionBy) FROM tblQaWorkMain WHERE MainID=3"));
		assertEquals("no draft, no duplicate", "2", server("SELECT COUNT(*) FROM tblQaWorkMain"));
		assertEquals("2", server("SELECT COUNT(*) FROM tblQaWorkMainAuditTrail"));
		assertEquals("other module not sent", "1", server("SELECT COUNT(*) FROM tblHsWorkMain"));

		// The download after the upload brings row 5 back as a task for user 7, so the badge
		// recounts to 1; row 3 now belongs to user 8.
		assertEquals("recounted after the download", "1", ((TextView) act.findViewById(R.id.btnTaskQaPending)).getText().toString());
		items = syncMenu(act);
		assertEquals("QA (0)", items.getItemAtPosition(0).toString());
		assertEquals("HS (1)", items.getItemAtPosition(5).toString());
		assertEquals("draft", QCTestSupport.localValue(QCHelper.PathProjectDbQCop, "SELECT Notes FROM tblQaWorkMain WHERE MainID=6"));
		// Local HS still holds only its own waiting row. The server's HS row 2 is not downloaded
		// because only QA was synced.
		assertEquals("only the synced module is downloaded", "1",
				QCTestSupport.localValue(QCHelper.PathProjectDbQCop, "SELECT COUNT(*) FROM tblHsWorkMain"));
	}

	@Test
	public void autoSyncTimerAndButtonSendEveryModule() throws Exception {
		QCSelectTasksAct act = menu(true, "INSERT INTO tblQaWorkMain " + MAIN + "1" + WAITING, "INSERT INTO tblHsWorkMain " + MAIN + "1" + WAITING,
				"INSERT INTO tblNcWorkMain " + MAIN + "1" + WAITING, "INSERT INTO tblMatWorkMain " + MAIN + "1" + WAITING,
				"INSERT INTO tblWpWorkMain " + MAIN + "1" + WAITING,
				"INSERT INTO tblDefects (DfctID, PrjID, TabID, NewRec, Modified, Confirmed) VALUES (1, 1, 31, 'Yes', 'N', 'Yes')",
				"INSERT INTO tblDlr (DlrID, PrjID, TabID, NewRec, Modified, Confirmed) VALUES (1, 1, 31, 'Yes', 'N', 'Yes')");
		// Concatenates seven counts in the order QA, HS, Obs, Defects, Mat, Dlr, Wp, so '2111112'
		// means two QA rows and two Wp rows. The local NC row ends up in tblObsWorkMain.
		String counts = "SELECT CONCAT((SELECT COUNT(*) FROM tblQaWorkMain), (SELECT COUNT(*) FROM tblHsWorkMain), (SELECT COUNT(*) FROM tblObsWorkMain),"
				+ " (SELECT COUNT(*) FROM tblDefects), (SELECT COUNT(*) FROM tblMatWorkMain), (SELECT COUNT(*) FROM tblDlr), (SELECT COUNT(*) FROM tblWpWorkMain))";
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("started with the menu", "1111111", server(counts));

		QCTestSupport.local("INSERT INTO tblQaWorkMain " + MAIN + "2" + WAITING);
		// Moving the main looper's clock on by 30 minutes fires the timer once more, which sends
		// the new QA row 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("again half an hour later", "2111111", server(counts));

		QCTestSupport.local("INSERT INTO tblWpWorkMain " + MAIN + "2" + WAITING);
		// With AutoSync on, the button syncs every module at once instead of opening the list.
		act.findViewById(R.id.btnSyncTask).performClick();
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("the button", "2111112", server(counts));

		// Destroying the menu must stop its timer. Row 3 stays local after another 30 minutes, and
		// a new menu sends it during setup.
		controller.destroy();
		QCTestSupport.local("INSERT INTO tblQaWorkMain " + MAIN + "3" + WAITING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("no timer once the menu is gone", "2111112", server(counts));
		Robolectric.buildActivity(QCSelectTasksAct.class).setup();
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("the next menu starts it again", "3111112", server(counts));
	}

	@Test
	public void failedStatementOrConnectionKeepsRecordsWaiting() throws Exception {
		QCSelectTasksAct act = menu(false, "INSERT INTO tblQaWorkMain " + MAIN + "1" + WAITING);
		// Dropping the server table makes the insert fail, so an error toast appears and QA still
		// shows 1 waiting.
		QCTestSupport.sql(server, "DROP TABLE tblQaWorkMain");
		shadowOf(syncMenu(act)).performItemClick(0);
		QCTestSupport.waitFor(() -> "Some error. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("QA (1)", syncMenu(act).getItemAtPosition(0).toString());

		// A closed server brings the No Internet dialog instead, and the row still waits.
		server.close();
		shadowOf(syncMenu(act)).performItemClick(0);
		QCTestSupport.waitFor(() -> "No Internet".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		assertEquals("QA (1)", syncMenu(act).getItemAtPosition(0).toString());
	}
}
