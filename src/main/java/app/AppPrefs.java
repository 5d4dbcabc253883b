/*
 * Keeps the app's settings. Server addresses, session ids and a domain list are saved as strings
 * in the private SharedPreferences file named after the package, and every setter uses commit(),
 * so the value is on disk when it returns. The current URL, the parsed UpdateInfo and the domain
 * index live only in static fields and are lost with the process. advanceDomain ties the two kinds
 * together: it reads a server pair from the stored UpdateInfo and saves it as the web and API
 * servers.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.application.cricket.baaji365.R;
import com.application.cricket.util.ApiRequestManager;

import network.UpdateInfo;

/**
 * This class handles the logic for data persistence of the application.
 */
public class AppPrefs {
	private static String currentUrl;
	private static UpdateInfo updateInfo;
	/**
	 * Index into both server lists of the stored UpdateInfo; the same index picks the web URL and
	 * the API server.
	 */
	public static int domainIndex = 0;

	/**
	 * Moves to the next server pair, or back to the first when reset is true, then asks the
	 * manager to test the new domain. UpdateParser must have stored an UpdateInfo first, and
	 * domainIndex has to stay below the length of both lists; with three entries, two calls from
	 * index 0 select entries 1 and 2.
	 */
	public static void advanceDomain(Context context,
			ApiRequestManager apiRequestManager, boolean reset) {
		domainIndex = reset ? 0 : domainIndex + 1;
		setWebServer(context,
				AppPrefs.getUpdateInfo().getUrls().get(domainIndex));
		setApiServer(context,
				AppPrefs.getUpdateInfo().getApis().get(domainIndex));
		apiRequestManager.requestTestDomain();
	}

	public static String getApiServer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString("preference_api_server", "");
	}

	public static String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Returns the stored AWC session id, or an empty string when none was saved.
	 */
	public static String getAwcSessionId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		String session = prefs.getString("preference_awc_session_id", "");
		if (session.isEmpty()) {
			return "";
		} else {
			return session;
		}
	}

	public static String getDomainArray(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString("preference_domain_array", "");
	}

	public static String getSessionId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		String session = prefs.getString("preference_session_id", "");
		if (session.isEmpty()) {
			return "";
		} else {
			return session;
		}
	}

	public static UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public static String getWebServer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString("preference_web_server", "");
	}

	/**
	 * True only if the package exists and is enabled; a missing package is logged and gives false.
	 */
	public static boolean isAppEnabled(Context context, String packageName) {
		boolean isEnabled = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo info = packageManager.getApplicationInfo(
					packageName, 0);
			isEnabled = info != null && info.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isEnabled;
	}

	/**
	 * The flag only affects what the lookup fills in; the method answers whether the package is
	 * found at all.
	 */
	public static boolean isPackageInstalled(Context context,
			String targetPackage) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(targetPackage,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns false when no update info was parsed. Otherwise the suffix is removed from the
	 * server version and the versions are compared part by part, a missing part counting as 0:
	 * "1.12" against "1.11" gives 12 > 11, so true; "1.11.1" gives 1 > 0 at the third part, so
	 * true; an equal version gives false. A non-numeric part makes parseInt throw
	 * NumberFormatException.
	 */
	public static boolean isUpdateRequired(Context context) {
		String[] newVersion;

		if (updateInfo == null) {
			return false;
		} else {
			String latestVersion = updateInfo.getVersion().replace(
					context.getResources().getString(R.string.version_suffix), "");
			newVersion = latestVersion.split("\\.");
		}

		String version = "1.11";
		String[] currentVersion = version.split("\\.");

		// Versions compare part by part as whole numbers, so 1.11 is newer than 1.2
		for (int i = 0; i < Math.max(newVersion.length, currentVersion.length); i++) {
			int newPart = i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0;
			int currentPart = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
			if (newPart != currentPart) {
				return newPart > currentPart;
			}
		}
		return false;
	}

	public static void setApiServer(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("preference_api_server", value).commit();
	}

	public static void setCurrentUrl(String url) {
		currentUrl = url;
	}

	public static void setAwcSessionId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("preference_awc_session_id", value).commit();
	}

	public static void setDomainArray(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("preference_domain_array", value).commit();
	}

	public static void setSessionId(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("preference_session_id", value).commit();
	}

	public static void setUpdateInfo(UpdateInfo info) {
		updateInfo = info;
	}

	public static void setWebServer(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putString("preference_web_server", value).commit();
	}
}
