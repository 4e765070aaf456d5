package com.android.handson.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 상태 감지
 */
public class NetworkCheckUtil extends BroadcastReceiver {

	/**
	 * Null when built by the no-arg constructor, which a receiver declared in the manifest needs.
	 */
	private Activity activity;

	/**
	 * 생성자
	 */
	public NetworkCheckUtil() {
	}

	public NetworkCheckUtil(Activity activity) {
		this.activity = activity;
	}

	/*
	 * 네트워크 상태 수신 처리
	 * 
	 * @param context
	 * 
	 * @param intent 관련 Intent
	 * 
	 * @see android.content.BroadcastReceiver
	 * #onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only connectivity broadcasts are handled; other actions are ignored.
		if (intent.getAction()
				.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			try {
				// Get ConnectivityManager
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				// wifi
				NetworkInfo wifiNetwork = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// data network
				NetworkInfo dataNetwork = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Toast only when neither Wi-Fi nor mobile is connected. getNetworkInfo returns null
				// for a type the device lacks, which counts as not connected.
				if ((wifiNetwork == null || !wifiNetwork.isConnected())
						&& (dataNetwork == null || !dataNetwork.isConnected())) {
					// data, wifi 오프 상태 처리
					EtcUtil.showErrorToast(
							context,
							"The current non-internet access.\n"
									+ "Please check the connection status, please re-run");
				}
			} catch (Exception e) {
				LogUtil.e("ULNetworkReceiver : " + e.getMessage());
			}

		}
	}
}
