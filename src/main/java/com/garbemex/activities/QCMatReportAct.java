/*
 * Lists material inspection records from the project database as a column of cards, filtered by
 * the status spinner and by the active user's role, and lets the user open, confirm, delete or
 * enter an accepted quantity for each one. onResume and the spinner both call PrepareAndExecute,
 * which queries into ptblMatArray; AddToList then builds one card per record. Much shared state
 * lives in static QCHelper fields. PathFileDbQCop must point at the project or master database
 * before each table object is opened, and tblMatMain carries the chosen record to the next
 * activity. Card taps, Confirm, Delete and the quantity button lead to ShowMatSub,
 * ChkIfAllItemsAttended/GetNotes, ConfirmDelete and GetNetAcceptedQty, which write through the
 * table classes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblMatGroup;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows material inspection records as cards and routes each card's actions to
 * dialogs, database updates or other activities.
 */
public class QCMatReportAct extends Activity {

    /**
     * InternalID of the record last opened through ShowMatSub; AddToList gives the card with the
     * same InternalID the "selected" background, so the last-opened card stays marked after a
     * reload.
     */
    int InternalID = 0;
    LinearLayout LL_Rpt_Details;
    private Activity _activity;
    /**
     * Result of the most recent query in PrepareAndExecute. AddToList iterates it, and it is
     * replaced by a new list object on every reload.
     */
    private tblMatWorkMainArrayList ptblMatArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below or in onResume, or those
        // lookups find nothing.
        setContentView(R.layout.activity_qcmatreport);

        _activity = this;
        // The spinner needs its adapter before onResume runs, because PrepareAndExecute calls
        // getSelectedItem().toString() and a spinner with no adapter has no selected item.
        AddItemsToStatus();

        TextView lblheading = (TextView) findViewById(R.id.lblMatRptStatus);
        lblheading.setBackgroundColor(Color.DKGRAY);
        lblheading.setTextColor(Color.WHITE);

        // Starts with no highlighted card until the user opens one.
        InternalID = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Spinner cmb = (Spinner) findViewById(R.id.cmbMatRptStatus);
        cmb.setEnabled(true);

