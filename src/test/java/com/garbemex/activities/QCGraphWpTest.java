/*
 * Drives the work-permit dashboard against a stub SQL Server under Robolectric, checking the
 * counts that its status pie and its contractor and tower bar charts draw, and what tapping a bar
 * segment opens. setUp seeds the permits and logs in. dashboard() takes the task menu through its
 * first download to the chart choices, and chart() opens one choice and waits for its data. tap()
 * turns a label and a stack index into a screen point, which report() follows into the report
 * screen or the message. Toasts and dialogs are read through Robolectric's shadow records, which
 * message() clears after each read.
 */
package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbemex.QCTestSupport;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TreeMap;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCGraphWpTest {
	/**
	 * Started anew for each test in setUp and closed in tearDown.
	 */
	private SqlServerStub server;

	/** Permits of project 1 (contractors ACME 3 and BOLT 4, towers T1 11 and T2 12) and one of project 2. */
	@Before
	public void setUp() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		// Adds contractor 4 and towers 11 and 12 under project 1; the mapping row carries the tab
		// ID 44 that dashboard() waits to see in the settings.
		QCTestSupport.sql(server,
				"INSERT INTO tblCompany VALUES (4, 'BOLT', 'Bolt Ltd')",
				"INSERT INTO tblLevel2 VALUES (11, 'T1', 1, 1)",
				"INSERT INTO tblLevel2 VALUES (12, 'T2', 1, 1)",
				"INSERT INTO tblUserTabIDMapping VALUES (7, 44, 'N', '')");
		// Each string fills MainID, PrjID, Level2ID, Contractor and Status in that order; ten
		// permits belong to project 1 and permit 11 to project 2, so it must stay out of every
		// count below.
		String[] permits = {"1, 1, 11, 3, 'Closed'", "2, 1, 11, 3, 'New'", "3, 1, 12, 3, 'New'", "4, 1, 12, 4, 'New'",
				"5, 1, 11, 4, 'Re-Open'", "6, 1, 12, 4, 'Re-Open'", "7, 1, 12, 3, 'Open'", "8, 1, 11, 4, 'Issued'",
				"9, 1, 12, 4, 'Rejected'", "10, 1, 11, 3, 'RequestForClosure'", "11, 2, 11, 4, 'New'"};
		for (String p : permits)
			QCTestSupport.sql(server, "INSERT INTO tblWpWorkMain (MainID, PrjID, Level2ID, Contractor, Status, Notes) VALUES (" + p + ", 'n')");
		QCTestSupport.loginTo("eng", 0);
		QCTestSupport.startedScreens();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** The task menu, after the first full download that its new tab ID starts, then its dashboard button. */
	private Graphoptions dashboard() throws Exception {
		QCSelectTasksAct menu = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		// Waiting for tab ID 44 makes sure the menu has started the download screen before its
		// intent is popped.
		QCTestSupport.waitFor(() -> QCHelper.Settings.TabID == 44);
		// The download runs in the started task screen and is finished once QCHelper.SyncMod is
		// empty.
		Robolectric.buildActivity(QCTabBarAct.class, shadowOf(menu).getNextStartedActivity()).setup();
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		menu.findViewById(R.id.btnTaskDb).performClick();
		return (Graphoptions) started(menu);
	}

	/**
	 * Pops the next intent that from started and builds the named activity through setup with that
	 * intent; callers make sure one was started, as report() does by peeking first.
	 */
	private static Activity started(Activity from) throws Exception {
		Intent in = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
	}

	/**
	 * Index-th child of the layout root: on the choices screen indexes 0 to 2 are the three
	 * charts, and on a chart screen 0 is the home control and 1 is the chart itself.
	 */
	private static View child(Activity act, int index) {
		return ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	/** Opens chart 0 (status), 1 (contractor) or 2 (tower) and waits until it is drawn. */
	private static Activity chart(Graphoptions options, int choice) throws Exception {
		child(options, choice).performClick();
		// Picking a chart closes the choices screen.
		assertTrue(options.isFinishing());
		Activity act = started(options);
		View chart = child(act, 1);
		// Data arrives after the screen is set up, so this waits until the chart has it; choice 0
		// is a PieChart and the others are BarCharts.
		QCTestSupport.waitFor(() -> chart instanceof PieChart ? ((PieChart) chart).getData() != null : ((BarChart) chart).getData() != null);
		return act;
	}

	/** The first toast or dialog message from now on. */
	private static String message() throws Exception {
		QCTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		// When both are present, the toast wins.
		String text = ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast()
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Clearing both means the next call waits for a new message rather than returning this
		// one.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		return text;
	}

	/** Taps the middle of segment seg of the bar labelled label, as BarChart's comment lays it out. */
	private static void tap(Activity act, String label, int seg) {
		BarChart chart = (BarChart) child(act, 1);
		// Coordinates need a laid-out chart; a zero width would put every tap at x 0.
		assertTrue(chart.getWidth() > 0);
		BarData d = chart.getData();
		// Labels are matched through the axis formatter on the floored x, the same way bars() keys
		// them.
		for (BarEntry e : d.getDataSet().getEntries())
			if (chart.getXAxis().getValueFormatter().getFormattedValue((float) Math.floor(e.getX())).equals(label)) {
				// The x axis spans half a bar beyond the first and last entries: bars at x 0 and 1
				// give lo -0.5 and range 2, so bar 1's centre lies at 0.75 of the width.
				float lo = d.getXMin() - 0.5f, range = d.getXMax() + 0.5f - lo, below = 0;
				// The bottom 33 dp are taken off as the band below the plot, leaving h for the
				// values.
				float h = chart.getHeight() - 33 * chart.getResources().getDisplayMetrics().density;
				// Sums the stacked values under the wanted segment; for ACME's [1, 2, 0, 1, ...]
				// and seg 3, below is 3.
				for (int k = 0; k < seg; k++)
					below += e.getYVals()[k];
				// y counts down from the top, so the segment's middle (below plus half its own
				// value) is scaled by the largest y value and subtracted from h.
				float x = (e.getX() - lo) / range * chart.getWidth(), y = h - (below + e.getYVals()[seg] / 2) / d.getYMax() * h;
				long t = SystemClock.uptimeMillis();
				// A down and an up at one point, 50 ms apart, form the tap that the chart reacts
				// to.
				chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		// No entry has that label.
		throw new AssertionError("no bar " + label);
	}

	/** Each bar's stacked counts, by its label. */
	private static String bars(Activity act) {
		BarChart chart = (BarChart) child(act, 1);
		// TreeMap orders the output by label, so ACME comes before BOLT and T1 before T2 whatever
		// order the entries have.
		TreeMap<String, String> bars = new TreeMap<>();
		for (BarEntry e : chart.getData().getDataSet().getEntries())
			bars.put(chart.getXAxis().getValueFormatter().getFormattedValue((float) Math.floor(e.getX())), Arrays.toString(e.getYVals()));
		return bars.toString();
	}

	/** Taps a segment: Closed gives its toast only; any other the title and rows of the report it opens. */
	private static String report(Activity act, String label, int seg, Class<?> reportClass) throws Exception {
		tap(act, label, seg);
		// Segment 0 is Closed in every stack; the appended marker makes a test that expects just
		// "Closed" also fail if a report opened.
		if (seg == 0)
			return message() + (shadowOf(act).getNextStartedActivity() == null ? "" : " opened a report");
		// peek leaves the intent in place for started() to pop.
		QCTestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Activity rep = started(act);
		assertEquals(reportClass, rep.getClass());
		StringBuilder sb = new StringBuilder(((TextView) rep.findViewById(R.id.lblOnlineReport)).getText());
		ViewGroup rows = rep.findViewById(R.id.llOnlineReport);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Splitting a row on " - " gives, for example, "Permit 2" and "New"; only those first
			// two parts are kept.
			String[] row = ((TextView) rows.getChildAt(i)).getText().toString().split(" - ");
			sb.append("; ").append(row[0]).append(' ').append(row[1]);
		}
		return sb.toString();
	}

	@Test
	public void dashboardButtonOpensTheThreeChoicesAndEachChartsHomeReturnsToThem() throws Exception {
		Graphoptions options = dashboard();
		// The three choices are the only children of their parent.
		assertEquals(3, ((ViewGroup) child(options, 0).getParent()).getChildCount());
		for (int choice = 0; choice < 3; choice++) {
			Activity act = chart(options, choice);
			// Home on each chart finishes it and starts a fresh choices screen, which the next
			// round uses.
			child(act, 0).performClick();
			assertTrue(act.isFinishing());
			options = (Graphoptions) started(act);
		}
	}

	@Test
	public void pieCountsEachStatusOfTheProjectWithTheTotalInTheCentre() throws Exception {
		PieChart pie = (PieChart) child(chart(dashboard(), 0), 1);
		StringBuilder slices = new StringBuilder();
		for (PieEntry e : pie.getData().getDataSet().getEntries())
			slices.append(e.getLabel()).append('=').append((int) e.getValue()).append(' ');
		// Re-Open permits are labelled ReOpen here; the ten permits of project 1 split 1, 3, 2, 1,
		// 1, 1, 1, and permit 11 of project 2 is left out.
		assertEquals("Closed=1 New=3 ReOpen=2 Open=1 Issued=1 Rejected=1 RequestForClosure=1 ", slices.toString());
		// The centre shows the total of the same ten permits.
		assertEquals("10", pie.getCenterText());
	}

	@Test
	public void contractorBarsAndEachSegmentsPermitsOfThatContractor() throws Exception {
		Activity act = chart(dashboard(), 1);
		Class<?> rep = QCGraphWpOnlineReport_Contractor.class;
		// Segments follow the pie's status order: ACME (3) holds permits 1 Closed, 2 and 3 New, 7
		// Open and 10 RequestForClosure, giving [1, 2, 0, 1, 0, 0, 1], while BOLT's New count is 1
		// because its project 2 permit is left out.
		assertEquals("{ACME=[1.0, 2.0, 0.0, 1.0, 0.0, 0.0, 1.0], BOLT=[0.0, 1.0, 2.0, 0.0, 1.0, 1.0, 0.0]}", bars(act));
		assertEquals("Closed", report(act, "ACME", 0, rep));
		assertEquals("Work permits: ACME - New; Permit 2 New; Permit 3 New", report(act, "ACME", 1, rep));
		assertEquals("Work permits: ACME - Open; Permit 7 Open", report(act, "ACME", 3, rep));
		assertEquals("Work permits: ACME - RequestForClosure; Permit 10 RequestForClosure", report(act, "ACME", 6, rep));
		assertEquals("Work permits: BOLT - New; Permit 4 New", report(act, "BOLT", 1, rep));
		// Report titles keep the status as stored, with the hyphen in Re-Open.
		assertEquals("Work permits: BOLT - Re-Open; Permit 5 Re-Open; Permit 6 Re-Open", report(act, "BOLT", 2, rep));
		assertEquals("Work permits: BOLT - Issued; Permit 8 Issued", report(act, "BOLT", 4, rep));
		assertEquals("Work permits: BOLT - Rejected; Permit 9 Rejected", report(act, "BOLT", 5, rep));
	}

	@Test
	public void towerBarsAndEachSegmentsPermitsOfThatTower() throws Exception {
		Activity act = chart(dashboard(), 2);
		Class<?> rep = QCGraphWpOnlineReport_Tower.class;
		// T1 (11) holds permits 1, 2, 5, 8 and 10, one each of Closed, New, Re-Open, Issued and
		// RequestForClosure; T2 (12) holds 3 and 4 New, 6 Re-Open, 7 Open and 9 Rejected.
		assertEquals("{T1=[1.0, 1.0, 1.0, 0.0, 1.0, 0.0, 1.0], T2=[0.0, 2.0, 1.0, 1.0, 0.0, 1.0, 0.0]}", bars(act));
		assertEquals("Closed", report(act, "T1", 0, rep));
		assertEquals("Work permits: T1 - New; Permit 2 New", report(act, "T1", 1, rep));
		assertEquals("Work permits: T1 - Re-Open; Permit 5 Re-Open", report(act, "T1", 2, rep));
		assertEquals("Work permits: T1 - Issued; Permit 8 Issued", report(act, "T1", 4, rep));
		assertEquals("Work permits: T1 - RequestForClosure; Permit 10 RequestForClosure", report(act, "T1", 6, rep));
		assertEquals("Work permits: T2 - New; Permit 3 New; Permit 4 New", report(act, "T2", 1, rep));
		assertEquals("Work permits: T2 - Open; Permit 7 Open", report(act, "T2", 3, rep));
		assertEquals("Work permits: T2 - Rejected; Permit 9 Rejected", report(act, "T2", 5, rep));
	}

	@Test
	public void failingQueryAndUnreachableServerShowTheirMessages() throws Exception {
		// Both charts are drawn while the table still exists, so only the segment taps and the
		// reopened charts meet the failure.
		Activity contractor = chart(Robolectric.buildActivity(Graphoptions.class).setup().get(), 1);
		Activity tower = chart(Robolectric.buildActivity(Graphoptions.class).setup().get(), 2);
		// Dropping the table makes the queries fail on the first pass; closing the server at the
		// end of that pass leaves the second pass with no server to reach.
		QCTestSupport.sql(server, "DROP TABLE tblWpWorkMain");
		// Clears earlier dialogs so that message() cannot pick up one shown before the failure.
		ShadowAlertDialog.reset();
		for (String text : new String[]{"Some error. Please try again.", "No Wi-Fi or Internet connected! Please check and try again"}) {
			for (Activity act : new Activity[]{contractor, tower}) {
				tap(act, act == contractor ? "BOLT" : "T2", 1);
				// Clears toasts raised up to the tap, so that message() returns what the failed
				// load shows.
				ShadowToast.reset();
				assertEquals(text, message());
				// A failed tap opens no report.
				assertNull(shadowOf(act).getNextStartedActivity());
			}
			// Each of the three charts, opened from a fresh choices screen, shows the same
			// message.
			for (int choice = 0; choice < 3; choice++) {
				Graphoptions options = Robolectric.buildActivity(Graphoptions.class).setup().get();
				child(options, choice).performClick();
				started(options);
				assertEquals(text, message());
			}
			server.close();
		}
	}
}
