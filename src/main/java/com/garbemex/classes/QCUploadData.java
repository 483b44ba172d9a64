/*
 * Pushes rows waiting in the project's SQLite database to the central SQL Server over a jTDS JDBC
 * connection, then hands over to QCDownloadData. uploadAllData shows a blocking progress dialog
 * and starts UploadDataAsyncTask, whose doInBackground opens the shared _Connection, runs the
 * module upload methods in a fixed order and returns 1, 0 or -1 to Done on the UI thread. Each
 * module method walks its local lists of waiting rows and sends each one through Send, which
 * builds a parameterised INSERT or UPDATE from a comma-separated column list. Each row is marked
 * uploaded right after its own statement runs, and audit-trail lists are sent after the main rows
 * so that snapshots added during the main loops go up in the same pass.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garbemex.tables.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Uploads the records of the module in QCHelper.SyncMod ("ALL" for every module) that wait for
 * upload: new ones are inserted on the server, modified ones update the server's row. Each row is
 * marked uploaded once its statement went through; then the project's data is downloaded again.
 */
public class QCUploadData {

	// Server columns per table, read by name from the row's getContentValues().
	private static final String LEVELS = "Level1ID,Level2ID,Level3ID,Level4ID,Level5ID,Level6ID";
	/**
	 * Key columns for the WHERE clause of a main row's UPDATE; Send binds their values after the
	 * SET values, in this order.
	 */
	private static final String MAIN_KEYS = "PrjID,TabID,MainID";
	/**
	 * Sub rows are matched on their InspID plus the keys of their main row.
	 */
	private static final String SUB_KEYS = "InspID,PrjID,TabID,MainID";
	/**
	 * Full column list for inserting a QA main row; the audit trail sends the same list behind
	 * Audit_ID.
	 */
	private static final String QA_MAIN = "MainID,PrjID,TabID," + LEVELS + ",Location1,RaisedBy,ChkdBy,OrigDate,ChkdDate,"
			+ "CategoryID,GroupID,Notes,Contractor,Status,DwgNo,WI_Spec,IntimatedTo,Cycle";
	private static final String QA_SUB = "MainID,InspID,PrjID,TabID,Cycle,GroupID,ItemID,ChkdBy,ChkdDate,Status_Cont,CurrentStatus";
	private static final String HS_MAIN = "MainID,PrjID,TabID," + LEVELS + ",Location1,RaisedBy,ChkdBy,OrigDate,ChkdDate,"
			+ "CategoryID,GroupID,Notes,Contractor,Status,IntimatedTo";
	private static final String HS_SUB = "MainID,InspID,PrjID,TabID,ChkdDate,ChkdBy,GroupID,ItemID,Status_Cont,Status_Client,"
			+ "CurrentStatus,Specification,Description";
	private static final String OBS = "MainID,PrjID,TabID," + LEVELS + ",RaisedBy,ChkdBy,OrigDate,ChkdDate,ExpDate,CategoryID,"
			+ "GroupID,ItemID,Observation,Notes,RootCause,CorrectiveAction,PreventiveAction,Contractor,Status,NcType,IntimatedTo";
	/**
	 * Snags key on DfctID rather than MainID, and their audit trail adds Closed after these
	 * columns.
	 */
	private static final String SNAG = "DfctID,PrjID,TabID," + LEVELS + ",MainItm,SubItm,Orient,DfctType,Defect,Notes,Status,"
			+ "ExpDate,OrigDate,ChkdUser,ChkdDate,RaisedBy,ChkdBy,UID,Contractor,IntimatedTo";
	/**
	 * A new material row sends these columns plus NextActionBy, which is read from the row itself
	 * rather than computed here.
	 */
	private static final String MAT_MAIN = "MainID,PrjID,TabID,Cycle," + LEVELS + ",RaisedBy,ChkdBy,OrigDate,ChkdDate,ExpDate,"
			+ "CloseDate,CategoryID,GroupID,Notes,Contractor,Status,Vendor,VehicleNo,BrandName,ChallanNo,Spec,IntimatedTo,"
			+ "IntimatedToKL,Quantity,Unit,AcceptedQty";
	private static final String MAT_SUB = "InspID,MainID,PrjID,TabID,GroupID,ItemID,Cycle,ChkdBy,ChkdDate,CurrentStatus,Status_Cont";

