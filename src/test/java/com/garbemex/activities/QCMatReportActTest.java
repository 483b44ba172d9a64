/*
 * Exercises the material inspection report under Robolectric. loginAsEng seeds a material group
 * with two items and two levels, mat() and sub() write inspection records and their item rows
 * straight into the project SQLite database, and open() reaches the report through the task menu
 * and task screen. Cards are compared as text() strings, so each assertion reads the status,
 * details and trailing buttons of one card. tap(), press() and answer() drive buttons and dialogs,
 * and pause().resume() on the controller reloads the report. Results are checked in the database
 * tables and, after syncMat(), in the card's Queued or Syncd button.
 */
package com.garbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sqlserverstub.SqlServerStub;

@RunWith(RobolectricTestRunner.class)
public class QCMatReportActTest {
	/**
	 * Started by loginAsEng, which every test calls first, and closed in tearDown.
	 */
	private SqlServerStub server;

	@After
	public void tearDown() {
		server.close();
	}

	/** Logs in as eng (uid 7, Checker) on tab 3 with group 5 (items 1, 2) and the levels the records name. */
	private void loginAsEng() throws Exception {
		server = QCTestSupport.startServer();
		QCTestSupport.seedMaster(server);
		QCTestSupport.loginTo("eng", 0);
		QCTestSupport.startedScreens();
		String m = QCHelper.PathMasterDbQCop;
		// Group 5 and its items 1 and 2 go into the master database; the user, tab and level rows
		// go into the project database.
		exec(m, "INSERT INTO tblMatGroup (GroupID, CategoryID, GroupName, SampleFreq) VALUES (5, 1, 'Steel', '1 per 50 MT')");
		exec(m, "INSERT INTO tblMatItem (ItemID, GroupID, ItemName) VALUES (1, 5, 'Grade'), (2, 5, 'Size')");
		exec(null, "INSERT INTO tblLocalUserIDTabID (UserID, TabID) VALUES (7, 3)");
		// The level names make up each card's location line, as in "Tower A->Floor 3".
		exec(null, "INSERT INTO tblLevel1 (Level1ID, level1Name, pid) VALUES (1, 'Tower A', 1)");
		exec(null, "INSERT INTO tblLevel2 (Level2ID, level2Name, Level1ID, pid) VALUES (2, 'Floor 3', 1, 1)");
	}

	/** SQL on that database, the project database when null. */
	private static void exec(String path, String sql) {
		// The project path is read at call time, after login has set it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path == null ? QCHelper.PathProjectDbQCop : path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	private static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		// Returns the first column of the first row; tests use group_concat to read several rows
		// as one string.
		String s = DatabaseUtils.stringForQuery(db, sql, null);
		db.close();
		return s;
	}

	/** Record id of project 1, tab 3, group 5; rest: Status, NextActionBy, RaisedBy, IntimatedTo, ChkdBy, Confirmed. */
	private static void mat(int id, String rest) {
		// Fixed values are project 1, tab 3, group 5, levels 1 and 2, quantity 12.5 MT, notes ok,
		// accepted quantity 0, cycle 1, and NewRec and Modified N. The id also becomes the day of
		// the check date, so it must be a single digit.
		exec(null, "INSERT INTO tblMatWorkMain (MainID, Status, NextActionBy, RaisedBy, IntimatedTo, ChkdBy, Confirmed, PrjID, TabID, GroupID,"
				+ " Level1ID, Level2ID, ChkdDate, VehicleNo, ChallanNo, Quantity, Unit, Spec, Notes, AcceptedQty, Cycle, NewRec, Modified) VALUES ("
				+ id + ", " + rest + ", 1, 3, 5, 1, 2, '2024-05-0" + id + " 10:00', 'MH12', 'CH9', 12.5, 'MT', 'Fe500', 'ok', 0, 1, 'N', 'N')");
	}

	private static void sub(int inspId, int mainId, int itemId, String modified, String status) {
		// Item rows start at cycle 0 and unconfirmed, with the given Modified flag and current
		// status.
		exec(null, "INSERT INTO tblMatWorkSub (InspID, MainID, PrjID, TabID, GroupID, ItemID, Cycle, CurrentStatus, NewRec, Modified, Confirmed) VALUES ("
				+ inspId + ", " + mainId + ", 1, 3, 5, " + itemId + ", 0, '" + status + "', 'N', '" + modified + "', 'No')");
	}

