/*
 * Draws, for the active project, a stacked bar chart of work permit counts per contractor, split
 * into seven statuses, and opens a filtered report when a segment is tapped. onCreate sets up the
 * chart and starts DownloadData, which queries the central SQL Server through jTDS on a background
 * thread and fills the Contractor labels and the Closed entry list. Its onPostExecute passes a
 * result code to Download_Done, which calls Show to draw the chart. Tapping a segment other than
 * Closed stores the contractor code and stack index. DownloadNewData then copies the matching
 * permits into a local SQLite table, and DownloadNew_Done opens QCGraphWpOnlineReport_Contractor.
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
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphWpContractorStacked extends Activity {

    BarChart barChartC;

    Activity _activity;

    ResultSet pRsltSetDashC;

    int a,b,c;
    int pointerCount = 0;
    /**
     * Holds one BarEntry per contractor, each a stack of all seven status counts, not only closed
     * ones. It is only ever appended to, so a second DownloadData run would add bars after the
     * first set.
     */
    ArrayList<BarEntry> Closed = new ArrayList<>();
    float t1,t2,s1,s2;
    int x,y,z;
    int x1,y1,z1;
    int x2,y2,z2;
    int x3,y3,z3;
    int p;
    ArrayList<BarEntry> ReOpen = new ArrayList<>();
    ArrayList<BarEntry> New = new ArrayList<>();
    ArrayList<BarEntry> Open = new ArrayList<>();
    ArrayList<BarEntry> Completed = new ArrayList<>();
    /**
     * Contractor codes in query row order. Index n labels the bar at x = n + 0.6, because row
     * numbers start at 1 and each bar is placed at row - 0.4.
     */
    ArrayList<String> Contractor=new ArrayList<String>();
    /**
     * Stack index of the last tapped segment, as text from "0" to "6". The listener writes it on
     * the UI thread, and DownloadNewData reads it on its background thread to choose the status
     * filter.
     */
    String Stat = "";

    int contractorCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphwpcontractorstacked);
        _activity = this;
        barChartC = (BarChart) findViewById(R.id.barchartContrWp);
        {
            barChartC.setDrawBarShadow(false);
            barChartC.setDrawValueAboveBar(true);

            // Values are drawn only while fewer than this many entries are visible, so a large
            // limit keeps the counts shown on every bar.
            barChartC.setMaxVisibleValueCount(1000);

            // scaling can now only be done on x- and y-axis separately
            barChartC.setPinchZoom(false);

            barChartC.setDrawGridBackground(false);

        }

        // setFitBars pads the x range by half a bar width on each side so the end bars are not
        // clipped. Only the left y axis stays enabled.
        barChartC.setFitBars(true);
        barChartC.getAxisRight().setEnabled(false);

        // Loading starts at once. The chart stays empty until Download_Done calls Show with a
        // success result.
        GetChecklistNumberT();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * The three booleans are passed as params, but doInBackground never reads them.
     */
    public void GetChecklistNumberT() {
        DownloadData dd = new DownloadData();
        dd.execute(true, true, true);
    }

    public void Show() {
        // Seven colors, one per stack slot, in the same order as the stack labels and as the float
        // array built in DownloadData: closed, new, re-open, open, issued, rejected, request for
        // closure.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.parseColor("#3cb44b"));
        colors.add(Color.parseColor("#0082c8"));
        colors.add(Color.parseColor("#e6194b"));
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.parseColor("#ffe119"));
        colors.add(Color.parseColor("#911eb4"));
        colors.add(Color.parseColor("#f032e6"));
        // Every contractor's bar is in this single data set, so the legend entries come from the
        // stack labels rather than from the data set label.
        BarDataSet set1 = new BarDataSet(Closed, "");
        set1.setColors(colors);

        set1.setDrawIcons(false);
        set1.setStackLabels(new String[]{"Closed", "New", "ReOpen", "Open", "Issued", "Rejected", "RFC"});

        BarData data = new BarData(set1);

        data.setValueFormatter(new MyValueFormatter());

        barChartC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {

                Log.d("I clicked on", String.valueOf(e.describeContents()));

                String val= String.valueOf(e.describeContents());
                Log.e("LABEL", String.valueOf(((BarEntry) e).describeContents()));
                // Bars sit at x = row - 0.4, so flooring recovers the label index. For example,
                // floor(0.6) = 0, which is the first contractor added.
                float xIndex = (float) Math.floor(e.getX());
                // The label is the contractor code that FindContractorID later looks up. It must be
                // stored before DownloadNewData starts, because that task reads it on the
                // background thread.
                QCHelper.Tower = barChartC.getXAxis().getValueFormatter().getFormattedValue(xIndex, barChartC.getXAxis());
                // the stack index tells which status segment of the bar was tapped
                Stat = String.valueOf(h.getStackIndex());
                // Index 0, the Closed segment, only shows a toast. No detail download is started
                // for it.
                if (Stat.equals("0"))
                    Toast.makeText(getApplicationContext(), "Closed",
                            Toast.LENGTH_LONG).show();
                else if (Stat.equals("1")) {
                    Toast.makeText(getApplicationContext(), "New",
                            Toast.LENGTH_LONG).show();
                    // DownloadNewData reads Stat and QCHelper.Tower, both set above.
                    // QCHelper.Status is assigned after execute and is not read by that task.
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "New";
                }
                else if (Stat.equals("2"))
                {
                    Toast.makeText(getApplicationContext(), "Re-Open",
                            Toast.LENGTH_LONG).show();
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "Re-Open";
                }
                else if (Stat.equals("3"))
                {
                    Toast.makeText(getApplicationContext(), "Open",
                            Toast.LENGTH_LONG).show();
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "Open";
                }
                else if (Stat.equals("4"))
                {
                    Toast.makeText(getApplicationContext(), "Issued",
                            Toast.LENGTH_LONG).show();
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "Issued";
                }
                else if (Stat.equals("5"))
                {
                    Toast.makeText(getApplicationContext(), "Rejected",
                            Toast.LENGTH_LONG).show();
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "Rejected";
                }
                else if (Stat.equals("6"))
                {
                    Toast.makeText(getApplicationContext(), "RequestForClosure",
                            Toast.LENGTH_LONG).show();
                    DownloadNewData dnd = new DownloadNewData();
                    dnd.execute(true);
                    QCHelper.Status = "RequestForClosure";
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // setData comes before the axis setup below, and the invalidate call at the end redraws
        // the chart with all of those settings applied.
        barChartC.setData(data);

        final YAxis yLeftAxis = barChartC.getAxis(YAxis.AxisDependency.LEFT);
        // A granularity of 1 keeps the left axis steps at whole numbers, which matches integer
        // permit counts.
        yLeftAxis.setGranularity(1.0f);
        yLeftAxis.setGranularityEnabled(true);
        final Legend legend = barChartC.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);

        barChartC.animateY(1000);
        final XAxis xAxis = barChartC.getXAxis();
        // IndexAxisValueFormatter maps an x value to an entry of Contractor by index, so the list
        // order must match the row order used in DownloadData.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Contractor));
        contractorCount = Contractor.size();

        barChartC.getAxisLeft().setAxisMinimum(0f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);

        final float barWidth = 0.5f;
        // The later setAxisMinimum(0) replaces this call, so the final minimum is 0. The maximum
        // is the last bar's x plus 4; with three contractors that is 2.6 + 4 = 6.6.
        xAxis.setAxisMinimum(data.getXMin()+4);
        xAxis.setAxisMaximum(data.getXMax()+4);
        xAxis.setAxisMinimum(0);
        // A width of 0.5 centred on x = n + 0.6 spans n + 0.35 to n + 0.85.
        data.setBarWidth(barWidth);
        barChartC.invalidate();

    }

    /**
     * Runs on DownloadNewData's background thread. It turns the tapped contractor code into the
     * numeric ID used in the permit query.
     */
    private int FindContractorID() {
        // Points the shared database path at the master database before the company table helper
        // is created. The change is left in place after the method returns.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblCompanyArrayList CompanyObject = new tblCompanyArrayList(this);
        int ID = 0;
        try {
            CompanyObject.open();
            // The code comes from QCHelper.Tower, set by the chart listener. ID stays 0 if opening
            // the table or the lookup throws SQLException.
            ID=   CompanyObject.GetLevelID(QCHelper.Tower) ;
            CompanyObject.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ID;
    }

    /**
     * Returns to Graphoptions and finishes this activity so it does not stay on the back stack.
     */
    public void btnHomeScreen_click(View v) {
        Intent ob = new Intent(getApplicationContext(), Graphoptions.class);
        startActivity(ob);
        finish();
    }

    /**
     * Result codes come from DownloadData: -1 means the driver or connection failed, 0 means the
     * query or reading failed, and any other value (1) means the lists are filled and the chart
     * can be drawn.
     */
    private void Download_Done(int Result) {
        if(Result==-1)
        {
            QCHelper.ShowNoInternetMessage(this);
        }
        else if (Result==0)
        {
            QCHelper.ShowInformationMessage(this,  "Some error. Please try again.");
        }
         else
        {
            Show();
        }
    }
    /**
     * Uses the same codes as Download_Done, but for DownloadNewData. The report opens only after
     * the local table has been refilled.
     */
    private void DownloadNew_Done(int Result) {
        if(Result==-1)
        {
            QCHelper.ShowNoInternetMessage(_activity);
        }
        else if (Result==0)
        {
            QCHelper.ShowInformationMessage(_activity,  "Some error. Please try again.");
        }
         else
        {
            Intent i = new Intent(this, QCGraphWpOnlineReport_Contractor.class);
            startActivity(i);
        }
    }

    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            // Reset first so that a failed connection leaves the flag false. It turns true only
            // after a connection exists.
            QCHelper.IsConnectedToCentralServer = false;

            Connection OnlineCon = null;
            try {
                // Loading the jTDS driver registers it with DriverManager. Any exception here or
                // in getConnection returns -1, which is shown as a no-internet message.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                String con = QCHelper.GetSQLServerConnectionString();
                OnlineCon = DriverManager.getConnection(con);
            } catch (Exception ex) {
                return -1;
            }

            if (OnlineCon != null) {
                try
                {

                    QCHelper.IsConnectedToCentralServer = true;
                    Statement st = OnlineCon.createStatement();
                    // The project ID is concatenated into a T-SQL variable. Grouping by project
                    // and contractor gives one row per contractor, with Max picking that
                    // contractor's company code and each SUM counting one status. Raised is
                    // selected but not read below.
                    String qry = "Declare @PrjID int =" + QCHelper.ActiveProject.PID + "\n" +
                            "SELECT Max(C.compCode) Contractor, Count(*) As Raised, \n" +
                            "                     SUM(CASE WHEN Q.Status='Closed' THEN 1 ELSE 0 END) As Closed, \n" +
                            "                     SUM(CASE WHEN Q.Status='Re-Open' THEN 1 ELSE 0 END) As ReOpen,\n" +
                            "                     SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New,\n" +
                            "                     SUM(CASE WHEN Q.Status='Open' THEN 1 ELSE 0 END) As Opencase,\n" +
                            "                     SUM(CASE WHEN Q.Status='Issued' THEN 1 ELSE 0 END) As Issued, \n" +
                            "                     SUM(CASE WHEN Q.Status='Rejected' THEN 1 ELSE 0 END) As Rejected, \n" +
                            "                     SUM(CASE WHEN Q.Status='RequestForClosure' THEN 1 ELSE 0 END) As RequestForClosure \n" +
                            "              FROM tblWpWorkMain Q\n" +
                            "                     INNER JOIN tblProject P ON P.PID = Q.PrjID \n" +
                            "                     INNER JOIN tblCompany C ON C.compID = Q.Contractor\n" +
                            "              WHERE PrjID = @PrjID\n" +
                            "              Group By PrjID, Contractor\n";

                    ResultSet rsLoad = st.executeQuery(qry);

                    while (rsLoad.next()) {


                        // getRow is 1-based, so the first row gives x = 1 - 0.4 = 0.6 and the
                        // second gives 1.6.
                        int rowID = rsLoad.getRow();
                        String TName = rsLoad.getString("Contractor");

                        // The label is added in the same iteration as the bar entry, which keeps
                        // Contractor index n aligned with the bar for row n + 1.
                        Contractor.add(TName);

                        float closedCount = rsLoad.getFloat("Closed");
                        float newCount = rsLoad.getFloat("New");
                        float reOpenCount = rsLoad.getFloat("ReOpen");
                        float openCount = rsLoad.getFloat("Opencase");
                        float issuedCount = rsLoad.getFloat("Issued");
                        float rejectedCount = rsLoad.getFloat("Rejected");
                        float rfcCount = rsLoad.getFloat("RequestForClosure");

                        // one stacked bar per contractor row
                        for (int i = 0; i < 2; i++, i++) {
                            Closed.add(new BarEntry(rowID - 0.4f, new float[]{closedCount, newCount, reOpenCount, openCount, issuedCount, rejectedCount, rfcCount}));
                        }

                    }

                } catch (Exception e) {
                    // Rows read before the exception stay in Contractor and Closed, but with
                    // result 0 Show is not called.
                    QCHelper.CloseConnection(OnlineCon);
                    return 0;
                }
            }

            //Closing the connection
            try {
                OnlineCon.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }


            // A result of 1 makes Download_Done call Show on the UI thread.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer param) {
            // onPostExecute runs on the UI thread, where the chart views can be changed.
            Download_Done(param);
        }
    }
    /**
     * Copies the permits for one contractor and one status from the central server into the local
     * SQLite table tblWpWorkMainArrayList_Online. The listener starts it after a tap on a segment
     * other than Closed.
     */
    public class DownloadNewData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            QCHelper.IsConnectedToCentralServer = false;

            Connection OnlineCon = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                String con = QCHelper.GetSQLServerConnectionString();
                OnlineCon = DriverManager.getConnection(con);
            } catch (Exception ex) {
                return -1;
            }

            if (OnlineCon != null) {
                try
                {

                    QCHelper.IsConnectedToCentralServer = true;
                    Statement st = OnlineCon.createStatement();
                    ResultSet rsWorkPermits;
                    int PrjID = QCHelper.ActiveProject.PID;
                    // This lookup opens the local company table from the background thread, using
                    // the code stored in QCHelper.Tower.
                    int ContractorID=FindContractorID();
                    String wc;
                    String query;
                    // The branches differ only in the status text. The project ID, status and
                    // contractor ID are concatenated into the WHERE clause. A Stat value outside
                    // "1" to "6" matches no branch, so nothing is copied and the task still
                    // returns 1.
                    if(Stat.equals("1")) {
                        wc = " PrjID =" + PrjID + " AND Status ='New'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);


                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        // After this step the local table holds only the tapped contractor's
                        // permits with this status.
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }
                    else if(Stat.equals("2")){

                        wc = " PrjID =" + PrjID + " AND Status ='Re-Open'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);

                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }else if(Stat.equals("3")){

                        wc = " PrjID =" + PrjID + " AND Status ='Open'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);

                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }else if(Stat.equals("4")){

                        wc = " PrjID =" + PrjID + " AND Status ='Issued'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);

                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }else if(Stat.equals("5")){

                        wc = " PrjID =" + PrjID + " AND Status ='Rejected'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);

                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }else if(Stat.equals("6")){

                        wc = " PrjID =" + PrjID + " AND Status ='RequestForClosure'" + " AND Contractor=" + ContractorID;
                        query = "SELECT * FROM tblWpWorkMain WHERE" + wc;
                        rsWorkPermits = st.executeQuery(query);

                        tblWpWorkMainArrayList_Online list = new tblWpWorkMainArrayList_Online(_activity.getApplicationContext());
                        list.open();
                        list.deleteAllData();// lets first delete all data currently in database
                        list.ExportDBDataToSQLite(rsWorkPermits);
                        list.close();
                    }



                } catch (Exception e) {
                    // Any failure in the lookup, query or local copy returns 0. The local table
                    // may then be empty or partly filled.
                    QCHelper.CloseConnection(OnlineCon);
                    return 0;
                }
            }

            //Closing the connection
            try {
                OnlineCon.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }


            // A result of 1 makes DownloadNew_Done open the contractor report activity.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Integer param) {
            DownloadNew_Done(param);
        }
    }
}
