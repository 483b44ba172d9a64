package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;

/**
 * The task screen of QCHelper.TaskSelected. It runs the full download that the task menu asks
 * for and shows the material report for the material tasks.
 */
public class QCTabBarAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qctabbar);
		((TextView) findViewById(R.id.lblTabTask)).setText(QCHelper.TaskSelected);

		if (QCHelper.GoForDownload)
		{
			QCHelper.GoForDownload = false;
			boolean bFull = QCHelper.FullDownload;
			QCHelper.FullDownload = false;
			QCHelper.SyncMod = "ALL";
			QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
			new QCDownloadData(this, true).startDownloadFromSync(bFull, bFull, bFull, true);
		}
		else if (QCHelper.TaskSelected.equals("Mat") || QCHelper.TaskSelected.equals("Mat_Pending"))
		{
			startActivity(new Intent(this, QCMatReportAct.class));
			finish();
		}
	}
}
