/*
 * Asserts nothing; it builds the server from every script in stubs/schema in name order plus the
 * demo data, and points the app at it through system properties. It then walks the launcher
 * through its storage permission request and first download, and opens the login screen. Along the
 * way it prints the requested permission, the user and project counts read back from the master
 * database and the login screen's visible text, and saves that screen as a PNG.
 */
package com.garbemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblUsersArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sqlserverstub.SqlServerStub;

/**
 * The start command (start/run): the app under Robolectric against the SQL Server stand-in with
 * the demo data, from the launcher to the login screen, as a user on a new device goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		File[] scripts = new File("stubs/schema").listFiles();
		// listFiles gives no fixed order, so the scripts are sorted by path; the demo data goes
		// last, after every table exists.
		java.util.Arrays.sort(scripts);
		String[] paths = new String[scripts.length + 1];
		for (int i = 0; i < scripts.length; i++)
			paths[i] = scripts[i].getPath();
		paths[scripts.length] = "stubs/demo-data.sql";
		// Port 0 lets the stub choose a free port, which is passed on in qcop.db.port;
		// try-with-resources closes the server when the run ends.
		try (SqlServerStub server = SqlServerStub.start(0, paths)) {
			System.setProperty("qcop.db.host", "127.0.0.1");
			System.setProperty("qcop.db.port", String.valueOf(server.port()));
			// Gives the emulated device a fixed ANDROID_ID.
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");

			QCInitialAct initial = Robolectric.buildActivity(QCInitialAct.class).setup().get();
			QCTestSupport.waitFor(() -> shadowOf(initial).getLastRequestedPermission() != null);
			System.out.println("The app asks for: " + shadowOf(initial).getLastRequestedPermission().requestedPermissions[0] + " - granted");
			String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
			// Granting in the shadow application and then calling the callback by hand plays the
			// part of the user tapping Allow, and the launcher then goes on until it finishes.
			initial.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
			QCTestSupport.waitFor(() -> initial.isFinishing());
			// Reads back the master database the launcher filled, opening and closing each table
			// list around its query.
			tblUsersArrayList users = new tblUsersArrayList(initial);
			tblProjectsArrayList projects = new tblProjectsArrayList(initial);
			users.open();
			users.querySelectAll();
			users.close();
			projects.open();
			projects.querySelectAll();
			projects.close();
			System.out.println("Downloaded into " + QCHelper.PathMasterDbQCop + ": " + users.size() + " users, " + projects.size() + " projects");

			Intent next = shadowOf(initial).getNextStartedActivity();
			// The login class is taken from the intent the launcher started, and the activity is
			// built with that same intent.
			Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			android.app.Dialog refresh = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// The login screen shows a refresh dialog when it starts, and the screen is captured
			// only after that dialog closes.
			QCTestSupport.waitFor(() -> !refresh.isShowing());
			View root = login.getWindow().getDecorView();
			System.out.println("Screen: " + login.getClass().getSimpleName());
			print(root);
			// NATIVE graphics mode lets draw paint real pixels into the bitmap, sized to the decor
			// view's laid-out width and height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/login-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath());
		}
	}

	private static void print(View view) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Buttons and edit fields are TextViews too, and an empty one prints its hint in
			// brackets.
			System.out.println("  " + view.getClass().getSimpleName() + ": " + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
