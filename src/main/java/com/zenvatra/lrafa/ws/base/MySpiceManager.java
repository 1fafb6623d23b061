package com.zenvatra.lrafa.ws.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

/**
 * SpiceManager that also offers a connectivity check callers can run before queuing requests.
 */
public class MySpiceManager extends SpiceManager {

	public MySpiceManager(Class<? extends SpiceService> spiceServiceClass) {
		super(spiceServiceClass);
	}

	/*
	 * Metodo para verificar si hay una 
	 * conexión de datos habilitada.
	 */
	public boolean checkNetworkStatus(Context context) {
		// Starts true and is cleared on no network, no connection, or roaming, so roaming counts
		// as unavailable.
		boolean enabledFlag = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which is treated the same as disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			// Sin conexión
			enabledFlag = false;
		} else if (info.isRoaming()) {
			// Conectado, pero en modo roaming
			enabledFlag = false;
		}

		return enabledFlag;

	}
}
