/*
 * Checks QCDownloadData through the screens that trigger it: a new tab's full download for an
 * engineer and for a subcontractor, and the project list refresh at login. Each test starts a
 * SqlServerStub into the field that tearDown closes. The photo tests also start a local HTTP
 * server, put its URL into the qcop.photo.url property and use its request log to see which images
 * were fetched. Tests wait on QCHelper fields (Settings.TabID, SyncMod) and on dialogs, because
 * the work ends after the activity calls return.
 */
package com.garbemex.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.garbemex.QCTestSupport;
import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCLoginAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCDownloadDataTest {
	private SqlServerStub server;
	private HttpServer photos;

	@After
	public void tearDown() {
		server.close();
		// Only the photo tests create the HTTP server, so the field can still be null here.
		if (photos != null)
			photos.stop(0);
	}

	/** Serves QCop.Client/DfctImages/1/a.jpg and b.jpg and notes each request. */
	private List<String> servePhotos() throws Exception {
		// The files are laid out under a temporary root so that each request path maps directly
		// onto a file below it.
		File root = Files.createTempDirectory("photos").toFile();
		File dir = new File(root, "QCop.Client/DfctImages/1");
		dir.mkdirs();
		Files.write(new File(dir, "a.jpg").toPath(), "A".getBytes());
		Files.write(new File(dir, "b.jpg").toPath(), "B".getBytes());
		// A CopyOnWriteArrayList, because the handler adds to it on the HTTP server's threads
		// while the test reads it on its own.
		List<String> asked = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		photos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		photos.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			byte[] body = Files.readAllBytes(new File(root, ex.getRequestURI().getPath()).toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		photos.start();
		System.setProperty("qcop.photo.url", "http://127.0.0.1:" + photos.getAddress().getPort() + "/QCop.Client/DfctImages/");
		return asked;
	}

	/** The task menu gets this new tab ID from the server and its task screen runs the full download. */
	private static void newTabDownload(int tab) throws Exception {
		QCSelectTasksAct menu = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		// The menu first claims the tab from tblUserTabIDMapping. Its next started activity is the
		// task screen, whose setup begins the download, and an emptied SyncMod marks the
		// download's end.
		QCTestSupport.waitFor(() -> QCHelper.Settings.TabID == tab);
		Robolectric.buildActivity(QCTabBarAct.class, shadowOf(menu).getNextStartedActivity()).setup();
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	@Test
	public void newTabsFullDownloadTakesThisUsersProjectDataAndOnlyMissingPhotos() throws Exception {
		server = QCTestSupport.startServer();
		List<String> asked = servePhotos();
		QCTestSupport.seedMaster(server);
		QCTestSupport.loginTo("eng", 0);
		// The server data mixes this user's rows with others: level 12 is in project 2, QA row 3
		// is addressed to user 8, and image b.jpg is also placed on the device below.
		QCTestSupport.sql(server, "INSERT INTO tblUserTabIDMapping VALUES (7, 31, 'N', '')",
				"INSERT INTO tblLevel1 VALUES (11, 'Tower A', 1)",
				"INSERT INTO tblLevel1 VALUES (12, 'Other project', 2)",
				"INSERT INTO tblChkListCategory VALUES (5, 'Concrete')",
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, Status) VALUES (2, 1, 31, 8, 7, 'New')",
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, Status) VALUES (3, 1, 31, 8, 8, 'New')",
				"INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID) VALUES (2, 4, 1, 31)",
				"INSERT INTO tblPivotChkListImage (ImageID, InspID, PrjID, TabID, ImageName) VALUES (1, 4, 1, 31, 'a.jpg')",
				"INSERT INTO tblPivotChkListImage (ImageID, InspID, PrjID, TabID, ImageName) VALUES (2, 4, 1, 31, 'b.jpg')");
		// Local QA row 9 is confirmed and waiting for upload and row 8 is not, so the full
		// download keeps 9 and replaces 8.
		QCTestSupport.local("INSERT INTO tblPivotChkListImage (ImageID, InspID, PrjID, TabID, ImageName) VALUES (2, 4, 1, 31, 'b.jpg')",
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, NewRec, Modified, Confirmed) VALUES (9, 1, 31, 'Yes', 'N', 'Yes')",
				"INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, NewRec, Modified, Confirmed) VALUES (8, 1, 31, 'N', 'N', 'No')");
		newTabDownload(31);

		String project = QCHelper.PathProjectDbQCop;
		assertEquals("Tower A", QCTestSupport.localValue(project, "SELECT group_concat(level1Name) FROM tblLevel1"));
		assertEquals("Concrete", QCTestSupport.localValue(QCHelper.PathMasterDbQCop, "SELECT CategoryName FROM tblChkListCategory"));
		assertEquals("ACME", QCTestSupport.localValue(project, "SELECT compCode FROM tblCompany"));
		// Server row 3, addressed to user 8, is not taken and local row 8 is gone. That leaves 2
		// from the server and the waiting 9.
		assertEquals("this user's, and the waiting one", "2,9",
				QCTestSupport.localValue(project, "SELECT group_concat(MainID) FROM (SELECT MainID FROM tblQaWorkMain ORDER BY MainID)"));
		// The max IDs follow the server tables, not the rows kept: QA MainID 3 even though row 3
		// stayed on the server, sub InspID 4 and image ID 2.
		assertEquals("3 4 2", QCTestSupport.localValue(project, "SELECT QaMaxID || ' ' || QaSubMaxID || ' ' || QaImgMaxID FROM tblLocalMaxIDs WHERE TabID=31"));
		// b.jpg is already recorded locally, so only a.jpg is requested, and it is saved under the
		// project's Photos folder.
		assertEquals("b.jpg is on the device already", List.of("/QCop.Client/DfctImages/1/a.jpg"), asked);
		assertEquals("A", new String(Files.readAllBytes(new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/a.jpg").toPath())));

		// Dropping a table makes one download query fail. A fresh task screen with GoForDownload
		// set must then show the No Internet dialog and leave no progress dialog open.
		QCTestSupport.sql(server, "DROP TABLE tblPivotChkListImage");
		QCHelper.GoForDownload = true;
		Robolectric.buildActivity(QCTabBarAct.class).setup();
		QCTestSupport.waitFor(() -> "No Internet".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		assertTrue("a failed query is no success", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void subcontractorGetsThePhotosOfDefectsReassignedToThem() throws Exception {
		server = QCTestSupport.startServer();
		List<String> asked = servePhotos();
		QCTestSupport.seedMaster(server);
		QCTestSupport.loginTo("con", 0);
		// Defect 1 is intimated to user 7 but reassigned to user 8, and its photo a.jpg is
		// expected to be fetched for this subcontractor.
		QCTestSupport.sql(server, "INSERT INTO tblUserTabIDMapping VALUES (8, 32, 'N', '')",
				"INSERT INTO tblDefects (DfctID, PrjID, TabID, RaisedBy, IntimatedTo, ReAssignedTo, Status) VALUES (1, 1, 32, 7, 7, 8, 'Open')",
				"INSERT INTO tblPivotSnagImage (ImageID, DfctID, PrjID, TabID, ImageName) VALUES (1, 1, 1, 32, 'a.jpg')");
		newTabDownload(32);

		assertEquals("1", QCTestSupport.localValue(QCHelper.PathProjectDbQCop, "SELECT group_concat(DfctID) FROM tblDefects"));
		assertEquals(List.of("/QCop.Client/DfctImages/1/a.jpg"), asked);
	}

	@Test
	public void projectListRefreshStoresTheServersProjectsOrShowsNoInternet() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCInitialAct initial = QCTestSupport.launch();
		QCTestSupport.waitFor(initial::isFinishing);
		// The server's project list changes after the first launch, so the login screen's refresh
		// must replace the stored list: PID 2 goes and PID 3 comes in.
		QCTestSupport.sql(server, "DELETE FROM tblProject WHERE PID=2", "INSERT INTO tblProject VALUES (3, 'Hill Top')");

		QCLoginAct login = QCTestSupport.openLogin();
		assertEquals("Tower Park,Hill Top", QCTestSupport.localValue(QCHelper.PathMasterDbQCop,
				"SELECT group_concat(ProjectName) FROM (SELECT ProjectName FROM tblProject ORDER BY PID)"));

		server.close();
		// With the server closed, a second refresh is started directly. The dialog it opens is
		// captured before the wait, so the test can check it is dismissed once No Internet shows.
		new QCDownloadData(login, true).TryConnectToCentralServer();
		Dialog again = ShadowDialog.getLatestDialog();
		QCTestSupport.waitFor(() -> "No Internet".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		assertFalse(again.isShowing());
	}
}
