/*
 * Offers three work-permit charts. Each click handler starts one chart screen and then finishes
 * this activity, so pressing back from a chart does not return to an old copy of this menu left
 * underneath it.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbemex.qcop.ko.R;

/**
 * The dashboard choices: the work-permit charts. Each chart's Home opens this screen again.
 */
public class Graphoptions extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphoptions);
	}

	public void btnWpStatus_click(View view)
	{
		startActivity(new Intent(this, QCGraphWpPiechart.class));
		finish();
	}

	public void btnWpContractor_click(View view)
	{
		startActivity(new Intent(this, QCGraphWpContractorStacked.class));
		finish();
	}

	public void btnWpTower_click(View view)
	{
		startActivity(new Intent(this, QCGraphWpTowerStacked.class));
		finish();
	}
}
