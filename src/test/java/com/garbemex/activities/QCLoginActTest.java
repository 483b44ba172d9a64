/*
 * Checks the login screen against a stub SQL Server whose master data, loaded by a completed start
 * screen, holds user eng with a project mapping and user idle with none. signIn fills both fields,
 * presses Login and runs the main looper, so the toast and the project spinner are in place before
 * the asserts. Only Go, after a good sign-in, opens the task menu and sets the active user,
 * project and mapping.
 */
package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbemex.QCTestSupport;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCLoginActTest {
	private SqlServerStub server;
	private QCLoginAct act;

	@Before
	public void setUp() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		// A Checker with no mapped project, used for that refusal.
		QCTestSupport.sql(server, "INSERT INTO tblUsers VALUES (9, 'idle', 'pw', 'Meena', 'Iyer', 'Site Engineer', 'Checker')");
		QCInitialAct initial = QCTestSupport.launch();
		QCTestSupport.waitFor(() -> initial.isFinishing());
		QCTestSupport.startedScreens();
		act = QCTestSupport.openLogin();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private void signIn(String login, String password) {
		((EditText) act.findViewById(R.id.txtLoginName)).setText(login);
		((EditText) act.findViewById(R.id.txtPassword)).setText(password);
		act.findViewById(R.id.btnLogin).performClick();
		// Runs the login's posted work before the test reads the screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void userSignsInPicksAMappedProjectAndReachesTheTaskMenu() {
		signIn("eng", "pw");
		Spinner projects = (Spinner) act.findViewById(R.id.cmbProject);
		assertEquals("only the project the mapping allows", 1, projects.getCount());
		assertEquals("Tower Park", projects.getItemAtPosition(0).toString());

		act.findViewById(R.id.btnGo).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCSelectTasksAct.class.getName(), next.getComponent().getClassName());
		assertEquals("eng", QCHelper.ActiveUser.LoginName);
		assertEquals(1, QCHelper.ActiveProject.PID);
		assertEquals(1, QCHelper.ActiveMapping.PrjID);
		assertTrue(new File(QCHelper.PathProjectDbQCop).exists());
		// The project database lives in a folder named after project 1.
		assertTrue(QCHelper.PathProjectDbQCop.contains("/Project_Id_1/"));
	}

	@Test
	public void wrongOrEmptyInputOrNoMappedProjectIsRefusedAndNothingOpens() {
		// Each row gives a login name, a password and the expected toast.
		String[][] refused = {{"eng", "nope", "Invalid login name or password."}, {"", "pw", "Please enter login name and password."},
				{"idle", "pw", "No project is mapped to this user."}};
		for (String[] attempt : refused) {
			// A good sign-in first shows the spinner and Go, so each refusal must hide them again.
			signIn("eng", "pw");
			signIn(attempt[0], attempt[1]);
			assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, act.findViewById(R.id.cmbProject).getVisibility());
			assertEquals(View.GONE, act.findViewById(R.id.btnGo).getVisibility());
			// Go is pressed though hidden; the count after the loop shows that nothing was
			// started.
			act.findViewById(R.id.btnGo).performClick();
		}
		assertEquals(0, QCTestSupport.startedScreens().size());
		// Go never started anything, so no user became active.
		assertNull(QCHelper.ActiveUser);
	}
}
