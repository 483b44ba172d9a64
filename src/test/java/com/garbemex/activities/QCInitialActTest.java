package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garbemex.QCTestSupport;
import com.garbemex.classes.QCHelper;
import com.garbemex.tables.tblUsersArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCInitialActTest {
	private SqlServerStub server;
	private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Before
	public void setUp() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
	}

	@After
	public void tearDown() {
		if (server != null)
			server.close();
	}

	/** Starts the launcher, grants storage as the user would and waits for what the start opens. */
	private ActivityController<QCInitialAct> start() throws Exception {
		ActivityController<QCInitialAct> controller = Robolectric.buildActivity(QCInitialAct.class).setup();
		QCInitialAct act = controller.get();
		QCTestSupport.waitFor(() -> shadowOf(act).getLastRequestedPermission() != null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		act.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		return controller;
	}

	private Intent waitForLogin(QCInitialAct act) throws Exception {
		QCTestSupport.waitFor(() -> act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCLoginAct.class.getName(), next.getComponent().getClassName());
		assertNull("the login screen opens once", shadowOf(act).getNextStartedActivity());
		return next;
	}

	private String serverDbName() throws Exception {
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT DbName FROM tblDbNames WHERE DeviceID='dev-1'")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void firstStartMakesMasterDatabaseDownloadsAndOpensLoginOnce() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCInitialAct act = start().get();
		waitForLogin(act);

		String name = serverDbName();
		assertTrue(name, name.matches("OCop_\\d{14}\\.db"));
		assertEquals(name, QCHelper.mDbName);
		assertTrue(new File(QCHelper.PathDatabase, name).exists());
		tblUsersArrayList users = new tblUsersArrayList(act);
		users.open();
		users.querySelectAll();
		users.close();
		assertEquals(2, users.size());
	}

	@Test
	public void deviceWithServerRowButNoLocalDatabaseGetsItsRowUpdated() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCTestSupport.sql(server, "INSERT INTO tblDbNames VALUES ('dev-1', 'OCop_old.db')");
		waitForLogin(start().get());

		String name = serverDbName();
		assertTrue(name, name.matches("OCop_\\d{14}\\.db"));
		try (Connection c = server.h2(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tblDbNames")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void unreachableServerShowsNoInternetAndTryAgainRunsTheStart() throws Exception {
		int port = QCTestSupport.freePort();
		QCTestSupport.pointAt(port);
		QCInitialAct act = start().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(act).getNextStartedActivity());

		server = QCTestSupport.startServer(port);
		QCTestSupport.seedMaster(server);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForLogin(act);
	}
}
