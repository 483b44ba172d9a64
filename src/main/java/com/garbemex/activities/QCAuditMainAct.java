/*
 * Builds a plain-text audit history for the material record held in QCHelper.tblMatMain. Users are
 * loaded from the master database and the record's trail rows from the project database. Each row
 * is printed with its checker's name, found by matching its ChkdBy against the loaded users.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblMatWorkMainAuditTrail;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

/**
 * The audit trail of QCHelper.tblMatMain, oldest first, as plain text.
 */
public class QCAuditMainAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcauditmain);

        // user names come from the master database, the trail from the project database
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList pUsers = new tblUsersArrayList(this);
        // PathFileDbQCop is left on the project database, which the other material screens also
        // set before they write.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblMatWorkMainAuditTrailArrayList ptblAudit = new tblMatWorkMainAuditTrailArrayList(this);
        try {
            pUsers.open();
            pUsers.querySelectAll();
            pUsers.close();

            ptblAudit.open();
            ptblAudit.GetAuditTrails(QCHelper.tblMatMain);
            ptblAudit.close();
        } catch (SQLException e) {
            // A database error is only printed. Whatever either list loaded is still shown, so the
            // text may hold only the ID line.
            e.printStackTrace();
        }

        String text = "ID: " + QCHelper.tblMatMain.TabID + "/" + QCHelper.tblMatMain.MainID + "\n";
        for (tblMatWorkMainAuditTrail tbl : ptblAudit) {
            String chkdBy = "";
            for (tblUsers usr : pUsers) {
                // The loop does not stop at a match, so the last user with that uid wins. When no
                // user matches, the name stays empty.
                if (usr.uid == tbl.ChkdBy) {
                    chkdBy = usr.FirstName + " " + usr.LastName;
                }
            }
            text += "\nCycle " + tbl.Cycle + "  " + tbl.ChkdDate + "  " + tbl.Status
                    + "\nChecked By: " + chkdBy
                    + "\nAccepted Qty: " + tbl.AcceptedQty + " " + tbl.Unit
                    + "\nNotes: " + tbl.Notes + "\n";
        }
        ((TextView) findViewById(R.id.lblAuditTrail)).setText(text);
    }

    public void btnAuditGoBack_click(View v) {
        finish();
    }
}