	private Activity _activity;
	private ProgressDialog _ProgressDialog;
	/**
	 * Shared by Send and every Upload method; it is opened and closed only in doInBackground, so
	 * Send can only run between those two points.
	 */
	private Connection _Connection;

	public QCUploadData(Activity act) {
		_activity = act;
	}

	/**
	 * Must be called on the UI thread, since it builds a dialog and AsyncTask.execute requires it.
	 * The dialog can't be cancelled, so it stays up until Done dismisses it.
	 */
	public void uploadAllData() {
		_ProgressDialog = new ProgressDialog(_activity);
		_ProgressDialog.setTitle("QCop");
		_ProgressDialog.setMessage("Uploading data..");
		_ProgressDialog.setCancelable(false);
		_ProgressDialog.show();
		new UploadDataAsyncTask().execute();
	}

	/**
	 * -1 means no connection and 0 a failed statement; the download runs only after a full upload.
	 */
	private void Done(int status) {
		_ProgressDialog.dismiss();
		// doInBackground returns only -1, 0 or 1, so the final branch is the success case.
		if (status == -1)
			QCHelper.ShowNoInternetMessage(_activity);
		else if (status == 0)
			QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
		else {
			// SyncMod stays set, so the download's Done refreshes the task menu's counts.
			QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
			new QCDownloadData(_activity, true).startDownloadFromSync(true, true, true, true);
		}
	}

	public class UploadDataAsyncTask extends AsyncTask<Void, Integer, Integer> {

