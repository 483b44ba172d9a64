/*
 * Shows a stacked bar chart of work-item counts per tower (level 2) for the active project, and
 * lets a tap on a bar segment load that tower's items for one status and open a report screen.
 * onCreate sets up the chart and starts DownloadData, which queries the central SQL Server on a
 * background thread and fills the shared Location and Closed lists. Download_Done then calls Show,
 * which builds the chart from those lists. A tap stores the segment's stack index in Stat and the
 * tower name in QCHelper.Tower; DownloadNewData reads both to copy matching rows into the local
 * SQLite table before DownloadNew_Done opens the report.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphWpTowerStacked extends Activity {

	/*Chart control library Declaration*/
	BarChart barChartT;


	int pointerCount=0;
	int x,a,b;
	int y;
	int z;
	int p;
	int c;
	float s1,s2,t1,t2;
	int x3,x2,z1,z2;
	int y1,z3,y2,y3,x1;
	int towerCount;
	/**
	 * Despite its name, this list holds every stacked entry (one per tower), and Show builds the
	 * single data set from it.
	 */
	ArrayList<BarEntry> Closed=new ArrayList<BarEntry>();
	ArrayList<BarEntry> ReOpen=new ArrayList<BarEntry>();
	ArrayList<BarEntry> New=new ArrayList<BarEntry>();
	ArrayList<BarEntry> Open=new ArrayList<BarEntry>();
	ArrayList<BarEntry> Completed=new ArrayList<BarEntry>();
	/**
	 * Tower names in result-set order; index i labels the bar whose x lies in [i, i+1), so it must
	 * stay in step with the entries added to Closed.
	 */
	ArrayList<String> Location=new ArrayList<String>();
	/**
	 * Stack index of the last tapped segment as a string ("0" to "6"); DownloadNewData reads it to
	 * pick the status filter, so it must be set before that task runs.
	 */
	String Stat="";

	/*Activity Declaration*/
	Activity _activity;

	ResultSet pRsltSetDashC;

	public QCGraphWpTowerStacked() {


	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold a BarChart with id barchartLocWp, or the cast and the calls below
		// fail.
		setContentView(R.layout.activity_qcgraphwptowerstacked);

		_activity=QCGraphWpTowerStacked.this;

		/*Chart Location initialization */
		barChartT= (BarChart) findViewById(R.id.barchartLocWp);

		barChartT.setDrawBarShadow(false);
		barChartT.setDrawValueAboveBar(true);
		// Value labels are drawn only while fewer entries than this are visible, so with 1000
		// every tower's counts stay labelled.
		barChartT.setMaxVisibleValueCount(1000);
		barChartT.setPinchZoom(false);
		barChartT.setDrawGridBackground(false);

		barChartT.setFitBars(true);

		// Only the left axis is used; Show later pins its minimum to 0 and its step to 1.
		barChartT.getAxisRight().setEnabled(false);

		// The chart has no data yet; Show runs only after the background load reports success.
		GetChecklistNumberT();  //For Wp Location

	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	public void GetChecklistNumberT(){
		//load data from table
		DownloadData pRunner=new DownloadData();
		// doInBackground never reads the three Boolean arguments.
		pRunner.execute(true,true,true);
	}
	//fetching the per-tower status counts from the database
	public class DownloadData extends AsyncTask<Boolean,Integer,Integer>{

		@Override
		protected Integer doInBackground(Boolean... params) {

			// Reset first so the flag reads false if the connection attempt fails; it is set to
			// true only once a connection exists.
			QCHelper.IsConnectedToCentralServer=false;
			Connection pDbCon = null;
			//Establish the connection to the database
			try {
				// Loads the jTDS driver by name; any exception here or while connecting returns
				// -1, which Download_Done shows as a no-internet message.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				pDbCon = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			} catch (Exception e) {
				return -1;//SQL Connection Failed
			}

			//Fetch data from SQL database
			if(pDbCon!=null) {
				try {

					QCHelper.IsConnectedToCentralServer = true;

					Statement pStmtNew = pDbCon.createStatement();
					// One row per tower: rows are grouped by project and level2Name, and each
					// SUM(CASE ...) counts the items in one status, e.g. three 'Open' and one
					// 'New' items give Opencase=3, New=1.
					ResultSet pRsltSet = pStmtNew.executeQuery("Declare @PrjID int =" + QCHelper.ActiveProject.PID + "\n" +
							"SELECT Max(C.level2Name) Tower, Count(*) As Raised, \n" +
							"                     SUM(CASE WHEN Q.Status='Closed' THEN 1 ELSE 0 END) As Closed, \n" +
							"                     SUM(CASE WHEN Q.Status='Re-Open' THEN 1 ELSE 0 END) As ReOpen,\n" +
							"                     SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New,\n" +
							"                     SUM(CASE WHEN Q.Status='Open' THEN 1 ELSE 0 END) As Opencase,\n" +
							"                     SUM(CASE WHEN Q.Status='Issued' THEN 1 ELSE 0 END) As Issued,\n" +
							"                     SUM(CASE WHEN Q.Status='Rejected' THEN 1 ELSE 0 END) As Rejected,\n" +
							"                     SUM(CASE WHEN Q.Status='RequestForClosure' THEN 1 ELSE 0 END) As RequestForClosure \n" +
							"              FROM tblWpWorkMain Q\n" +
							"                     INNER JOIN tblProject P ON P.PID = Q.PrjID \n" +
							"                       INNER JOIN tbllevel2 C ON C.Level2ID = Q.Level2ID\n" +
							"              WHERE PrjID = @PrjID\n" +
							"              Group By PrjID,level2Name"
					);

					//Add Dynamic Bars
					while (pRsltSet.next()) {

						// JDBC numbers rows from 1, so the first tower gets rowID 1.
						int rowID= pRsltSet.getRow();
						String Tower=pRsltSet.getString("Tower");

						// Added before its entry so the label index and the entry order match.
						Location.add(Tower);

						float closedCount=pRsltSet.getFloat("Closed");
						float newCount=pRsltSet.getFloat("New");
						float reOpenCount=pRsltSet.getFloat("ReOpen");
						float openCount=pRsltSet.getFloat("Opencase");
						float issuedCount=pRsltSet.getFloat("Issued");
						float rejectedCount=pRsltSet.getFloat("Rejected");
						float rfcCount=pRsltSet.getFloat("RequestForClosure");

						// k starts at 0, the inner k++ makes it 1, the body runs, then the loop
						// step makes it 2 and the test fails, so the body runs once per row.
						for(int k=0;k<2;k++) {
							k++;
							// one stacked bar per tower, centred on its label index
							BarEntry pChartColumnDef = new BarEntry(((rowID)-0.4f), new float[]{closedCount, newCount, reOpenCount, openCount, issuedCount, rejectedCount, rfcCount});

							// x is rowID - 0.4: the first row gives 0.6 and the third 2.6, which
							// keeps each bar inside the unit slot of its label index. The array
							// order (Closed, New, ReOpen, Open, Issued, Rejected, RFC) fixes the
							// stack index that the tap handler maps back to a status.
							Closed.add(pChartColumnDef);
						}

					}

				} catch (Exception e) {
					// A query or read failure closes the connection and returns 0, which
					// Download_Done shows as a retry message.
					QCHelper.CloseConnection(pDbCon);
					return 0;
				}
			}
			//Disconnect SQL database connection
			try {
				pDbCon.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Only 1 (or any value other than 0 and -1) lets Download_Done go on to Show.
			return 1;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			int i = values[0];
		}
		@Override
		protected void onPostExecute(Integer n) {
			Download_Done(n);
		}
	}

	//displaying the data in chart
	public void Show(){

		// Seven colours, applied to the stack segments in the same order as the values and stack
		// labels.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#3cb44b"));
		colors.add(Color.parseColor("#0082c8"));
		colors.add(Color.parseColor("#e6194b"));
		colors.add(Color.parseColor("#FF69B4"));
		colors.add(Color.parseColor("#ffe119"));
		colors.add(Color.parseColor("#911eb4"));
		colors.add(Color.parseColor("#f032e6"));

		BarDataSet pBarDataSetNew=new BarDataSet(Closed,"");

		pBarDataSetNew.setColors(colors);
		pBarDataSetNew.setDrawIcons(false);
		// The empty data set label leaves only these per-segment names in the legend.
		pBarDataSetNew.setStackLabels(new String[]{"Closed", "New", "ReOpen","Open","Issued","Rejected","RFC"});

		//Set Values
		final BarData pDataSet = new BarData(pBarDataSetNew);

		pDataSet.setValueFormatter(new MyValueFormatter());

		// The handler maps the tapped segment's stack index to a status; indexes 1 to 6 start
		// DownloadNewData, while 0 (Closed) only shows a toast.
		barChartT.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				Log.d("I clicked on", String.valueOf(e.describeContents()));

				String val=String.valueOf(e.describeContents());
				Log.e("LABEL", String.valueOf(((BarEntry) e).describeContents()));
				// Flooring recovers the label index from the offset x, e.g. floor(0.6) = 0 gives
				// Location[0] for the first tower.
				float xIndex = (float) Math.floor(e.getX());
				// DownloadNewData's tower lookup reads this name, so it is stored before that task
				// starts.
				QCHelper.Tower=barChartT.getXAxis().getValueFormatter().getFormattedValue(xIndex, barChartT.getXAxis());

				// The string in Stat is compared below and again in DownloadNewData.
				Stat=String.valueOf(h.getStackIndex());
				if(Stat.equals("0")) {
					Toast.makeText(getApplicationContext(), "Closed", Toast.LENGTH_LONG).show();
				} else if(Stat.equals("1")) {
					Toast.makeText(getApplicationContext(), "New", Toast.LENGTH_LONG).show();
					// DownloadNewData filters on Stat, not on QCHelper.Status, so the status set
					// on the next line does not affect the query.
					new  DownloadNewData().execute(true);
					QCHelper.Status="New";

				} else if(Stat.equals("2")) {
					Toast.makeText(getApplicationContext(), "Re-Open", Toast.LENGTH_LONG).show();
					new  DownloadNewData().execute(true);
					QCHelper.Status="Re-Open";

				} else if(Stat.equals("3")) {
					Toast.makeText(getApplicationContext(), "Open", Toast.LENGTH_LONG).show();
					new  DownloadNewData().execute(true);
					QCHelper.Status="Open";

				} else if(Stat.equals("4")) {
					Toast.makeText(getApplicationContext(), "Issued", Toast.LENGTH_LONG).show();
					new  DownloadNewData().execute(true);
					QCHelper.Status="Issued";

				} else if(Stat.equals("5")) {
					Toast.makeText(getApplicationContext(), "Rejected", Toast.LENGTH_LONG).show();
					new  DownloadNewData().execute(true);
					QCHelper.Status="Rejected";

				} else if(Stat.equals("6")) {
					Toast.makeText(getApplicationContext(), "RequestForClosure", Toast.LENGTH_LONG).show();
					new  DownloadNewData().execute(true);
					QCHelper.Status="RequestForClosure";

				}

			}

			@Override
			public void onNothingSelected() {

			}
		});



		barChartT.setData(pDataSet);

		YAxis yAxis=barChartT.getAxis(YAxis.AxisDependency.LEFT);
		// Counts are whole numbers, so the left axis steps by at least 1.
		yAxis.setGranularity(1f);
		yAxis.setGranularityEnabled(true);

		Legend l=barChartT.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);

		barChartT.animateY(1000);

		XAxis pXAxis = barChartT.getXAxis();
		// Maps each integer x to the tower name at that index in Location.
		pXAxis.setValueFormatter(new IndexAxisValueFormatter(Location));
		towerCount=Location.size();


		barChartT.getAxisLeft().setAxisMinimum(0f);

		pXAxis.setCenterAxisLabels(true);

		pXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		pXAxis.setGranularity(1f);
		pXAxis.setCenterAxisLabels(true);
		pXAxis.setGranularityEnabled(true);
		// Only the maximum from these two calls survives, because the later setAxisMinimum(0)
		// replaces this minimum; with three towers the axis spans 0 to 2.6 + 4 = 6.6.
		pXAxis.setAxisMinimum(pDataSet.getXMin()+4);
		pXAxis.setAxisMaximum(pDataSet.getXMax()+4);
		pXAxis.setAxisMinimum(0);
		// Half a unit wide, so a bar centred at 0.6 covers 0.35 to 0.85 and stays within its label
		// slot.
		pDataSet.setBarWidth(0.5f);

		barChartT.invalidate();
	}

	/**
	 * finish removes this screen, so Back from the options screen does not return here.
	 */
	public void btnHomeScreen_click(View v)
	{
		Intent in=new Intent(getApplicationContext(),Graphoptions.class);
		startActivity(in);

		finish();
	}

	private int FindTowerID() {
		// Both lookups point the shared database path at the project database before opening the
		// table.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblLevel1ArrayList pLevel1Table = new tblLevel1ArrayList(QCGraphWpTowerStacked.this);
		int Tower1 = 0;
		try {
			pLevel1Table.open();
			// Resolves the tapped tower name to its level-1 ID; a SQLException leaves the default
			// 0.
			Tower1 = pLevel1Table.GetLevelID(QCHelper.Tower);
			pLevel1Table.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return  Tower1;
	}
	/**
	 * Same lookup against the level-2 table; DownloadNewData uses this ID as the Level2ID filter,
	 * and 0 is returned if a SQLException is raised.
	 */
	private int FindTowerIDLevel2() {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblLevel2ArrayList pLevel2Table = new tblLevel2ArrayList(QCGraphWpTowerStacked.this);
		int Tower2 = 0;
		try {
			pLevel2Table.open();
			Tower2 = pLevel2Table.GetLevelID(QCHelper.Tower);

			pLevel2Table.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return  Tower2;
	}

	/**
	 * Background copy of one tower's items in the tapped status from the central table into the
	 * local SQLite table; returns -1 for no connection, 0 for any failure after connecting, and 1
	 * otherwise.
	 */
	public class DownloadNewData extends AsyncTask<Boolean,Integer,Integer>{

		@Override
		protected Integer doInBackground(Boolean... params) {
			QCHelper.IsConnectedToCentralServer=false;
			Connection conn=null;
			//Establish the connection to the database
			try {
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				conn = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());

			} catch (Exception e) {
				return -1;//SQL Connection Failed
			}

			//Fetch data from SQL database
			if(conn!=null) {
				try {
					QCHelper.IsConnectedToCentralServer=true;

					Statement pStmt = conn.createStatement();

					int mPrjID = QCHelper.ActiveProject.PID;
					// Reads QCHelper.Tower, which the tap handler sets before starting this task.
					int Tower=FindTowerIDLevel2();

					// Each branch differs only in the status literal; a Stat of "0" or any other
					// value matches none, leaving the local table untouched.
					if (Stat.equals("1")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='New'" + " AND Level2ID=" + Tower;

						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						// The local table is cleared before the export, so it holds only the rows
						// of the latest tap.
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
					else if (Stat.equals("2")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='Re-Open'" + " AND Level2ID=" + Tower;


						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
					else if (Stat.equals("3")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='Open'" + " AND Level2ID=" + Tower;

						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
					else if (Stat.equals("4")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='Issued'" + " AND Level2ID=" + Tower;


						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
					else if (Stat.equals("5")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='Rejected'" + " AND Level2ID=" + Tower;


						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
					else if (Stat.equals("6")) {
						String QueryOnline = " PrjID =" + mPrjID + " AND Status ='RequestForClosure'" + " AND Level2ID=" + Tower;


						ResultSet pRsltSet = pStmt.executeQuery("SELECT * FROM tblWpWorkMain WHERE" + QueryOnline);

						tblWpWorkMainArrayList_Online pWPTable = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
						pWPTable.open();
						pWPTable.deleteAllData();
						pWPTable.ExportDBDataToSQLite(pRsltSet);//export data from SQL database to SQLite database

						pWPTable.close();
					}
				} catch (Exception e) {
					// Failures in the lookup, query or SQLite export all land here and return 0.
					QCHelper.CloseConnection(conn);
					return 0;
				}
			}
			//Disconnect SQL database connection
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// DownloadNew_Done treats this as success and opens the report.
			return 1;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			int i = values[0];
		}
		@Override
		protected void onPostExecute(Integer n) {
			DownloadNew_Done(n);
		}
	}
	private void DownloadNew_Done(int result){
		// Only 0 and -1 are errors; every other result falls through to open the report.
		switch (result) {
			case 0: {
				QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
				return;
			}
			case -1: {
				QCHelper.ShowNoInternetMessage(_activity);
				return;
			}
		}

		//Code to open next activity
		Intent in=new Intent(this, QCGraphWpOnlineReport_Tower.class);
		// The report screen reads the rows just copied into the local table.
		startActivity(in);

	}
	/**
	 * Success draws the chart from the lists filled by DownloadData; 0 and -1 show a message and
	 * leave the chart empty.
	 */
	private void Download_Done(int result){
		switch (result) {
			case 0: {
				QCHelper.ShowInformationMessage(QCGraphWpTowerStacked.this, "Some error. Please try again.");
				return;
			}
			case -1: {
				QCHelper.ShowNoInternetMessage(QCGraphWpTowerStacked.this);
				return;
			}
		}
		Show();
	}


}
