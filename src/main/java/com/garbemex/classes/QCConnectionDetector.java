/*
 * Reports a connection only when Android has an active, connected network and a TCP socket to the
 * configured database host and port opens within 3000 ms.
 */
package com.garbemex.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garbemex.qcop.QcDbSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connected means a network is up and the central server answers on its port.
 */
public class QCConnectionDetector {
	private Context _context;

	public QCConnectionDetector(Context context) {
		_context = context;
	}

	public boolean isConnectedToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return false;
		if (QCHelper.DbSettings == null)
			QCHelper.DbSettings = new QcDbSettings();
		// A one-element array lets the inner Runnable hand its result back.
		final boolean[] reached = {false};
		// The probe runs on its own thread because Android refuses network calls on the main
		// thread. The join below makes this method wait until the probe ends.
		Thread probe = new Thread(new Runnable() {
			public void run() {
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(QCHelper.DbSettings.Host, Integer.parseInt(QCHelper.DbSettings.Port)), 3000);
					reached[0] = true;
				} catch (IOException e) {
					reached[0] = false;
				}
			}
		});
		probe.start();
		try {
			probe.join();
		} catch (InterruptedException e) {
			return false;
		}
		return reached[0];
	}
}