		protected Integer doInBackground(Void... values) {
			try {
				// Loading the jTDS driver class registers it with DriverManager before
				// getConnection. Any failure here, from a missing driver to an unreachable server,
				// is reported as -1.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				_Connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			} catch (Exception e) {
				return -1;
			}

			// Stays 1 unless a module throws.
			int result = 1;
			try {
				// Table lists open whatever file PathFileDbQCop names when they are built, so it
				// must point at the project database before any module runs; GetMatNextActionBy
				// switches it and then switches it back.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				String mod = QCHelper.SyncMod;
				// Modules run in this fixed order. The first exception skips all later ones and
				// gives 0, while rows already sent stay marked uploaded and the failing row stays
				// waiting for the next upload.
				boolean all = mod.equals("ALL");
				if (all || mod.equals("QA"))
					UploadQa();
				if (all || mod.equals("HS"))
					UploadHs();
				if (all || mod.equals("Obs"))
					UploadObs();
				if (all || mod.equals("Snag"))
					UploadSnag();
				if (all || mod.equals("Mat"))
					UploadMat();
				if (all || mod.equals("Dlr"))
					UploadDlr();
				if (all || mod.equals("Wp"))
					UploadWp();
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
			// The connection is closed whether or not a module failed; an error on close is only
			// logged and does not change the result.
			try {
				_Connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so Done may dismiss the dialog and show messages.
		 */
		protected void onPostExecute(Integer result) {
			Done(result);
		}
	}

	/**
	 * Each uploaded record leaves a snapshot in its audit trail; the trail's waiting rows follow.
	 */
	private void UploadQa() throws SQLException {
		// The trail list is opened before the main loops because AddAuditTrail writes a snapshot
		// through it for every main row sent.
		tblQaWorkMainAuditTrailArrayList trails = new tblQaWorkMainAuditTrailArrayList(_activity);
		trails.open();
		tblQaWorkMainArrayList mains = new tblQaWorkMainArrayList(_activity);
		mains.open();
		// New rows are inserted with every QA_MAIN column; NextActionBy starts at 'C' and
		// LastTabAction gets the tablet's time.
		mains.QuerySelectAllNewRecordsAreYes();
		for (tblQaWorkMain row : mains) {
			Send("tblQaWorkMain", QA_MAIN, row.getContentValues(), null, "NextActionBy", "C", "LastTabAction", Now());
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		// Emptied so the second loop does not revisit the rows just inserted.
		mains.clear();
		mains.QuerySelectAllModifiedsAreYes();
		for (tblQaWorkMain row : mains) {
			// Modified rows update only these columns; MailSent goes back to 'N' and NextActionBy
			// comes from the active user's role.
			Send("tblQaWorkMain", "ChkdBy,Cycle,ChkdDate,Notes,Contractor,Status,CloseDate,IntimatedTo", row.getContentValues(),
					MAIN_KEYS, "MailSent", "N", "LastTabAction", Now(), "NextActionBy", GetNextActionBy(false));
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		mains.close();
		// Queried after both main loops, so it picks up the snapshots just added as well as older
		// waiting ones.
		trails.QuerySelectAllNewRecordsAreYes();
		for (tblQaWorkMainAuditTrail row : trails) {
			Send("tblQaWorkMainAuditTrail", "Audit_ID," + QA_MAIN, row.getContentValues(), null, "LastTabAction", Now());
			trails.MarkAsUploaded(row.InternalID);
		}
		trails.close();

		tblQaWorkSubArrayList subs = new tblQaWorkSubArrayList(_activity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		for (tblQaWorkSub row : subs) {
			Send("tblQaWorkSub", QA_SUB, row.getContentValues(), null);
			subs.MarkAsUploaded(row.InternalID);
		}
		subs.clear();
		subs.QuerySelectAllModifiedsAreYes();
		for (tblQaWorkSub row : subs) {
			Send("tblQaWorkSub", "Cycle,ChkdBy,ChkdDate,Status_Cont,CurrentStatus", row.getContentValues(), SUB_KEYS);
			subs.MarkAsUploaded(row.InternalID);
		}
		subs.close();
		tblQaWorkSubAuditTrailArrayList subTrails = new tblQaWorkSubAuditTrailArrayList(_activity);
		subTrails.open();
		subTrails.QuerySelectAllNewRecordsAreYes();
		for (tblQaWorkSubAuditTrail row : subTrails) {
			Send("tblQaWorkSubAuditTrail", "Audit_ID," + QA_SUB, row.getContentValues(), null);
			subTrails.MarkAsUploaded(row.InternalID);
		}
		subTrails.close();
	}

	private void UploadHs() throws SQLException {
		tblHsWorkMainAuditTrailArrayList trails = new tblHsWorkMainAuditTrailArrayList(_activity);
		trails.open();
		tblHsWorkMainArrayList mains = new tblHsWorkMainArrayList(_activity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		for (tblHsWorkMain row : mains) {
			Send("tblHsWorkMain", HS_MAIN, row.getContentValues(), null, "NextActionBy", "C", "LastTabAction", Now());
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		mains.clear();
		mains.QuerySelectAllModifiedsAreYes();
		for (tblHsWorkMain row : mains) {
			Send("tblHsWorkMain", "ChkdBy,ChkdDate,Notes,Contractor,Status,CloseDate,IntimatedTo", row.getContentValues(),
					MAIN_KEYS, "MailSent", "N", "LastTabAction", Now(), "NextActionBy", GetNextActionBy(false));
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		mains.close();
		trails.QuerySelectAllNewRecordsAreYes();
		for (tblHsWorkMainAuditTrail row : trails) {
			Send("tblHsWorkMainAuditTrail", "Audit_ID," + HS_MAIN, row.getContentValues(), null, "LastTabAction", Now());
			trails.MarkAsUploaded(row.InternalID);
		}
		trails.close();

		// HSE sub rows add a snapshot per row as they are sent, so the sub trail is opened before
		// the sub loops and queried after them.
		tblHsWorkSubAuditTrailArrayList subTrails = new tblHsWorkSubAuditTrailArrayList(_activity);
		subTrails.open();
		tblHsWorkSubArrayList subs = new tblHsWorkSubArrayList(_activity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		for (tblHsWorkSub row : subs) {
			Send("tblHsWorkSub", HS_SUB, row.getContentValues(), null);
			subs.MarkAsUploaded(row.InternalID);
			subTrails.AddAuditTrail(row);
		}
		subs.clear();
		subs.QuerySelectAllModifiedsAreYes();
		for (tblHsWorkSub row : subs) {
			Send("tblHsWorkSub", "ChkdBy,ChkdDate,Status_Cont,Status_Client,CurrentStatus,Specification,Description",
					row.getContentValues(), SUB_KEYS);
			subs.MarkAsUploaded(row.InternalID);
			subTrails.AddAuditTrail(row);
		}
		subs.close();
		subTrails.QuerySelectAllNewRecordsAreYes();
		for (tblHsWorkSubAuditTrail row : subTrails) {
			Send("tblHsWorkSubAuditTrail", "Audit_ID," + HS_SUB, row.getContentValues(), null);
			subTrails.MarkAsUploaded(row.InternalID);
		}
		subTrails.close();
	}

	// Observations are tblObsWorkMain on the server.
	private void UploadObs() throws SQLException {
		// The local Nc lists feed the server's tblObsWorkMain tables.
		tblNcWorkMainAuditTrailArrayList trails = new tblNcWorkMainAuditTrailArrayList(_activity);
		trails.open();
		tblNcWorkMainArrayList mains = new tblNcWorkMainArrayList(_activity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		for (tblNcWorkMain row : mains) {
			Send("tblObsWorkMain", OBS, row.getContentValues(), null, "NextActionBy", "C", "LastTabAction", Now());
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		mains.clear();
		mains.QuerySelectAllModifiedsAreYes();
		for (tblNcWorkMain row : mains) {
			// ReAssignedTo is sent only on update and in the trail, not on insert;
			// GetNextActionBy(true) reverses the QA/HSE role rule.
			Send("tblObsWorkMain", "ChkdBy,ChkdDate,CategoryID,GroupID,Observation,Notes,RootCause,CorrectiveAction,"
					+ "PreventiveAction,Status,Contractor,CloseDate,IntimatedTo,ReAssignedTo", row.getContentValues(),
					MAIN_KEYS, "MailSent", "N", "LastTabAction", Now(), "NextActionBy", GetNextActionBy(true));
			mains.MarkAsUploaded(row.InternalID);
			trails.AddAuditTrail(row);
		}
		mains.close();
		trails.QuerySelectAllNewRecordsAreYes();
		for (tblNcWorkMainAuditTrail row : trails) {
			Send("tblObsWorkMainAuditTrail", "Audit_ID," + OBS + ",ReAssignedTo", row.getContentValues(), null,
					"LastTabAction", Now());
			trails.MarkAsUploaded(row.InternalID);
		}
		trails.close();
	}

	private void UploadSnag() throws SQLException {
		tblDefectsArrayList snags = new tblDefectsArrayList(_activity);
		snags.open();
		snags.querySelectAllNewRecordsAreYes();
		for (tblDefects row : snags) {
			Send("tblDefects", SNAG, row.getContentValues(), null, "LastTabAction", Now(), "NextActionBy", "C");
			snags.MarkAsUploaded(row.InternalID);
		}
		snags.clear();
		snags.querySelectAllModifiedsAreYes();
		for (tblDefects row : snags) {
			// Snags match on PrjID,TabID,DfctID. The extras are listed in a different order than
			// in the other modules, and Send appends them in exactly the order given.
			Send("tblDefects", "ChkdUser,ChkdDate,ExpDate,Notes,ChkdBy,UID,Contractor,Status,Orient,DfctType,CloseDate,"
					+ "IntimatedTo,ReAssignedTo", row.getContentValues(), "PrjID,TabID,DfctID",
					"MailSent", "N", "NextActionBy", GetNextActionBy(true), "LastTabAction", Now());
			snags.MarkAsUploaded(row.InternalID);
		}
		snags.close();
		tblDefAuditTrailArrayList trails = new tblDefAuditTrailArrayList(_activity);
		trails.open();
		trails.querySelectAllNewRecordsAreYes();
		for (tblDefAuditTrail row : trails) {
			// Unlike the other trails, this list has no Audit_ID column.
			Send("tblDefAuditTrail", SNAG + ",Closed", row.getContentValues(), null, "LastTabAction", Now());
			trails.MarkAsUploaded(row.InternalID);
		}
		trails.close();
	}

	// The material screens make the audit trail's snapshots; the waiting ones are sent here.
	private void UploadMat() throws SQLException {
		tblMatWorkMainArrayList mains = new tblMatWorkMainArrayList(_activity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkMain row : mains) {
			Send("tblMatWorkMain", MAT_MAIN + ",NextActionBy", row.getContentValues(), null);
			mains.MarkAsUploaded(row.InternalID);
		}
		mains.clear();
		mains.QuerySelectAllModifiedsAreYes();
		for (tblMatWorkMain row : mains) {
			// NextActionBy is worked out per row, and each call reopens the master database to
			// look up who raised the record.
			Send("tblMatWorkMain", "Cycle,ChkdBy,ChkdDate,ExpDate,CloseDate,Notes,Contractor,Status,Spec,IntimatedTo,"
					+ "IntimatedToKL,Quantity,Unit,AcceptedQty", row.getContentValues(), MAIN_KEYS, "NextActionBy", GetMatNextActionBy(row));
			mains.MarkAsUploaded(row.InternalID);
		}
		mains.close();
		tblMatWorkMainAuditTrailArrayList trails = new tblMatWorkMainAuditTrailArrayList(_activity);
		trails.open();
		trails.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkMainAuditTrail row : trails) {
			Send("tblMatWorkMainAuditTrail", "Audit_ID," + MAT_MAIN, row.getContentValues(), null);
			trails.MarkAsUploaded(row.InternalID);
		}
		trails.close();

		tblMatWorkSubArrayList subs = new tblMatWorkSubArrayList(_activity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkSub row : subs) {
			Send("tblMatWorkSub", MAT_SUB, row.getContentValues(), null);
			subs.MarkAsUploaded(row.InternalID);
		}
		subs.clear();
		subs.QuerySelectAllModifiedsAreYes();
		for (tblMatWorkSub row : subs) {
			Send("tblMatWorkSub", "Cycle,ChkdBy,ChkdDate,CurrentStatus,Status_Cont", row.getContentValues(), SUB_KEYS);
			subs.MarkAsUploaded(row.InternalID);
		}
		subs.close();
		tblMatWorkSubAuditTrailArrayList subTrails = new tblMatWorkSubAuditTrailArrayList(_activity);
		subTrails.open();
		subTrails.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkSubAuditTrail row : subTrails) {
			Send("tblMatWorkSubAuditTrail", "Audit_ID," + MAT_SUB, row.getContentValues(), null);
			subTrails.MarkAsUploaded(row.InternalID);
		}
		subTrails.close();
	}

	private void UploadDlr() throws SQLException {
		tblDlrArrayList dlrs = new tblDlrArrayList(_activity);
		dlrs.open();
		dlrs.QuerySelectAllNewRecordsAreYes();
		for (tblDlr row : dlrs) {
			Send("tblDlr", "DlrID,PrjID,TabID,OrigDate", row.getContentValues(), null);
			dlrs.MarkAsUploaded(row.InternalID);
		}
		dlrs.clear();
		dlrs.QuerySelectAllModifiedsAreYes();
		for (tblDlr row : dlrs) {
			// Rows match on DlrID,PrjID,TabID, and only OrigDate is sent on update.
			Send("tblDlr", "OrigDate", row.getContentValues(), "DlrID,PrjID,TabID");
			dlrs.MarkAsUploaded(row.InternalID);
		}
		dlrs.close();
	}

	// The server's work-permit items hold only their keys, so only new ones are sent.
	private void UploadWp() throws SQLException {
		tblWpWorkMainArrayList mains = new tblWpWorkMainArrayList(_activity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		for (tblWpWorkMain row : mains) {
			Send("tblWpWorkMain", "MainID,PrjID,TabID,RaisedBy,IntimatedTo,Status,NextActionBy", row.getContentValues(), null);
			mains.MarkAsUploaded(row.InternalID);
		}
		mains.clear();
		mains.QuerySelectAllModifiedsAreYes();
		for (tblWpWorkMain row : mains) {
			// Modified work-permit main rows update only these three columns.
			Send("tblWpWorkMain", "IntimatedTo,Status,NextActionBy", row.getContentValues(), MAIN_KEYS);
			mains.MarkAsUploaded(row.InternalID);
		}
		mains.close();
		tblWpWorkSubArrayList subs = new tblWpWorkSubArrayList(_activity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		for (tblWpWorkSub row : subs) {
			Send("tblWpWorkSub", "InspID,MainID,PrjID,TabID", row.getContentValues(), null);
			subs.MarkAsUploaded(row.InternalID);
		}
		subs.close();
	}

	/**
	 * Sends one row as a parameterised INSERT of the columns cols (keys null), or as an UPDATE of
	 * them on the server row whose key columns match the row's. extra holds server-only
	 * name/value pairs. Dates go as yyyy-MM-ddTHH:mm:ss and an empty date as NULL; an UPDATE
	 * leaves a column without a value as it is on the server.
	 */
	private void Send(String table, String cols, ContentValues row, String keys, Object... extra) throws SQLException {
		// names and values stay index-aligned, and that alignment is what ties each ? to its
		// value.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Object> values = new ArrayList<Object>();
		// Columns are read from the ContentValues by name, and a name the row lacks yields null.
		for (String col : cols.split(",")) {
			Object value = row.get(col);
			// Only columns whose name ends in Date are converted, so ExpDate and CloseDate are
			// converted too, but IntimatedTo is not.
			if (col.endsWith("Date") && value != null)
				value = value.toString().length() == 0 ? null : value.toString().replace(' ', 'T');
			// Example: an UPDATE of "ChkdBy,ChkdDate" with an empty ChkdDate puts only ChkdBy=? in
			// the SET list.
			if (keys == null || value != null) {
				names.add(col);
				values.add(value);
			}
		}
		// extra must hold name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		// Extras always follow the row's columns and are never filtered for null.
		for (int i = 0; i < extra.length; i += 2) {
			names.add((String) extra[i]);
			values.add(extra[i + 1]);
		}

		String sql;
		// For tblDlr's four columns this gives INSERT INTO tblDlr (DlrID,PrjID,TabID,OrigDate)
		// VALUES (?,?,?,?).
		if (keys == null) {
			sql = "INSERT INTO " + table + " (" + TextUtils.join(",", names) + ") VALUES ("
					+ TextUtils.join(",", Collections.nCopies(names.size(), "?")) + ")";
		} else {
			// UploadDlr's update gives UPDATE tblDlr SET OrigDate=? WHERE DlrID=? AND PrjID=? AND
			// TabID=?; the key values are appended after the SET values to match.
			sql = "UPDATE " + table + " SET " + TextUtils.join("=?,", names) + "=? WHERE "
					+ TextUtils.join("=? AND ", keys.split(",")) + "=?";
			// Key values are neither filtered for null nor converted as dates.
			for (String key : keys.split(","))
				values.add(row.get(key));
		}

		PreparedStatement ps = _Connection.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			// NULL is always bound as VARCHAR, whatever the server column's type.
			if (values.get(i) == null)
				ps.setNull(i + 1, Types.VARCHAR);
			else
				ps.setObject(i + 1, values.get(i));
		}
		// A failing statement throws out of Send to doInBackground, which ends the whole upload
		// with status 0.
		ps.executeUpdate();
		ps.close();
	}

	private String Now() {
		// Uses the same T separator as the dates that Send converts.
		return QCHelper.GetCurrentDateTime().replace(' ', 'T');
	}

	// QA and HSE send a maker's or contractor's change to the checker ('C') and others' to the
	// maker ('M'); observations and snags the other way round.
	private String GetNextActionBy(boolean bObsOrSnag) {
		// Trace: a maker uploading a QA change gets true != false, so 'C'; the same maker
		// uploading a snag gets true != true, so 'M'.
		boolean bMaker = QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker();
		return bMaker != bObsOrSnag ? "C" : "M";
	}

	// A confirmed material record goes on to the code that the report's Confirm button waits for:
	// a contractor's record confirmed by a user who is neither contractor nor maker to 'R'; else a
	// store keeper's to 'C', a lab technician's or one on a contractor's record to 'A', others to 'R'.
	private String GetMatNextActionBy(tblMatWorkMain row) throws SQLException {
		// QCSQLiteDB takes the file name when it is constructed, so the path points at the master
		// database while the users list is built and is restored right after. Lists already open
		// on the project database are not affected.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList raiser = new tblUsersArrayList(_activity);
		raiser.open();
		raiser.GetUserDetails(row.RaisedBy);
		// close() closes only the database; the rows already loaded into the list stay readable
		// below.
		raiser.close();
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		// An unknown raiser (an empty list) counts as not a contractor's record.
		boolean bContractorRecord = raiser.size() > 0 && (raiser.get(0).IsSubContractor() || raiser.get(0).IsMaker());
		tblUsers user = QCHelper.ActiveUser;
		// Trace: on a contractor's record, a checker who is neither contractor nor maker gets 'R'.
		// A store keeper who is a maker on the same record skips this test and gets 'C'.
		if (bContractorRecord && !user.IsSubContractor() && !user.IsMaker())
			return "R";
		if (user.Designation.equals("Store Keeper"))
			return "C";
		return bContractorRecord || user.Designation.equals("Lab-Technician") ? "A" : "R";
	}
}
