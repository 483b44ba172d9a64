/*
 * Counts the active project's work records in each of seven statuses in a SQL Server database and
 * shows the counts as a pie chart, with their sum as the centre text. onCreate configures the
 * chart and starts DownloadData, an AsyncTask that opens a JTDS connection, runs one COUNT query
 * per status into the count fields and returns a result code. onPostExecute hands that code to
 * Download_Done, which shows an error message for -1 or 0 and otherwise calls Show to build the
 * slices. The count fields are written on the background thread and are read by Show only after
 * the task has returned 1.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphWpPiechart extends Activity {


    PieChart pieChart;
    int totalCount;
    int pendingCount,draftCount;
    /**
     * Running total shown in the chart centre; it starts at 0, so the chart shows "0" until Show
     * adds the loaded counts to it.
     */
    int TC=0;
    int openCount,issuedCount,requestForClosureCount,closedCount,newCount,reOpenCount,rejectedCount;

    /**
     * Legend labels by slice position; index k here must match index k of y_data in Show and of
     * the colors list, or labels, counts and colours would be paired wrongly.
     */
    private String[] xData = {"Closed","New","ReOpen","Open","Issued","Rejected","RequestForClosure"};
    float labelRatioFirst,labelRatioSecond,sliceOffsetFirst,sliceOffsetSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphwppiechart);

        // Set up Pie Chart
        pieChart = (PieChart) findViewById(R.id.piechartWP);

        Description des = new Description();
        des.setText("");
        pieChart.setDescription(des);
        // The hole takes 15 percent of the radius and the transparent ring reaches 35 percent,
        // leaving room for the bold total in the centre.
        pieChart.setHoleRadius(15);
        pieChart.setRotationEnabled(true);
        pieChart.setRotationAngle(150);
        //set centertext
        pieChart.setCenterText(String.valueOf(TC));
        pieChart.setCenterTextSize(15);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleRadius(35);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        //hide entry labels
        pieChart.setDrawEntryLabels(false);

        // Load the counts, then show the graph
        GetChecklistNumber();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void Show() {

        Log.d("ContentValues", "onCreate: Start");
        // Same order as xData; for example, closedCount=3, newCount=2 and all others 0 give TC=5,
        // so the centre reads "5" and only two slices have size.
        int y_data[] = {closedCount,newCount,reOpenCount,openCount,issuedCount,rejectedCount,requestForClosureCount};

        for(int i=0;i<y_data.length;i++)
        {
            TC=TC+y_data[i];
        }
        // Total Count for center text

        //set center text
        pieChart.setCenterText(String.valueOf(TC));

        // sets the data that should be displayed in the chart
        ArrayList<PieEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();

        for(int k =0;k<y_data.length;k++)
        {
            // Each entry pairs a count with its label, which the legend then displays.
            yVals.add(new PieEntry(y_data[k],xData[k]));
        }

        for(int i = 0;i<xData.length;i++) {
            xVals.add(xData[i]);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2);
        dataSet.setValueTextSize(14);

        // Values sit outside their slices, joined by two-part connector lines whose lengths are
        // set here.
        dataSet.setValueLinePart1OffsetPercentage(80);
        dataSet.setValueLinePart1Length(1f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // add colors
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.YELLOW);
        colors.add(Color.MAGENTA);
        colors.add(Color.RED);
        colors.add(Color.LTGRAY);
        dataSet.setColors(colors);

        Legend l = pieChart.getLegend();
        l.setEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);

        PieData data1 = new PieData(dataSet);

        pieChart.setData(data1);
        // Forces a redraw so the new data and centre text appear.
        pieChart.invalidate();
    }

    public void GetChecklistNumber(){

        DownloadData obj = new DownloadData();
        // Queries run off the UI thread; the result code comes back to Download_Done through
        // onPostExecute.
        obj.execute(true, true, true);

    }

    public void btnHomeScreen_click(View view) {
        Intent in=new Intent(getApplicationContext(), Graphoptions.class);
        startActivity(in);
        // Finishing this activity keeps Back from returning to the chart after going to the graph
        // options screen.
        finish();
    }

    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> { //<Parameter datatype, progress datatype, return datatype>

        @Override
        protected Integer doInBackground(Boolean... booleans) {

            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;

            //1. Check Connectivity with Central Server

            QCHelper.IsConnectedToCentralServer = false;
            try {
                // Loads the JTDS driver so DriverManager can open the connection string from
                // QCHelper.
                java.lang.Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                String connUrl = QCHelper.GetSQLServerConnectionString();
                conn = DriverManager.getConnection(connUrl);
            } catch (Exception ex) {
                // Any failure in loading the driver or connecting ends here; Download_Done reports
                // -1 as no internet.
                return -1;     //Internet disconnected
            }

            if (conn != null) {

                try {
                    QCHelper.IsConnectedToCentralServer = true;
                    stmt = conn.createStatement();
                    int PrjID = QCHelper.ActiveProject.PID;
                    // The leading space matters because the query ends in "WHERE" with no space;
                    // for PrjID 5 the result is "... WHERE PrjID =5 AND Status ='Closed'".
                    String closed = " PrjID =" + PrjID + " AND Status ='Closed'";

                    String sql1 = "SELECT COUNT(InternalID) AS Closed FROM tblWpWorkMain WHERE" + closed;
                    rs = stmt.executeQuery(sql1);
                    String closedCLs = "";
                    while(rs.next()) {


                        closedCLs = rs.getString("Closed");

                    }

                    // COUNT always returns exactly one row, so the loop reads it once. If no row
                    // came back, closedCLs would stay "", Integer.valueOf would throw, and the catch
                    // would return 0.
                    closedCount = Integer.valueOf(closedCLs);
                    //new
                    String New = " PrjID =" + PrjID + " AND Status='New'";

                    String sqlQ = "SELECT COUNT(InternalID) AS New FROM tblWpWorkMain WHERE" + New;
                    // Reusing the one Statement closes the previous ResultSet, as JDBC does on
                    // each new execution, so each status is read before the next query runs.
                    rs = stmt.executeQuery(sqlQ);
                    String newCLs = "";
                    while(rs.next()) {


                       newCLs = rs.getString("New");

                    }

                    newCount = Integer.valueOf(newCLs);



                    //reOpenCount
                    String reOpen = " PrjID =" + PrjID + " AND Status ='Re-open'";

                    String sqlReopen = "SELECT COUNT(InternalID) AS ReOpen FROM tblWpWorkMain WHERE" + reOpen;
                    rs = stmt.executeQuery(sqlReopen);
                    String reopenCLs = "";
                    while (rs.next()) {
                        reopenCLs = rs.getString("ReOpen");
                    }

                    reOpenCount = Integer.valueOf(reopenCLs);
                    //openCount
                    String openCl = " PrjID =" + PrjID + " AND Status ='Open'";

                    // The column alias Opencase must match the name read back from the row below.
                    String sqlOpen = "SELECT COUNT(InternalID) AS Opencase FROM tblWpWorkMain WHERE" + openCl;
                    rs = stmt.executeQuery(sqlOpen);
                    String openCLs = "";
                    while (rs.next()) {
                        openCLs = rs.getString("Opencase");
                    }


                    openCount = Integer.valueOf(openCLs);
                    //issuedCount
                    String issued = " PrjID =" + PrjID + " AND Status ='Issued'";

                    String sqlIssued = "SELECT COUNT(InternalID) AS Issued FROM tblWpWorkMain WHERE" + issued;
                    rs = stmt.executeQuery(sqlIssued);
                    String issuedCLs = "";
                    while(rs.next()) {


                        issuedCLs = rs.getString("Issued");

                    }

                    issuedCount = Integer.valueOf(issuedCLs);
                    //rejectedCount
                    String rejected = " PrjID =" + PrjID + " AND Status ='Rejected'";

                    String rejectedCs = "SELECT COUNT(InternalID) AS Rejected FROM tblWpWorkMain WHERE" + rejected;
                    rs = stmt.executeQuery(rejectedCs);
                    String rejectedCLs = "";
                    while(rs.next()) {


                        rejectedCLs = rs.getString("Rejected");

                    }

                    rejectedCount = Integer.valueOf(rejectedCLs);

                    //requestForClosureCount
                    String requestClosure = " PrjID =" + PrjID + " AND Status ='RequestForClosure'";

                    String requestClosureCs = "SELECT COUNT(InternalID) AS RequestForClosure FROM tblWpWorkMain WHERE" + requestClosure;
                    rs = stmt.executeQuery(requestClosureCs);
                    String requestClosureCLs = "";
                    while(rs.next()) {


                        requestClosureCLs = rs.getString("RequestForClosure");

                    }

                    requestForClosureCount = Integer.valueOf(requestClosureCLs);



                } catch (Exception ex) {
                    // A failure in any query or number parse closes the connection and returns 0;
                    // counts assigned before the failure keep their values, but Download_Done then
                    // shows an error instead of the chart.
                    QCHelper.CloseConnection(conn);
                    return 0;
                }

            }
            try {
                // Reached after all seven counts succeed, so the connection is released before
                // reporting success.
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }


            // 1 tells Download_Done that every count field is filled and the chart can be drawn.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            int i = values[0];

        }

        @Override
        protected void onPostExecute(Integer i) {

            // Runs on the UI thread, which lets Download_Done show dialogs and update the chart.
            Download_Done(i);
        }

    }


    private void Download_Done(int i) {


        // 0 means a query failed after connecting, -1 means no connection, and any other value
        // (only 1 here) means the data is ready.
        if (i == 0) {
            QCHelper.ShowInformationMessage(QCGraphWpPiechart.this, "Some error. Please try again.");
        } else if (i == -1) {
            QCHelper.ShowNoInternetMessage(QCGraphWpPiechart.this);
        } else {

            Show();

        }
    }
}
