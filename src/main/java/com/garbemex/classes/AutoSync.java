package com.garbemex.classes;

import android.app.Activity;

/**
 * A full sync: the waiting records of every module are uploaded, then the project's data is
 * downloaded again.
 */
public class AutoSync {

	private Activity _activity;

	public AutoSync(Activity act) {
		_activity = act;
	}

	public void Start() {
		QCHelper.SyncMod = "ALL";
		new QCUploadData(_activity).uploadAllData();
	}
}
