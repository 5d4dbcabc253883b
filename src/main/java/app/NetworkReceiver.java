/*
 * Listens for connectivity broadcasts and shows a short toast saying whether mobile data, Wi-Fi,
 * or no network is connected.
 */
package app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.application.cricket.MainActivity;
import com.application.cricket.baaji365.R;

public class NetworkReceiver extends BroadcastReceiver {
	private MainActivity activity;

	/**
	 * This is the constructor for setting the activity connecting the
	 * BroadcastReceiver for using it when previously captured network conditions
	 * change.
	 * @param activity
	 * 			The activity connecting the broadcastReceiver
	 */
	public NetworkReceiver(Activity activity) {
		// The activity must be a MainActivity, or the cast throws ClassCastException.
		this.activity = (MainActivity) activity;
	}

	/**
	 * Shows the message with the Context passed to onReceive, not with the stored activity.
	 */
	private void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Skips the sticky broadcast delivered at registration, so toasts appear only for
			// changes that happen after that.
			if (!isInitialStickyBroadcast()) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A missing network type counts as not connected
				boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
				boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

				// When both networks are connected, two toasts are shown, mobile first and then
				// Wi-Fi.
				if (mobileConnected || wifiConnected) {
					if (mobileConnected) {
						showToast(context,context.getResources().getString(R.string.mobile_connected));
					}
					if (wifiConnected) {
						showToast(context,context.getResources().getString(R.string.wifi_connected));
					}
				} else {
					showToast(context,context.getResources().getString(R.string.network_disconnected));
				}
			}
		}
	}
}
