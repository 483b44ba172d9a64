/*
 * Shows a heading built from QCHelper.Tower and QCHelper.Status. It then reads every row of the
 * local online work-permit table and adds one text view per permit, with its ID, status, date and
 * notes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblWpWorkMainArrayList_Online;
import com.garbemex.tables.tblWpWorkMain_Online;

import java.sql.SQLException;

/**
 * Lists the work permits that the chart tap just fetched into the local online table, for the
 * tapped contractor (or tower) and status.
 */
public class QCGraphWpOnlineReport_Contractor extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcgraphwponlinereport);
		((TextView) findViewById(R.id.lblOnlineReport)).setText("Work permits: " + QCHelper.Tower + " - " + QCHelper.Status);

		tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(this);
		try
		{
			list.open();
			// No filter is applied here, so the list matches the heading only if the table was
			// filled with just those permits. On a database error the list stays as it was loaded,
			// which may be empty.
			list.QuerySelectAll();
			list.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.llOnlineReport);
		for (tblWpWorkMain_Online permit : list)
		{
			TextView tv = new TextView(this);
			tv.setPadding(8, 8, 8, 8);
			tv.setText("Permit " + permit.MainID + " - " + permit.Status + " - " + permit.OrigDate + "\n" + permit.Notes);
			ll.addView(tv);
		}
	}
}
