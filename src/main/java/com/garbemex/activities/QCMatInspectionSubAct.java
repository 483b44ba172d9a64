/*
 * Lists the inspection items of the material record in QCHelper.tblMatMain, each with its stored
 * status and a spinner to change it. onCreate loads item names from the master database and the
 * record's items from the project database, then builds one row per item. Save writes back only
 * the items whose spinner holds a real status. Both ways of leaving raise
 * QCHelper.ReturnFromMatSub.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The inspection items of QCHelper.tblMatMain. Each item gets a status; Save stores the chosen
 * ones as attended (Modified 'Yes'), which is what QCMatReportAct counts before confirming.
 */
public class QCMatInspectionSubAct extends Activity {

    /**
     * Position 0, 'Select', means no choice. A spinner's position is also the index of its text in
     * this list.
     */
    private static final List<String> STATUSES = Arrays.asList("Select", "Accepted", "Rejected");

    private tblMatWorkSubArrayList ptblSubItems;
    /**
     * cmbStatuses is filled in the same loop and order as ptblSubItems, so spinner i belongs to
     * item i. Save depends on that pairing.
     */
    private ArrayList<Spinner> cmbStatuses = new ArrayList<Spinner>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcmatinspectionsub);

        tblMatWorkMain main = QCHelper.tblMatMain;
        ((TextView) findViewById(R.id.lblMatSubHead)).setText(main.TabID + "/" + main.MainID
                + "  " + main.Status + "\nVehicle: " + main.VehicleNo + "  ChallanNo: " + main.ChallanNo);

        // item names come from the master database, the items from the project database
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblMatItemArrayList pMatItems = new tblMatItemArrayList(this);
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        ptblSubItems = new tblMatWorkSubArrayList(this);
        try {
            pMatItems.open();
            // Only the checklist items of the record's GroupID are loaded, and they are used only
            // for display names.
            pMatItems.getChkListItems(this, main.GroupID);
            pMatItems.close();

            ptblSubItems.open();
            ptblSubItems.QuerySelectAll4SelectedLocation("PrjID=" + main.PrjID
                    + " And MainID=" + main.MainID + " And TabID=" + main.TabID);
            ptblSubItems.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_MatSubList);
        // An empty list is reported, but the screen stays open with no rows and nothing for Save
        // to write.
        if (ptblSubItems.size() == 0) {
            Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
        }
        for (tblMatWorkSub sub : ptblSubItems) {
            // An item with no matching name shows its ID, for example 'Item 12'. If several names
            // match, the last one is used.
            String itemName = "Item " + sub.ItemID;
            for (tblMatItem item : pMatItems) {
                if (item.ItemID == sub.ItemID) {
                    itemName = item.ItemName;
                }
            }

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(20, 10, 20, 10);
            row.setBackgroundResource(R.drawable.border_shadow);

            TextView tvItem = new TextView(this);
            tvItem.setTypeface(tvItem.getTypeface(), Typeface.BOLD);
            tvItem.setTextColor(Color.BLACK);
            tvItem.setText(itemName);

            TextView tvStatus = new TextView(this);
            tvStatus.setTextColor(Color.BLACK);
            tvStatus.setText("Current Status: " + sub.CurrentStatus);

            Spinner cmb = new Spinner(this);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, STATUSES);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmb.setAdapter(adapter);
            // A stored status that is not in the list, such as an empty one, leaves the spinner on
            // 'Select', so Save skips that item. A stored 'Rejected' selects position 2.
            if (STATUSES.contains(sub.CurrentStatus)) {
                cmb.setSelection(STATUSES.indexOf(sub.CurrentStatus));
            }
            cmbStatuses.add(cmb);

            row.addView(tvItem);
            row.addView(tvStatus);
            row.addView(cmb);
            ll.addView(row);
        }
    }

    /**
     * Stores every item with a chosen status as checked by the active user now and marks it
     * Modified. Items left on "Select" are not touched.
     */
    public void btnMatSubSave_click(View v) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblMatWorkSubArrayList tbl = new tblMatWorkSubArrayList(this);
        int saved = 0;
        try {
            tbl.open();
            // An item shown with a stored status keeps it preselected, so Save writes it again
            // with the current user and time.
            for (int i = 0; i < ptblSubItems.size(); i++) {
                String status = cmbStatuses.get(i).getSelectedItem().toString();
                if (status.equals("Select")) {
                    continue;
                }
                tblMatWorkSub sub = ptblSubItems.get(i);
                sub.CurrentStatus = status;
                sub.ChkdBy = (int) QCHelper.ActiveUser.uid;
                sub.ChkdDate = QCHelper.GetCurrentDateTime();
                sub.Modified = "Yes";
                tbl.UpdateMatWorkSub(sub);
                saved++;
            }
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), saved + " item(s) saved", Toast.LENGTH_SHORT).show();
        btnMatSubGoBack_click(v);
    }

    public void btnMatSubGoBack_click(View v) {
        QCHelper.ReturnFromMatSub = true;
        finish();
    }

    /**
     * The back key raises the same flag as the Go Back button, so the caller sees the return
     * either way.
     */
    @Override
    public void onBackPressed() {
        QCHelper.ReturnFromMatSub = true;
        super.onBackPressed();
    }
}
