/*
 * Network helpers that route HTTP requests through a fixed gateway address when the active
 * connection is a cmwap access point. isCmwapConnectedOnly tells callers whether to use
 * openHttpWithProxy instead of a direct connection. The ConnectivityManager is looked up once and
 * cached in a static field.
 */
package org.renvenor.aidialog.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.renvenor.aidialog.AIDialogApplication;

public class Utility {

	public final static int TIMEOUT = 30000;
	private static ConnectivityManager cm;

	private static Context getContext(){
		return AIDialogApplication.getApplication();
	}
	/**
	 * Opens the given URL through the cmwap gateway, passing the original
	 * host in the X-Online-Host header.
	 * 
	 * @param url
	 *            the full URL to open
	 * @return the connection to the gateway
	 * @throws IOException
	 */
	public static URLConnection openHttpWithProxy(String url) throws IOException {

		int i = 0;
		if (url.startsWith("http://")) {
			i = 7;
		}
		int j = url.indexOf('/', i);
		// With no path, the whole remainder is the host and the gateway path is empty.
		if (j == -1) {
			j = url.length();
		}
		URL mUrl = new URL("http://10.0.0.172:80" + url.substring(j));
		HttpURLConnection mConnection = (HttpURLConnection) mUrl
				.openConnection();
		mConnection.setReadTimeout(TIMEOUT);
		mConnection.setRequestProperty("X-Online-Host", url.substring(i, j));
		mConnection.setRequestProperty("Accept", "*/*");
		return mConnection;
	}

	/**
	 * Only cmwap is Connected
	 */

	public static boolean isCmwapConnectedOnly(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		if(ni != null){
			return ni.isConnected() && isCmwap(ni);
		}else{
			return false;
		}
	}

	public static ConnectivityManager getConnectivityManager(Context context) {
		if (cm == null) {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return cm;
	}

	public static boolean isCmwap(NetworkInfo netInfo) {
		try {
			if (netInfo != null) {
				// A null extra-info string makes toLowerCase throw, and the catch turns that into
				// false.
				String extraInfo = netInfo.getExtraInfo();
				return extraInfo.toLowerCase().indexOf("cmwap") < 0 ? false
						: true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
}