        // In "Mat_Pending" mode the query comes from QCHelper.QryWhere and ignores the status
        // filter, so the spinner is disabled to avoid suggesting it has an effect.
        if (QCHelper.TaskSelected.equals("Mat_Pending")) {
            cmb.setEnabled(false);
            QCHelper.ReturnFromMatSub = false;
            PrepareAndExecute();
        } else {
            // Every branch reloads; the branches differ only in which return flag is cleared.
            // ReturnFromConfirm is reset after the reload so that the next resume takes the plain
            // path.
            if (QCHelper.ReturnFromConfirm) {
                PrepareAndExecute();
                QCHelper.ReturnFromConfirm = false;
            } else {
                QCHelper.ReturnFromMatSub = false;
                PrepareAndExecute();
            }
        }
    }

    /**
     * Builds the where clause for the current mode, user role and status choice, loads matching
     * main records into ptblMatArray, clears the card container and rebuilds it through AddToList.
     */
    private void PrepareAndExecute() {
        // Main records live in the project database, so the shared path is switched before the
        // table object is created and opened.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean IsMaker = QCHelper.ActiveUser.IsMaker();

        String StatusCriteria = "";
        Spinner cmb = (Spinner) findViewById(R.id.cmbMatRptStatus);

        // The spinner text is used directly as the Status value in SQL, so the entries in
        // AddItemsToStatus must match the stored Status strings.
        String StatusSelected = cmb.getSelectedItem().toString();

        // For any choice other than "Select" a status filter is appended. For example, choosing
        // "Approved" adds " AND Status='Approved'" to the end of the role clause built below.
        if (StatusSelected != "Select") {
            StatusCriteria = " AND Status='" + StatusSelected + "'";
        }
        // The uid is concatenated into the SQL text several times, so each clause below compares
        // against the same number.
        long uid = QCHelper.ActiveUser.uid;

        ptblMatArray = new tblMatWorkMainArrayList(this);

        try {
            ptblMatArray.open();
            String whereClause = "";

            // Pending mode takes a where clause already prepared in QCHelper.QryWhere and uses a
            // different query method; the role and status logic below is skipped entirely.
            if (QCHelper.TaskSelected.equals("Mat_Pending")) {
                whereClause = QCHelper.QryWhere;
                ptblMatArray.QueryGetPendingForAction(whereClause);
            } else {
                // Sub-contractors and makers see records they raised that wait on 'M' or that they
                // last checked, plus records intimated to them that wait on 'C' or 'MC' or that
                // they last checked. With uid 7 the clause starts "((RaisedBy=7 And
                // (NextActionBy='M' Or ChkdBy=7))OR (IntimatedTo=7 AND ...".
                if (IsSubContractor | IsMaker) {
                    whereClause = "((RaisedBy=" + uid + " And (NextActionBy='M' Or ChkdBy=" + uid + "))"
                            + "OR (IntimatedTo=" + uid + " AND (NextActionBy='C' Or NextActionBy='MC' Or ChkdBy=" + uid + "))) "
                            + StatusCriteria;
                } else {
                    // Other users get the same raised and intimated terms, without the 'MC'
                    // option, plus a third term for records whose IntimatedToKL is this user and
                    // that wait on 'A' or that they last checked.
                    whereClause = "((RaisedBy=" + uid + " And (NextActionBy='M' Or ChkdBy=" + uid + "))"
                            + "OR (IntimatedTo=" + uid + " AND (NextActionBy='C' Or ChkdBy=" + uid + "))"
                            + " OR (IntimatedToKL=" + uid + " AND (NextActionBy='A' Or ChkdBy=" + uid + "))) "
                            + StatusCriteria;
                }
                ptblMatArray.QuerySelectAll4SelectedLocation(whereClause);
            }
            // Any exception from open, query or close is only printed. Execution then continues
            // with whatever ptblMatArray holds, which leads to the "No Record Found" toast when it
            // is empty.
            ptblMatArray.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Rpt_MatListMain);
        // Old cards are removed first; otherwise every reload would append a second copy of each
        // card.
        ll.removeAllViews();
        RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelMat);
        // The loading panel is hidden in both branches. Cards are built only when the query
        // returned at least one row.
        if (ptblMatArray.size() == 0) {
            Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
            loadingPanel.setVisibility(View.GONE);
        } else {
            loadingPanel.setVisibility(View.GONE);
            AddToList();
        }
    }

    /**
     * Fills the status spinner with four fixed entries, "Select" first so that the default
     * selection means no status filter, and makes later selections reload the list.
     */
    private void AddItemsToStatus() {
        Spinner spinner = (Spinner) findViewById(R.id.cmbMatRptStatus);

        List<String> list = new ArrayList<String>();
        list.add("Select");
        list.add("New");
        list.add("Approved");
        list.add("Rejected");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports its initial selection once after the adapter is set. This flag
            // skips that first callback, because onResume already runs the query, so the list is
            // not loaded twice.
            boolean is1stTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!is1stTime) {
                    // Each real change of status re-runs the query with the new filter.
                    PrepareAndExecute();
                }
                is1stTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Hides the loading panel. Any exception is shown as a short toast instead of being thrown.
     */
    private void Done() {
        try {
            RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelMat);
            loadingPanel.setVisibility(View.GONE);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one finished card to the list container. An exception while adding is shown as a
     * short toast, and the remaining cards are still attempted.
     */
    private void AddSingleRow(LinearLayout Item) {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Rpt_MatListMain);
            ll.addView(Item);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one vertical card per record in ptblMatArray: header row, group name, vehicle and
     * challan, quantity, spec, raiser, notes, location, accepted quantity, sample frequency and
     * action buttons. Several rows run their own database lookups, so each card costs several
     * queries.
     */
    private void AddToList() {
        QCHelper.ActiveUser.IsSubContractor();
        QCHelper.ActiveUser.IsMaker();
        // RaisedBy is an int field, so the uid is narrowed once here for the tap comparison inside
        // the click listener.
        int LoggedInUser = (int) QCHelper.ActiveUser.uid;
        int counter = 0;

        for (final tblMatWorkMain ptbl : ptblMatArray) {
            try {
                LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only cards after the first get a 30-pixel top margin, so the list starts flush
                // while the cards stay separated.
                if (counter > 0) {
                    lp.topMargin = 30; // Margin
                }

                counter++;
                LL_Rpt_Details.setLayoutParams(lp);
                LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                // The record is stored as the card's tag; the click listeners read it back with
                // getTag() instead of holding their own reference.
                LL_Rpt_Details.setTag(ptbl);
                LL_Rpt_Details.setPadding(20, 10, 20, 10);
                LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);

                // Background priority follows assignment order: plain, then selected, then
                // confirmed. A confirmed record therefore never shows the selected highlight, even
                // if it was the last one opened.
                if (InternalID == ptbl.InternalID) {
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);
                }
                if (ptbl.Confirmed.equals("Yes")) {
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_confirmed);
                }

                // A tap opens the sub screen only for rejected records or for records raised by
                // someone else. A tap on the user's own non-rejected record does nothing here, and
                // ShowMatSub applies further checks before opening anything.
                LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (ptbl.Status.equals("Rejected")) {
                                tblMatWorkMain tbl = (tblMatWorkMain) LL_Rpt_Details.getTag();
                                ShowMatSub(tbl);

                            } else if (ptbl.RaisedBy != LoggedInUser) {
                                tblMatWorkMain tbl = (tblMatWorkMain) LL_Rpt_Details.getTag();
                                ShowMatSub(tbl);
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });

                // Header row: ID, status and date each have weight 1, so they split the row width
                // into equal thirds.
                LinearLayout LL_Rpt_R1 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R1.setOrientation(LinearLayout.HORIZONTAL);

                TextView tvIDNo = new TextView(_activity.getApplicationContext());
                tvIDNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                tvIDNo.setTypeface(tvIDNo.getTypeface(), Typeface.BOLD);
                tvIDNo.setTextColor(Color.BLUE);

                TextView tvStatus = new TextView(_activity.getApplicationContext());
                tvStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                // The date is right-aligned within its third so that it sits at the card's right
                // edge.
                TextView tvDate = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams pS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                tvDate.setGravity(Gravity.RIGHT);
                tvDate.setLayoutParams(pS);
                tvDate.setTextSize(12);
                tvDate.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R2 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R2.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R2.setPadding(0, 5, 0, 5);

                TextView tvHead = new TextView(_activity.getApplicationContext());
                // Weight 1 inside a horizontal row with MATCH_PARENT lets each single-text row
                // span the full card width.
                LinearLayout.LayoutParams ph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvHead.setLayoutParams(ph);
                tvHead.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R11 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R11.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R11.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R11.setPadding(0, 5, 0, 5);

                TextView lbVehicle = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams pi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbVehicle.setLayoutParams(pi);
                lbVehicle.setTextColor(Color.BLACK);

                TextView lbChallan = new TextView(_activity.getApplicationContext());
                // The params object is rebuilt for each view rather than shared, so every TextView
                // gets its own LayoutParams instance.
                pi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbChallan.setLayoutParams(pi);
                lbChallan.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R22 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R22.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R22.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R22.setPadding(0, 5, 0, 5);

                TextView lbQty = new TextView(_activity.getApplicationContext());
                pi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbQty.setLayoutParams(pi);
                lbQty.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R3 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R3.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R3.setPadding(0, 5, 0, 5);

                TextView lbSpec = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams pn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbSpec.setLayoutParams(pn);
                lbSpec.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R4 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R4.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R4.setPadding(0, 5, 0, 5);

                TextView tvRaisedBy = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvRaisedBy.setLayoutParams(pr);
                tvRaisedBy.setTextColor(Color.BLACK);

                LinearLayout LL_Rpt_R5 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R5.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R5.setPadding(0, 5, 0, 5);

                TextView lbNotes = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbNotes.setLayoutParams(pt);
                lbNotes.setTextColor(Color.BLACK);

                // accepted qty
                LinearLayout LL_Rpt_R55 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R55.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R55.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R55.setPadding(0, 5, 0, 5);

                TextView lbAcceptedQty = new TextView(_activity.getApplicationContext());
                pi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbAcceptedQty.setLayoutParams(pi);
                lbAcceptedQty.setTextColor(Color.BLACK);

                // sample freq
                LinearLayout LL_Rpt_R99 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R99.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R99.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R99.setPadding(0, 5, 0, 5);

                TextView SampleFreq = new TextView(_activity.getApplicationContext());
                pt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                SampleFreq.setLayoutParams(pt);
                SampleFreq.setTextColor(Color.BLACK);

                // action buttons
                LinearLayout LL_ActionButtons = new LinearLayout(_activity.getApplicationContext());
                LL_ActionButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_ActionButtons.setOrientation(LinearLayout.HORIZONTAL);
                LL_ActionButtons.setPadding(0, 5, 0, 10);

                // The Delete button sits in its own weighted, centered container. The container is
                // always filled, but it is attached to the action row only under the status rules
                // further down.
                LinearLayout LL_DelButton = new LinearLayout(_activity.getApplicationContext());
                LL_DelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                LL_DelButton.setOrientation(LinearLayout.HORIZONTAL);
                LL_DelButton.setGravity(Gravity.CENTER);

                final Button btnDelete = new Button(_activity.getApplicationContext());
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                btnDelete.setLayoutParams(parms);

                btnDelete.setBackgroundResource(R.drawable.button_brown);
                btnDelete.setTextColor(Color.parseColor("#833524"));
                btnDelete.setText("Delete");
                btnDelete.setTextSize(12);
                // All minimum sizes are zeroed so that the button's size comes only from its text
                // and the 50/20 padding, not from the theme's default button minimums.
                btnDelete.setMinHeight(0);
                btnDelete.setMinimumHeight(0);
                btnDelete.setMinWidth(0);
                btnDelete.setMinimumWidth(0);
                btnDelete.setPadding(50, 20, 50, 20);
                // Clearing the transformation method removes the default all-caps styling of
                // Android buttons, so the label shows as typed.
                btnDelete.setTransformationMethod(null);

                // Delete never removes anything directly; it first asks for confirmation in
                // ConfirmDelete.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkMain tbl = (tblMatWorkMain) LL_Rpt_Details.getTag();
                            ConfirmDelete(tbl);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });

                LinearLayout LL_ConfirmButton = new LinearLayout(_activity.getApplicationContext());
                LL_ConfirmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                LL_ConfirmButton.setOrientation(LinearLayout.HORIZONTAL);
                LL_ConfirmButton.setGravity(Gravity.RIGHT);

                // The Confirm button is always added to the card. SetConfirmButton later decides
                // whether it is hidden, disabled with "Syncd" or "Queued", or left active.
                final Button btnConfirm = new Button(_activity.getApplicationContext());
                parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                btnConfirm.setLayoutParams(parms);

                btnConfirm.setBackgroundResource(R.drawable.button_grey);
                btnConfirm.setTextColor(Color.BLACK);
                btnConfirm.setText("Confirm");
                btnConfirm.setTextSize(12);
                btnConfirm.setMinHeight(0);
                btnConfirm.setMinimumHeight(0);
                btnConfirm.setMinWidth(0);
                btnConfirm.setMinimumWidth(0);
                btnConfirm.setPadding(50, 20, 50, 20);
                btnConfirm.setTransformationMethod(null);

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Someone other than the raiser must have every sub item attended
                            // before the confirm screen opens. The raiser instead confirms by
                            // entering a comment in GetNotes. The int RaisedBy is widened to long
                            // for this comparison.
                            if (ptbl.RaisedBy != QCHelper.ActiveUser.uid) {
                                tblMatWorkMain tbl = (tblMatWorkMain) LL_Rpt_Details.getTag();
                                // check if all items attended
                                ChkIfAllItemsAttended(tbl);

                            } else {
                                GetNotes(ptbl, btnConfirm);
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });

                // show button for net accepted qty
                LinearLayout LL_NetAcceptedQty = new LinearLayout(_activity.getApplicationContext());
                LL_NetAcceptedQty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                LL_NetAcceptedQty.setOrientation(LinearLayout.HORIZONTAL);
                LL_NetAcceptedQty.setGravity(Gravity.RIGHT);

                final Button btnAcceptedQty = new Button(_activity.getApplicationContext());
                parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                btnAcceptedQty.setLayoutParams(parms);

                btnAcceptedQty.setBackgroundResource(R.drawable.button_grey);
                btnAcceptedQty.setTextColor(Color.BLACK);
                btnAcceptedQty.setText("Enter Net Accepted Qty");
                btnAcceptedQty.setTextSize(12);
                btnAcceptedQty.setMinHeight(0);
                btnAcceptedQty.setMinimumHeight(0);
                btnAcceptedQty.setMinWidth(0);
                btnAcceptedQty.setMinimumWidth(0);
                btnAcceptedQty.setPadding(50, 20, 50, 20);
                btnAcceptedQty.setTransformationMethod(null);

                // btnConfirm, not this button, is passed on, so a saved quantity recolors the
                // Confirm button of the same card.
                btnAcceptedQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            GetNetAcceptedQty(ptbl, btnConfirm);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });

                LinearLayout LL_Rpt_R6 = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_R6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_Rpt_R6.setOrientation(LinearLayout.HORIZONTAL);
                LL_Rpt_R6.setPadding(0, 5, 0, 5);

                TextView lbLocation = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams py = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lbLocation.setLayoutParams(py);
                lbLocation.setTextSize(11);
                lbLocation.setTextColor(Color.BLACK);

                // The ID is shown as TabID/MainID; for example, TabID 3 and MainID 15 display as
                // "3/15".
                tvIDNo.setText(String.valueOf(ptbl.TabID) + "/" + String.valueOf(ptbl.MainID));

                String Status = ptbl.Status;
                tvStatus.setText(Status);

                // Status colours: Approved is green until confirmed and then black; New is blue;
                // Rejected is magenta; any other status is black.
                if (Status.equals("Approved")) {
                    if (ptbl.Confirmed.equals("Yes")) {
                        tvStatus.setTextColor(Color.BLACK);
                    } else {
                        tvStatus.setTextColor(Color.GREEN);
                    }
                } else if (Status.equals("New")) {
                    tvStatus.setTextColor(Color.BLUE);
                } else if (Status.equals("Rejected")) {
                    tvStatus.setTextColor(Color.MAGENTA);
                } else {
                    tvStatus.setTextColor(Color.BLACK);
                }

                tvDate.setText(ptbl.ChkdDate);
                tvHead.setText(FormInspectionDetails(ptbl.GroupID));
                lbVehicle.setText("Vehicle: " + ptbl.VehicleNo);
                lbChallan.setText("ChallanNo: " + ptbl.ChallanNo);
                lbQty.setText("Quantity: " + String.valueOf(ptbl.Quantity) + " " + ptbl.Unit);
                lbSpec.setText("Spec: " + ptbl.Spec);
                // ChkdBy and RaisedBy are resolved to names with separate user lookups. An unknown
                // id yields an empty name, so the row then reads "Raised By: " with nothing after
                // it.
                String lastUpdatedBy = FindLastUpdatedBy(ptbl.ChkdBy);
                tvRaisedBy.setText("Raised By: " + FindLastUpdatedBy(ptbl.RaisedBy) + "\nLast Updated by: " + lastUpdatedBy);
                lbNotes.setText("Latest Notes: " + ptbl.Notes);
                // Must run before the card is added, because it may hide or disable the button it
                // receives.
                SetConfirmButton(btnConfirm, ptbl);

                // Location text comes from the level tables in the project database, for example
                // the Level1 name followed by "->" and the Level2 name.
                lbLocation.setText(MakeLocation(ptbl.Level1ID, ptbl.Level2ID));
                // accepted qty
                lbAcceptedQty.setText("Accepted Qty: " + ptbl.AcceptedQty + " " + ptbl.Unit);
                // display sample frequency
                SampleFreq.setText("Sample Freq : " + GetSampleFreq(ptbl.GroupID));

                // This addView order sets the visual order of the card's rows, so accepted
                // quantity and sample frequency appear after the location row even though they are
                // built earlier.
                LL_Rpt_Details.addView(LL_Rpt_R1);
                LL_Rpt_Details.addView(LL_Rpt_R2);
                LL_Rpt_Details.addView(LL_Rpt_R11);
                LL_Rpt_Details.addView(LL_Rpt_R22);
                LL_Rpt_Details.addView(LL_Rpt_R3);
                LL_Rpt_Details.addView(LL_Rpt_R4);
                LL_Rpt_Details.addView(LL_Rpt_R5);
                LL_Rpt_Details.addView(LL_Rpt_R6);
                LL_Rpt_Details.addView(LL_Rpt_R55); // Accepted Qty
                LL_Rpt_Details.addView(LL_Rpt_R99); // Sample Frequency
                LL_Rpt_Details.addView(LL_ActionButtons);

                LL_Rpt_R1.addView(tvIDNo);
                LL_Rpt_R1.addView(tvStatus);
                LL_Rpt_R1.addView(tvDate);
                LL_Rpt_R2.addView(tvHead);

                LL_Rpt_R11.addView(lbVehicle);
                LL_Rpt_R11.addView(lbChallan);

                LL_Rpt_R22.addView(lbQty);
                LL_Rpt_R55.addView(lbAcceptedQty);

                LL_Rpt_R3.addView(lbSpec);
                LL_Rpt_R4.addView(tvRaisedBy);
                LL_Rpt_R5.addView(lbNotes);
                LL_Rpt_R6.addView(lbLocation);

                LL_Rpt_R99.addView(SampleFreq); // Sample Frequency

                // Delete is offered only for records whose Status is "New" and whose NextActionBy
                // is not 'C'. The accepted-quantity button appears only on Approved records that
                // are not confirmed and whose NextActionBy is 'R'; the single & evaluates both
                // tests every time.
                if (!ptbl.Status.equals("Approved")) {
                    if (!ptbl.NextActionBy.equals("C")) {
                        if (ptbl.Status.equals("New")) {
                            LL_ActionButtons.addView(LL_DelButton);
                        }
                    }
                } else {
                    if (!ptbl.Confirmed.equals("Yes") & ptbl.NextActionBy.equals("R")) {
                        LL_ActionButtons.addView(LL_NetAcceptedQty);
                        LL_NetAcceptedQty.addView(btnAcceptedQty);
                    }
                }
                // The Confirm container is attached to every card; only its visibility and enabled
                // state vary.
                LL_ActionButtons.addView(LL_ConfirmButton);
                // btnDelete is placed in its container even when that container was not attached
                // above, so the button becomes visible only when the card's status rules attached
                // it.
                LL_DelButton.addView(btnDelete);
                LL_ConfirmButton.addView(btnConfirm);
                AddSingleRow(LL_Rpt_Details);
            } catch (Exception exp) {
                // A failure while building one card shows its message and the loop moves on, so
                // one bad record does not stop the rest of the list.
                Toast.makeText(getApplicationContext(), exp.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } // end of big loop
    }

    /**
     * Lets the raiser confirm a record by entering a comment. A non-empty comment stamps the
     * record as checked by the current user, bumps Cycle, marks it Modified and Confirmed, and
     * saves it together with its sub records through SetNotes.
     */
    private void GetNotes(final tblMatWorkMain ptbl, final Button btn) {
        try {
            // A record that is already confirmed gets a toast and no dialog, so it cannot be
            // confirmed a second time from this card.
            if (ptbl.Confirmed.equals("Yes")) {
                Toast.makeText(getApplicationContext(), "Already Confirmed", Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Comment");

            final EditText input = new EditText(this);
            input.setHint("Enter comment");

            builder.setView(input);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String myNote = input.getText().toString();

                    // An empty comment closes the dialog with no change; the record is neither
                    // stamped nor saved.
                    if (myNote.length() > 0) {
                        // These writes change the same object held in ptblMatArray and in the
                        // card's tag, so the in-memory record is updated before SetNotes persists
                        // it. Cycle goes up by one, for example from 2 to 3.
                        ptbl.Notes = myNote;
                        ptbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
                        ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
                        ptbl.Cycle += 1;
                        ptbl.Modified = "Yes";
                        ptbl.Confirmed = "Yes";

                        SetNotes(ptbl, btn);
                    } else {
                        return;
                    }
                }
            });
            // Cancel only dismisses the dialog; the record is untouched.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Asks for the net accepted quantity. A positive number stamps the record as checked by the
     * current user, bumps Cycle, marks it Modified and Confirmed, and saves it through
     * SetAcceptedQty.
     */
    private void GetNetAcceptedQty(final tblMatWorkMain ptbl, final Button btn) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Comment");

            final EditText input = new EditText(this);
            input.setHint("Enter Accepted Qty");
            // The numeric-decimal input type restricts the keyboard, but the text is still parsed
            // below, so input that cannot be parsed is handled there.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            builder.setView(input);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    double NewQty;
                    try {
                        // Input that does not parse, such as an empty box or a lone ".", ends the
                        // click with no change.
                        NewQty = Double.parseDouble(input.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // Zero or negative quantities are ignored, so only values above 0 are stored;
                    // for example, 12.5 is saved as AcceptedQty 12.5.
                    if (NewQty > 0) {
                        ptbl.AcceptedQty = NewQty;
                        ptbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
                        ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
                        ptbl.Cycle += 1;
                        ptbl.Modified = "Yes";
                        ptbl.Confirmed = "Yes";

                        SetAcceptedQty(ptbl, btn);
                    } else {
                        return;
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Saves the confirmed main record, then loads every sub record with the same PrjID, MainID and
     * TabID and writes each back with Cycle increased by one and Confirmed set to "Yes". Finally
     * it recolors the Confirm button of the card.
     */
    private void SetNotes(tblMatWorkMain ptbl, Button btn) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblMatWorkMainArrayList tbl = new tblMatWorkMainArrayList(this);
            tbl.open();
            tbl.UpdateWorkMain(ptbl);
            tbl.close();

            // also change status of qc sub records as well

            String WhereClause = " PrjID=" + ptbl.PrjID + " And MainID=" + ptbl.MainID + " And TabID=" + ptbl.TabID;
            tblMatWorkSubArrayList ptblInspection = new tblMatWorkSubArrayList(this);
            ptblInspection.open();
            ptblInspection.QuerySelectAll4SelectedLocation(WhereClause);

            for (tblMatWorkSub tblInsp : ptblInspection) {
                tblInsp.Cycle += 1;
                tblInsp.Confirmed = "Yes";
                ptblInspection.UpdateMatWorkSub(tblInsp);
            }
            ptblInspection.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The colour change runs after the try block, so it happens whether or not the database
        // writes succeeded.
        btn.setBackgroundColor(Color.parseColor("#0D4D42"));
    }

    /**
     * Like SetNotes but writes only the main record; the sub records' Cycle and Confirmed values
     * are left unchanged.
     */
    private void SetAcceptedQty(tblMatWorkMain ptbl, Button btn) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblMatWorkMainArrayList tbl = new tblMatWorkMainArrayList(this);
            tbl.open();
            tbl.UpdateWorkMain(ptbl);
            tbl.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        btn.setBackgroundColor(Color.parseColor("#0D4D42"));
    }

    /**
     * Builds a location label from the two level tables in the project database. The Level1 name
     * comes first and "->" plus the Level2 name is appended. An id of 0 or less skips its part, so
     * (4, 0) gives only the Level1 name, (0, 0) gives "", and (0, 9) starts with "->".
     */
    private String MakeLocation(long Level1ID, long Level2ID) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        String Loc = "";
        if (Level1ID > 0) {
            String WhereClause = " Level1ID=" + Level1ID;
            tblLevel1ArrayList tbl = new tblLevel1ArrayList(this);

            try {
                tbl.open();
                // A SQLException in either lookup is swallowed, and the label keeps whatever was
                // built before the failure.
                Loc = Loc + tbl.GetLevelName(WhereClause);
                tbl.close();
            } catch (SQLException e) {
            }
        }

        if (Level2ID > 0) {
            String WhereClause = " Level2ID=" + Level2ID;
            tblLevel2ArrayList tbl = new tblLevel2ArrayList(this);

            try {
                tbl.open();
                Loc = Loc + "->" + tbl.GetLevelName(WhereClause);
                tbl.close();
            } catch (SQLException e) {
            }
        }
        return Loc;
    }

    /**
     * Returns "FirstName LastName" for a user id; if several rows come back the last one wins, and
     * none gives "". It does not set QCHelper.PathFileDbQCop, so it reads whichever database was
     * selected last; inside AddToList that is the master database, set just before by
     * FormInspectionDetails.
     */
    private String FindLastUpdatedBy(int uid) {
        String retVal = "";
        tblUsersArrayList ptblUsers = new tblUsersArrayList(this);
        try {
            ptblUsers.open();
            ptblUsers.GetUserDetails(uid);
            ptblUsers.close();

            for (tblUsers tbl : ptblUsers) {
                retVal = tbl.FirstName + " " + tbl.LastName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Reads the sample frequency text of a material group from the master database. If the query
     * returns several rows the last one wins; if it returns none, or on a SQLException, the result
     * is "".
     */
    private String GetSampleFreq(int GroupID) {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        String retVal = "";
        tblMatGroupArrayList tbl = new tblMatGroupArrayList(this);

        try {
            tbl.open();
            tbl.GetSampleFreq(GroupID);
            tbl.close();

            for (tblMatGroup tble : tbl) {
                retVal = tble.SampleFreq;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Counts the sub records of a main record that are attended, meaning Modified is "Yes" or
     * CurrentStatus is "Closed". Only when every one is attended does it open the confirm screen.
     * For example, 4 of 5 attended shows "All items must be attended". With no sub records both
     * counts are 0, so the confirm screen opens.
     */
    private void ChkIfAllItemsAttended(tblMatWorkMain ptblInspection) {
        String WhereClause = " PrjID=" + ptblInspection.PrjID
                + " And MainID=" + ptblInspection.MainID
                + " And TabID=" + ptblInspection.TabID;

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblMatWorkSubArrayList all_recs = new tblMatWorkSubArrayList(this);
        tblMatWorkSubArrayList ptblMatSub = new tblMatWorkSubArrayList(this);

        try {
            ptblMatSub.open();
            // If this query fails the list stays empty, so the total is 0 and the confirm screen
            // opens.
            ptblMatSub.QuerySelectAll4SelectedLocation(WhereClause);
            ptblMatSub.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int TotalRecCount = ptblMatSub.size();
        int AfterAttended = 0;

        // count attended items; new image records are also loaded per item
        for (tblMatWorkSub tblInsp : ptblMatSub) {
            if (tblInsp.Modified.equals("Yes") || tblInsp.CurrentStatus.equals("Closed")) {
                AfterAttended++;
            }
            tblPivotMatImageArrayList pPics = new tblPivotMatImageArrayList(this);
            try {
                pPics.open();
                pPics.GetNewRecordsAreYes(tblInsp);
                pPics.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            int PicsCount = pPics.size();
        }

        // Equality is required: a single unattended item blocks confirmation.
        if (AfterAttended == TotalRecCount)
            ShowConfirm(ptblInspection);
        else {
            QCHelper.ShowInformationMessage(this, "All items must be attended");
        }
    }

    /**
     * Loads the check-list items of QCHelper.tblMatMain's group from the master database, then
     * switches to the project database, refreshes QCHelper.tblMaxIDs and calls UpdateMatWorkSub
     * with a new sub record that carries only ItemID and Confirmed "Yes" for each item.
     */
    private void StoreConfirm() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        int GroupID = QCHelper.tblMatMain.GroupID;

        // first find the check-list items from master db
        tblMatItemArrayList pMatItems = new tblMatItemArrayList(this);

        try {
            pMatItems.open();
            pMatItems.getChkListItems(this, GroupID);
            pMatItems.close();
            // The path must be switched after the master-database read and before the project
            // tables are opened, since each table uses the path current when it is opened.
            QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
            QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);

            tblMatWorkSubArrayList ptblMatSub = new tblMatWorkSubArrayList(this);
            ptblMatSub.open();

            for (tblMatItem tblItem : pMatItems) {
                tblMatWorkSub tblchk = new tblMatWorkSub();
                tblchk.ItemID = tblItem.ItemID;
                tblchk.Confirmed = "Yes";

                ptblMatSub.UpdateMatWorkSub(tblchk);
            }
            ptblMatSub.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one new sub record for each check-list item of the current main record's group. Each
     * record gets an InspID from GetNextMainID, is linked to QCHelper.tblMatMain by MainID, PrjID
     * and TabID, and starts with Cycle 0, CurrentStatus "New" and NewRec "Yes".
     */
    private void AddNewCheckItems() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        int GroupID = QCHelper.tblMatMain.GroupID;

        // first find the check-list items from master db
        tblMatItemArrayList pMatItems = new tblMatItemArrayList(this);

        try {
            pMatItems.open();
            pMatItems.getChkListItems(this, GroupID);
            pMatItems.close();
            QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
            QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);

            tblMatWorkSubArrayList ptblMatSub = new tblMatWorkSubArrayList(this);
            ptblMatSub.open();

            for (tblMatItem tblItem : pMatItems) {
                tblMatWorkSub tblchk = new tblMatWorkSub();
                // A new id is requested for every item, so each sub record gets its own InspID.
                tblchk.InspID = QCHelper.GetNextMainID(this, "MatSub");
                tblchk.GroupID = GroupID;
                tblchk.ItemID = tblItem.ItemID;
                tblchk.MainID = QCHelper.tblMatMain.MainID;
                tblchk.PrjID = QCHelper.tblMatMain.PrjID;
                tblchk.TabID = QCHelper.tblMatMain.TabID;
                tblchk.Cycle = 0;
                tblchk.ChkdBy = (int) QCHelper.ActiveUser.uid;
                tblchk.ChkdDate = QCHelper.GetCurrentDateTime();
                tblchk.Status_Cont = "";
                tblchk.isExisting = true;
                tblchk.CurrentStatus = "New";
                tblchk.NewRec = "Yes";

                ptblMatSub.AddMatWorkSub(tblchk);
                // The stored maximum is updated and saved after every insert, not once at the end,
                // so it always matches the last row written, even if a later insert fails.
                QCHelper.tblMaxIDs.MatSubMaxID = tblchk.InspID;
                QCHelper.UpdateMaxIDs(this);
            }
            ptblMatSub.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one sub record back to the project database; a SQLException is only printed.
     */
    private void SaveRecord(tblMatWorkSub ptbl) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        try {
            tblMatWorkSubArrayList tbl = new tblMatWorkSubArrayList(this);
            tbl.open();
            tbl.UpdateMatWorkSub(ptbl);
            tbl.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the Confirm button for one card. Approved or Rejected records hide it; a record already
     * at the role's NextActionBy code shows "Syncd" disabled; a confirmed record shows "Queued"
     * disabled; otherwise it stays an active "Confirm". The code is 'C' for a Store Keeper, 'A'
     * for other sub-contractor or maker users on contractor records and for a Lab-Technician on
     * other records, and 'R' in the remaining cases.
     */
    private void SetConfirmButton(Button btnConfirm, tblMatWorkMain ptbl) {
        boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean IsMaker = QCHelper.ActiveUser.IsMaker();
        QCHelper.ActiveUser.IsQuality();

        // The branch depends both on who raised the record (see CheckIfByContractor) and on the
        // role of the current user.
        boolean IsSubContractorRecord = CheckIfByContractor(ptbl);

        try {
            if (IsSubContractorRecord) {
                if (IsSubContractor | IsMaker) {
                    if (QCHelper.ActiveUser.Designation.equals("Store Keeper")) {
                        if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                            btnConfirm.setVisibility(View.GONE);
                        } else if (ptbl.NextActionBy.equals("C")) {
                            btnConfirm.setText("Syncd");
                            btnConfirm.setEnabled(false);
                        } else if (ptbl.Confirmed.equals("Yes")) {
                            btnConfirm.setText("Queued");
                            btnConfirm.setEnabled(false);
                        }
                    } else {
                        if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                            btnConfirm.setVisibility(View.GONE);
                        } else if (ptbl.NextActionBy.equals("A")) {
                            btnConfirm.setText("Syncd");
                            btnConfirm.setEnabled(false);
                        } else if (ptbl.Confirmed.equals("Yes")) {
                            btnConfirm.setText("Queued");
                            btnConfirm.setEnabled(false);
                        }
                    }
                } else {
                    if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                        btnConfirm.setVisibility(View.GONE);
                    } else if (ptbl.NextActionBy.equals("R")) {
                        btnConfirm.setText("Syncd");
                        btnConfirm.setEnabled(false);
                    } else if (ptbl.Confirmed.equals("Yes")) {
                        btnConfirm.setText("Queued");
                        btnConfirm.setEnabled(false);
                    }
                }
            } else {
                if (QCHelper.ActiveUser.Designation.equals("Store Keeper")) {
                    if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                        btnConfirm.setVisibility(View.GONE);
                    } else if (ptbl.NextActionBy.equals("C")) {
                        btnConfirm.setText("Syncd");
                        btnConfirm.setEnabled(false);
                    } else if (ptbl.Confirmed.equals("Yes")) {
                        btnConfirm.setText("Queued");
                        btnConfirm.setEnabled(false);
                    }
                } else if (QCHelper.ActiveUser.Designation.equals("Lab-Technician")) {
                    if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                        btnConfirm.setVisibility(View.GONE);
                    } else if (ptbl.NextActionBy.equals("A")) {
                        btnConfirm.setText("Syncd");
                        btnConfirm.setEnabled(false);
                    } else if (ptbl.Confirmed.equals("Yes")) {
                        btnConfirm.setText("Queued");
                        btnConfirm.setEnabled(false);
                    }
                } else {
                    if (ptbl.Status.equals("Approved") || ptbl.Status.equals("Rejected")) {
                        btnConfirm.setVisibility(View.GONE);
                    } else if (ptbl.NextActionBy.equals("R")) {
                        btnConfirm.setText("Syncd");
                        btnConfirm.setEnabled(false);
                    } else if (ptbl.Confirmed.equals("Yes")) {
                        btnConfirm.setText("Queued");
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Looks up the raiser of the record in the master database and returns true if any returned
     * user is a sub-contractor or maker. An unknown raiser, or a SQLException, gives false.
     */
    private boolean CheckIfByContractor(tblMatWorkMain ptbl) {
        int useridToCheck = ptbl.RaisedBy;
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList ptblUsers = new tblUsersArrayList(this);
        boolean check = false;

        try {
            ptblUsers.open();
            ptblUsers.GetUserDetails(useridToCheck);
            ptblUsers.close();

            for (tblUsers tbl : ptblUsers) {
                if (tbl.IsSubContractor() || tbl.IsMaker()) {
                    check = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Returns the group name of a material group from the master database. This is also the call
     * that leaves the master path selected for FindLastUpdatedBy in AddToList.
     */
    private String FormInspectionDetails(int groupId) {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblMatGroupArrayList tblGroups = new tblMatGroupArrayList(this);
        try {
            tblGroups.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tblMatGroup ptbl = tblGroups.GetSingleRec(groupId);
        tblGroups.close();

        return ptbl.GroupName;
    }

    /**
     * Stores the record in QCHelper.tblMatMain and InternalID, then returns early wherever the
     * current user may not open it; otherwise it starts QCMatInspectionSubAct. Both fields are set
     * before the checks, so a blocked tap still changes the highlighted card on the next reload.
     */
    private void ShowMatSub(tblMatWorkMain tbl) {

        QCHelper.tblMatMain = tbl;
        InternalID = tbl.InternalID;

        boolean raisedByMe = false;
        boolean intimatedToMe = false;
        boolean intimatedKLToMe = false;

        QCHelper.ActiveUser.IsSubContractor();
        QCHelper.ActiveUser.IsMaker();

        // Only the first matching relation is set: a raiser who is also the intimated user counts
        // only as the raiser.
        int uid = (int) QCHelper.ActiveUser.uid;
        if (tbl.RaisedBy == uid) {
            raisedByMe = true;
        } else if (tbl.IntimatedTo == uid) {
            intimatedToMe = true;
        } else if (tbl.IntimatedToKL == uid) {
            intimatedKLToMe = true;
        }

        boolean IsSubContractorRecord = CheckIfByContractor(tbl);

        // returns early wherever the current user may not open the record
        try {
            // Records raised by a sub-contractor or maker use the rules in this branch; all other
            // records use the simpler rules in the else branch.
            if (IsSubContractorRecord) {
                if (raisedByMe) {
                    if (tbl.Status.equals("Approved")) {
                        return;
                    }
                    if (tbl.NextActionBy.equals("C")) {
                        return;
                    }
                    if (tbl.Confirmed.equals("Yes")) {
                        return;
                    }
                } else if (intimatedToMe) {
                    // An intimated user cannot open a record that waits on 'M', 'A' or 'MC' unless
                    // it is Rejected. When it waits on anything else, only a confirmed record is
                    // blocked.
                    if (tbl.NextActionBy.equals("M")
                            || tbl.NextActionBy.equals("A")
                            || tbl.NextActionBy.equals("MC")) {
                        if (!tbl.Status.equals("Rejected")) // unless the record was rejected
                            return;
                    } else if (tbl.Confirmed.equals("Yes")) {
                        return;
                    }
                } else {

                    // Every user who is neither the raiser nor the intimated user, including a
                    // matching IntimatedToKL, is blocked on 'MC' or on confirmed records.
                    if (tbl.NextActionBy.equals("MC")) {
                        return;
                    }
                    if (tbl.Confirmed.equals("Yes")) {
                        return;
                    }
                }
            } else {
                // For other records the raiser is blocked when the record is Approved, waits on
                // 'C' or is confirmed; everyone else is blocked when it waits on 'M' or is
                // confirmed.
                if (raisedByMe) {
                    if (tbl.Status.equals("Approved")) {
                        return;
                    }
                    if (tbl.NextActionBy.equals("C")) {
                        return;
                    }

                    if (tbl.Confirmed.equals("Yes")) {
                        return;
                    }
                } else {
                    if (tbl.NextActionBy.equals("M")) {
                        return;
                    }
                    if (tbl.Confirmed.equals("Yes")) {
                        return;
                    }
                }
            }
        } catch (Exception exp) {
            // An exception thrown inside the checks is printed and the code falls through to open
            // the sub screen.
            exp.printStackTrace();
        }

        // The intent carries no extras; the record goes to the next screen through
        // QCHelper.tblMatMain, set at the top of this method.
        Intent gotoMatInspection = new Intent(this, QCMatInspectionSubAct.class);
        startActivity(gotoMatInspection);
    }

    /**
     * Opens the audit trail screen only when IsAuditFound finds at least one trail row; otherwise
     * it shows a toast. The record is passed through QCHelper.tblMatMain.
     */
    private void ShowAuditTrail(tblMatWorkMain tbl) {
        boolean IsAudit = IsAuditFound(tbl);
        if (IsAudit) {
            QCHelper.tblMatMain = tbl;
            Intent gotoAuditTrail = new Intent(this, QCAuditMainAct.class);
            startActivity(gotoAuditTrail);
        } else {
            Toast.makeText(this, "No Inspection Trail found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the record to QCMatConfirmAct through QCHelper.tblMatMain. onResume reloads the list
     * when the user comes back.
     */
    private void ShowConfirm(tblMatWorkMain tbl) {
        QCHelper.tblMatMain = tbl;
        Intent gotoConfirm = new Intent(this, QCMatConfirmAct.class);
        startActivity(gotoConfirm);
    }

    /**
     * Its public (View) signature is the form Android requires for a layout android:onClick
     * handler. Finishing returns to the previous activity.
     */
    public void btnMatGoHome_click(View v) {
        finish();
    }

    /**
     * Returns true when the project database holds at least one audit-trail row for the record; a
     * SQLException gives false.
     */
    private boolean IsAuditFound(tblMatWorkMain tbl) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblMatWorkMainAuditTrailArrayList ptblMatDesc = new tblMatWorkMainAuditTrailArrayList(this);
        boolean retVal = false;

        try {
            ptblMatDesc.open();
            ptblMatDesc.GetAuditTrails(tbl);
            ptblMatDesc.close();

            if (ptblMatDesc.size() > 0) {
                retVal = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Asks for a yes/no confirmation. Only "Yes" runs DeleteChkList; "No" dismisses the dialog and
     * nothing changes.
     */
    private void ConfirmDelete(final tblMatWorkMain tbl) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to delete?");

            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteChkList(tbl);
                        }
                    });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Deletes a main record and everything under it in the project database. Images of each sub
     * record go first, then the sub records, then the main record, and finally the list is
     * reloaded.
     */
    private void DeleteChkList(tblMatWorkMain ptbl) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // The same three-column clause selects the sub records and then deletes both the sub and
        // the main rows, so all three deletions cover the same key.
        String WhereClause = "MainID=" + ptbl.MainID
                + " And PrjID=" + ptbl.PrjID
                + " And TabID=" + ptbl.TabID;
        // check mat_sub
        tblMatWorkSubArrayList ptblMatSub = new tblMatWorkSubArrayList(this);

        try {
            ptblMatSub.open();
            ptblMatSub.QuerySelectAll4SelectedLocation(WhereClause);
            // first delete images those are of this record
            tblPivotMatImageArrayList pivotImages = new tblPivotMatImageArrayList(this);
            pivotImages.open();

            // The sub records must still exist at this point, because their InspIDs are needed to
            // find the images; the sub rows are deleted only after this loop.
            for (tblMatWorkSub tbl : ptblMatSub) {
                String strSQL = "InspID=" + tbl.InspID
                        + " And PrjId=" + tbl.PrjID
                        + " And TabID=" + tbl.TabID;
                pivotImages.DeleteRecs(strSQL);
            }
            pivotImages.close();

            ptblMatSub.DeleteRecs(WhereClause);
            ptblMatSub.close();


            tblMatWorkMainArrayList ptblMatMain = new tblMatWorkMainArrayList(this);
            ptblMatMain.open();
            ptblMatMain.DeleteRecs(WhereClause);
            ptblMatMain.close();

            // Reloading drops the deleted card from the screen. A SQLException skips the reload,
            // so the card stays until the next refresh.
            PrepareAndExecute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