	/** The report as the task menu's button opens it through the task screen. */
	private static ActivityController<QCMatReportAct> open(int button) {
		// Each screen is built from the intent its predecessor started, as the app itself would
		// pass it on.
		QCSelectTasksAct menu = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		menu.findViewById(button).performClick();
		QCTabBarAct task = Robolectric.buildActivity(QCTabBarAct.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The controller is returned so that tests can reload the report with pause().resume().
		return Robolectric.buildActivity(QCMatReportAct.class, shadowOf(task).getNextStartedActivity()).setup();
	}

	/** The task menu's sync of MT (menu item 3), then the report comes back after its download. */
	private static void syncMat(ActivityController<QCMatReportAct> report) throws Exception {
		QCSelectTasksAct menu = Robolectric.buildActivity(QCSelectTasksAct.class).setup().get();
		menu.findViewById(R.id.btnSyncTask).performClick();
		// Runs the click's posted work so that the list dialog is showing.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
		// The sync is done once QCHelper.SyncMod is empty; pausing and resuming then reloads the
		// cards.
		QCTestSupport.waitFor(() -> QCHelper.SyncMod.isEmpty());
		report.pause().resume();
	}

	private static ViewGroup cards(QCMatReportAct act) {
		return (ViewGroup) act.findViewById(R.id.LL_Rpt_MatListMain);
	}

	/** The card whose ID reads 3/id. */
	private static View card(QCMatReportAct act, int id) {
		// The trailing '|' in the prefix keeps 3/1 from matching 3/10; the method returns null
		// when no card has that ID.
		for (int i = 0; i < cards(act).getChildCount(); i++)
			if (text(cards(act).getChildAt(i)).startsWith("3/" + id + "|"))
				return cards(act).getChildAt(i);
		return null;
	}

	/** The visible texts of a view tree, each followed by '|'; disabled buttons in brackets. */
	private static String text(View v) {
		// Hidden subtrees add nothing, so a gone button drops out of the string.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Buttons are TextViews too, so a disabled button shows as [Label].
		if (v instanceof TextView)
			return (v.isEnabled() ? ((TextView) v).getText() : "[" + ((TextView) v).getText() + "]") + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void tap(View v, String label) {
		// Every matching view in the tree is clicked, and then the main looper runs so that
		// dialogs and reloads are in place.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label))
			v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			tap(((ViewGroup) v).getChildAt(i), label);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(int button) {
		// Presses a button of the most recent alert dialog and runs what it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the open dialog's field and presses OK. */
	private static void answer(String input) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(input);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void reportShowsCardsInStatusColoursFiltersAndHomeCloses() throws Exception {
		loginAsEng();
		mat(1, "'New', 'C', 8, 7, 8, 'No'");
		mat(2, "'Approved', 'C', 8, 7, 8, 'No'");
		mat(3, "'Rejected', 'M', 7, 8, 7, 'No'");
		mat(4, "'New', 'C', 8, 9, 8, 'No'");
		QCMatReportAct act = open(R.id.btnTaskMat).get();

		// Record 4 names user 7 neither as raiser nor as intimated user, so it is not shown.
		assertEquals(3, cards(act).getChildCount());
		// The last card is record 1; its raiser and last-updater line shows user 8's name.
		assertEquals("3/1|New|2024-05-01 10:00|Steel|Vehicle: MH12|ChallanNo: CH9|Quantity: 12.5 MT|Spec: Fe500|Raised By: Ravi Das\nLast Updated by: Ravi Das|"
				+ "Latest Notes: ok|Tower A->Floor 3|Accepted Qty: 0.0 MT|Sample Freq : 1 per 50 MT|Confirm|", text(cards(act).getChildAt(2)));
		// Cards run from record 3 down to record 1: Rejected in magenta, Approved in green, New in
		// blue.
		int[] colours = {Color.MAGENTA, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++)
			assertEquals(colours[i], ((TextView) ((ViewGroup) ((ViewGroup) cards(act).getChildAt(i)).getChildAt(0)).getChildAt(1)).getCurrentTextColor());

		Spinner status = (Spinner) act.findViewById(R.id.cmbMatRptStatus);
		// Position 2 of the status filter keeps only Approved records.
		status.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cards(act).getChildCount());
		assertTrue(text(cards(act)).startsWith("3/2|Approved|"));
		// With the Rejected row gone, position 3 finds nothing, and a toast says so.
		exec(null, "DELETE FROM tblMatWorkMain WHERE Status='Rejected'");
		status.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cards(act).getChildCount());
		assertEquals("No Record Found !!", ShadowToast.getTextOfLatestToast());

		((ViewGroup) act.findViewById(R.id.lblMatRptStatus).getParent()).getChildAt(2).performClick();
		// The third child of the status label's parent is the home control, and clicking it closes
		// the report.
		assertTrue(act.isFinishing());
	}

	@Test
	public void pendingButtonShowsTheMenuFilterWithStatusLocked() throws Exception {
		loginAsEng();
		// Record 1 awaits action C from its intimated user 7 and counts as pending; record 2,
		// raised by 7 and waiting on M, does not.
		mat(1, "'New', 'C', 8, 7, 8, 'No'");
		mat(2, "'New', 'M', 7, 8, 7, 'No'");
		QCMatReportAct act = open(R.id.btnTaskMatPending).get();
		assertEquals("Mat_Pending", QCHelper.TaskSelected);
		assertEquals(1, cards(act).getChildCount());
		assertTrue(text(cards(act)).startsWith("3/1|"));
		// The status filter is locked while the pending list is shown.
		assertFalse(act.findViewById(R.id.cmbMatRptStatus).isEnabled());
	}

	@Test
	public void buttonsFollowStatusNextActionConfirmationAndUserKind() throws Exception {
		loginAsEng();
		mat(1, "'New', 'M', 7, 8, 7, 'No'");
		mat(2, "'New', 'C', 8, 7, 8, 'No'");
		mat(3, "'New', 'R', 7, 8, 7, 'No'");
		mat(4, "'New', 'M', 7, 8, 7, 'Yes'");
		mat(5, "'Approved', 'R', 7, 8, 7, 'No'");
		mat(6, "'Approved', 'R', 7, 8, 7, 'Yes'");
		mat(7, "'Rejected', 'M', 7, 8, 7, 'No'");
		mat(8, "'New', 'C', 7, 8, 7, 'No'");
		ActivityController<QCMatReportAct> controller = open(R.id.btnTaskMat);
		QCMatReportAct act = controller.get();
		// Indexed by MainID, with index 0 unused. For a Checker, New records raised by 7 offer
		// Delete and Confirm under M, Delete and a disabled Syncd under R, and Delete and a
		// disabled Queued once confirmed; under C they offer Confirm alone. The unconfirmed
		// Approved record asks for the accepted quantity, and records 6 and 7 show no button.
		String[] expected = {"", "Delete|Confirm|", "Confirm|", "Delete|[Syncd]|", "Delete|[Queued]|", "Enter Net Accepted Qty|", "", "", "Confirm|"};
		for (int id = 1; id <= 8; id++)
			assertTrue(id + ": " + text(card(act, id)), text(card(act, id)).endsWith("Sample Freq : 1 per 50 MT|" + expected[id]));

		// As a Store Keeper, C record 8 shows Syncd instead of Confirm and R record 3 gains
		// Confirm; the new designation takes effect on reload.
		QCHelper.ActiveUser.Designation = "Store Keeper";
		controller.pause().resume();
		assertTrue(text(card(act, 8)).endsWith("|[Syncd]|"));
		assertTrue(text(card(act, 3)).endsWith("|Delete|Confirm|"));

		// A subcontractor supervisor sees Syncd on record 2 once its next action is A and user 7
		// has checked it.
		QCHelper.ActiveUser.Role = "SubContractor";
		QCHelper.ActiveUser.Designation = "Supervisor";
		exec(null, "UPDATE tblMatWorkMain SET NextActionBy='A', ChkdBy=7 WHERE MainID=2");
		controller.pause().resume();
		assertTrue(text(card(act, 2)).endsWith("[Syncd]|"));
	}

	@Test
	public void deleteAsksThenRemovesRecordItemsAndPhotosAndReloads() throws Exception {
		loginAsEng();
		mat(1, "'New', 'M', 7, 8, 7, 'No'");
		mat(2, "'New', 'M', 7, 8, 7, 'No'");
		sub(11, 1, 1, "N", "New");
		sub(12, 1, 2, "N", "New");
		sub(21, 2, 1, "N", "New");
		// Images 1 and 2 belong to record 1's items 11 and 12, and image 3 to record 2's item 21.
		exec(null, "INSERT INTO tblPivotMatImage (ImageID, InspID, PrjID, TabID, ImageName, NewRec) VALUES (1, 11, 1, 3, 'a.jpg', 'N'), (2, 12, 1, 3, 'b.jpg', 'N'), (3, 21, 1, 3, 'c.jpg', 'N')");
		QCMatReportAct act = open(R.id.btnTaskMat).get();

		tap(card(act, 1), "Delete");
		// Cancelling the question keeps both records.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("2", query("SELECT COUNT(*) FROM tblMatWorkMain"));
		tap(card(act, 1), "Delete");
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming removes record 1, its items and their photos, and the report reloads with
		// record 2 alone.
		assertEquals("2", query("SELECT group_concat(MainID) FROM tblMatWorkMain"));
		assertEquals("21", query("SELECT group_concat(InspID) FROM tblMatWorkSub"));
		assertEquals("c.jpg", query("SELECT group_concat(ImageName) FROM tblPivotMatImage"));
		assertEquals(1, cards(act).getChildCount());
		assertNull(card(act, 1));
	}

	@Test
	public void raiserConfirmsWithACommentAndTheRecordIsQueued() throws Exception {
		loginAsEng();
		// Record 1 was raised by user 7 and waits on M, so user 7 confirms it from the card.
		mat(1, "'New', 'M', 7, 8, 8, 'No'");
		sub(11, 1, 1, "N", "New");
		ActivityController<QCMatReportAct> controller = open(R.id.btnTaskMat);
		View card = card(controller.get(), 1);

		tap(card, "Confirm");
		// An empty comment leaves the record unconfirmed, with its notes and cycle unchanged.
		answer("");
		assertEquals("No|ok|1", query("SELECT Confirmed||'|'||Notes||'|'||Cycle FROM tblMatWorkMain"));
		tap(card, "Confirm");
		answer("checked");
		// With a comment, the record is confirmed, takes the comment as notes, moves to cycle 2,
		// and is marked modified and checked by user 7; its item is confirmed at cycle 1.
		assertEquals("Yes|checked|2|Yes|7", query("SELECT Confirmed||'|'||Notes||'|'||Cycle||'|'||Modified||'|'||ChkdBy FROM tblMatWorkMain"));
		assertEquals("Yes|1", query("SELECT Confirmed||'|'||Cycle FROM tblMatWorkSub"));
		controller.pause().resume();
		assertTrue(text(card(controller.get(), 1)).endsWith("[Queued]|"));
		// A server copy of record 1 with the same keys; after the sync the card shows Syncd
		// instead of Queued.
		QCTestSupport.sql(server, "INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, GroupID, RaisedBy, IntimatedTo, Status, NextActionBy) VALUES (1, 1, 3, 5, 7, 8, 'New', 'M')");
		syncMat(controller);
		assertTrue(text(card(controller.get(), 1)).endsWith("[Syncd]|"));
	}

	@Test
	public void otherUserConfirmsOnlyWhenAllItemsAreAttendedThroughTheConfirmScreen() throws Exception {
		loginAsEng();
		// Record 1 was raised by user 8 and waits on C from user 7, so its Confirm requires every
		// item to be attended.
		mat(1, "'New', 'C', 8, 7, 8, 'No'");
		sub(11, 1, 1, "Yes", "Accepted");
		sub(12, 1, 2, "N", "New");
		ActivityController<QCMatReportAct> controller = open(R.id.btnTaskMat);
		QCMatReportAct act = controller.get();

		tap(card(act, 1), "Confirm");
		// With item 12 still New, a toast appears and no screen opens.
		assertEquals("All items must be attended", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		// With item 12 closed, both items count as attended, and Confirm opens the confirm screen.
		exec(null, "UPDATE tblMatWorkSub SET CurrentStatus='Closed' WHERE InspID=12");
		tap(card(act, 1), "Confirm");
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCMatConfirmAct.class.getName(), next.getComponent().getClassName());

		QCMatConfirmAct confirm = Robolectric.buildActivity(QCMatConfirmAct.class, next).setup().get();
		tap(confirm.getWindow().getDecorView(), "Confirm");
		// The confirm screen refuses empty notes.
		assertEquals("No", query("SELECT Confirmed FROM tblMatWorkMain"));
		((EditText) confirm.findViewById(R.id.txtMatConfirmNotes)).setText("received");
		tap(confirm.getWindow().getDecorView(), "Confirm");
		assertTrue(confirm.isFinishing());
		// Confirming with notes finishes the screen, sets the notes and cycle 2, confirms both
		// items and writes the notes to the audit trail.
		assertEquals("Yes|received|2", query("SELECT Confirmed||'|'||Notes||'|'||Cycle FROM tblMatWorkMain"));
		assertEquals("Yes,Yes", query("SELECT group_concat(Confirmed) FROM tblMatWorkSub"));
		assertEquals("received", query("SELECT Notes FROM tblMatWorkMainAuditTrail"));
		controller.pause().resume();
		assertTrue(text(card(act, 1)).endsWith("[Queued]|"));
		QCTestSupport.sql(server, "INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, GroupID, RaisedBy, IntimatedTo, Status, NextActionBy) VALUES (1, 1, 3, 5, 8, 7, 'New', 'C')");
		syncMat(controller);
		assertTrue(text(card(controller.get(), 1)).endsWith("[Syncd]|"));
	}

	@Test
	public void netAcceptedQuantityAboveZeroIsStoredAndConfirms() throws Exception {
		loginAsEng();
		mat(1, "'Approved', 'R', 7, 8, 7, 'No'");
		ActivityController<QCMatReportAct> controller = open(R.id.btnTaskMat);
		View card = card(controller.get(), 1);
		// Empty, zero and negative input are each refused, leaving quantity, confirmation and
		// cycle as they were.
		for (String wrong : new String[]{"", "0", "-2"}) {
			tap(card, "Enter Net Accepted Qty");
			answer(wrong);
		}
		assertEquals("0.0|No|1", query("SELECT AcceptedQty||'|'||Confirmed||'|'||Cycle FROM tblMatWorkMain"));
		tap(card, "Enter Net Accepted Qty");
		answer("11.5");
		// A positive quantity is stored, confirms the record at cycle 2 and marks it modified.
		assertEquals("11.5|Yes|2|Yes", query("SELECT AcceptedQty||'|'||Confirmed||'|'||Cycle||'|'||Modified FROM tblMatWorkMain"));
		controller.pause().resume();
		// Once confirmed, the card offers no button and shows the new accepted quantity.
		assertTrue(text(card(controller.get(), 1)).endsWith("Accepted Qty: 11.5 MT|Sample Freq : 1 per 50 MT|"));
	}

	@Test
	public void tappingAnOpenableCardShowsItsItemsWhichAreSavedAndTheReportReloads() throws Exception {
		loginAsEng();
		mat(1, "'New', 'C', 8, 7, 8, 'No'");
		sub(11, 1, 1, "N", "New");
		sub(12, 1, 2, "N", "New");
		ActivityController<QCMatReportAct> controller = open(R.id.btnTaskMat);
		QCMatReportAct act = controller.get();
		// Record 1 waits on C from user 7, so tapping the card opens its items.
		card(act, 1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(QCMatInspectionSubAct.class.getName(), next.getComponent().getClassName());

		QCMatInspectionSubAct subAct = Robolectric.buildActivity(QCMatInspectionSubAct.class, next).setup().get();
		String items = text(subAct.findViewById(R.id.LL_MatSubList));
		assertTrue(items, items.startsWith("Grade|Current Status: New|"));
		// Row 1 is item 2; position 1 of its spinner sets that item to Accepted.
		ViewGroup list = (ViewGroup) subAct.findViewById(R.id.LL_MatSubList);
		((Spinner) ((ViewGroup) list.getChildAt(1)).getChildAt(2)).setSelection(1);
		// A record added before saving only shows up if the report reloads on return.
		mat(2, "'New', 'C', 8, 7, 8, 'No'");
		tap(subAct.getWindow().getDecorView(), "Save");
		assertTrue(subAct.isFinishing());
		assertTrue(QCHelper.ReturnFromMatSub);
		// Only the changed item is marked modified and checked by user 7; the untouched one keeps
		// a null checker, read here as 0.
		assertEquals("New|N|0,Accepted|Yes|7", query("SELECT group_concat(CurrentStatus||'|'||Modified||'|'||IFNULL(ChkdBy, 0)) FROM tblMatWorkSub"));
		controller.pause().resume();
		// The return flag made the resumed report reload, which picked up record 2, and the resume
		// cleared the flag.
		assertEquals(2, cards(act).getChildCount());
		assertFalse(QCHelper.ReturnFromMatSub);
	}

	@Test
	public void onlyCardsTheRulesAllowOpenTheItems() throws Exception {
		loginAsEng();
		mat(1, "'New', 'M', 7, 8, 7, 'No'");
		mat(2, "'Rejected', 'M', 7, 8, 7, 'No'");
		mat(3, "'Rejected', 'C', 7, 8, 7, 'No'");
		mat(4, "'New', 'C', 8, 7, 8, 'Yes'");
		mat(5, "'New', 'M', 8, 7, 7, 'No'");
		mat(6, "'Rejected', 'M', 8, 7, 7, 'No'");
		QCMatReportAct act = open(R.id.btnTaskMat).get();
		String opened = "";
		for (int id = 1; id <= 6; id++) {
			// getNextStartedActivity also pops the intent, so each round sees only its own click.
			card(act, id).performClick();
			if (shadowOf(act).getNextStartedActivity() != null)
				opened += id;
		}
		// Only the Rejected records 2 and 6, both waiting on M, open their items; record 3,
		// Rejected but waiting on C, and records 1, 4 and 5, all New, do not.
		assertEquals("26", opened);
	}
}
