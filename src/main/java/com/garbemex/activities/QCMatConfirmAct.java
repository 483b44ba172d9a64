/*
 * Shows the material record held in QCHelper.tblMatMain and confirms it. The record object is
 * changed in place, written to the project database and passed to the audit trail. Each of its
 * inspection items is then marked confirmed with its cycle advanced, and ReturnFromConfirm is
 * raised before the screen closes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;

import java.sql.SQLException;

/**
 * Confirms QCHelper.tblMatMain with a comment once all its items are attended. The record and its
 * items then wait for upload ("Queued" on the report until synced).
 */
public class QCMatConfirmAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcmatconfirm);

        tblMatWorkMain ptbl = QCHelper.tblMatMain;
        ((TextView) findViewById(R.id.lblMatConfirmDetails)).setText(
                "ID: " + ptbl.TabID + "/" + ptbl.MainID
                        + "\nStatus: " + ptbl.Status
                        + "\nVehicle: " + ptbl.VehicleNo
                        + "\nChallanNo: " + ptbl.ChallanNo
                        + "\nQuantity: " + ptbl.Quantity + " " + ptbl.Unit
                        + "\nSpec: " + ptbl.Spec
                        + "\nLatest Notes: " + ptbl.Notes);
    }

    /**
     * As the raiser's confirm on the report: an empty comment changes nothing; otherwise the
     * record gets the comment, the next cycle, Modified and Confirmed, an audit trail row, and its
     * items are confirmed.
     */
    public void btnMatConfirm_click(View v) {
        tblMatWorkMain ptbl = QCHelper.tblMatMain;
        // A record already confirmed is left alone, so a second tap cannot advance the cycle
        // twice.
        if (ptbl.Confirmed.equals("Yes")) {
            Toast.makeText(getApplicationContext(), "Already Confirmed", Toast.LENGTH_SHORT).show();
            return;
        }
        String myNote = ((EditText) findViewById(R.id.txtMatConfirmNotes)).getText().toString();
        if (myNote.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter comment", Toast.LENGTH_SHORT).show();
            return;
        }
        // ptbl is the same object as QCHelper.tblMatMain. These changes are therefore visible to
        // every screen that holds it, even if a write below fails.
        ptbl.Notes = myNote;
        ptbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
        ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
        // The fields are set before the writes so that the audit call receives the record with its
        // new values. A record on cycle 2 is written as cycle 3.
        ptbl.Cycle += 1;
        ptbl.Modified = "Yes";
        ptbl.Confirmed = "Yes";

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblMatWorkMainArrayList tbl = new tblMatWorkMainArrayList(this);
            tbl.open();
            tbl.UpdateWorkMain(ptbl);
            tbl.close();

            tblMatWorkMainAuditTrailArrayList audit = new tblMatWorkMainAuditTrailArrayList(this);
            audit.open();
            audit.AddAuditTrail(ptbl);
            audit.close();

            String WhereClause = " PrjID=" + ptbl.PrjID + " And MainID=" + ptbl.MainID + " And TabID=" + ptbl.TabID;
            tblMatWorkSubArrayList ptblInspection = new tblMatWorkSubArrayList(this);
            ptblInspection.open();
            ptblInspection.QuerySelectAll4SelectedLocation(WhereClause);
            for (tblMatWorkSub tblInsp : ptblInspection) {
                // Each item advances its own cycle by one, so items and record stay in step only
                // if they were in step before.
                tblInsp.Cycle += 1;
                tblInsp.Confirmed = "Yes";
                ptblInspection.UpdateMatWorkSub(tblInsp);
            }
            ptblInspection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        QCHelper.ReturnFromConfirm = true;
        finish();
    }

    public void btnMatConfirmGoBack_click(View v) {
        finish();
    }
}
