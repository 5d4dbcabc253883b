package app;

import android.content.Context;
import android.os.AsyncTask;

import com.application.cricket.baaji365.R;
import com.application.cricket.util.HttpRequestTask;
import com.application.cricket.util.ResponseDispatcher;

import network.ApiRequest;

import java.net.URL;

/**
 * This class builds API requests and runs them on the thread pool.
 */
public class ApiClient {
	private final String TAG = getClass().getSimpleName();
	private ApiRequest apiRequest;
	private ResponseDispatcher session;

	/**
	 * This function is the constructor to set the response dispatcher.
	 * 
	 * @param session
	 *            Interface to handle callback after the API request is completed
	 */
	public ApiClient(ResponseDispatcher session) {
		this.session = session;
	}

	/**
	 * This function is used to call endpoints which require a GET request
	 * method to be used.
	 * 
	 * @param key
	 *            The API key for identifying the API between the API caller and
	 *            the API handler
	 * @param url
	 *            The API URL
	 */
	public void get(String key, URL url) {
		apiRequest = new ApiRequest(key, url, "GET", false, null, null, "",
				session);
		new HttpRequestTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new ApiRequest[] { apiRequest });
	}

	/**
	 * This function is used to call endpoints which require a POST request
	 * method to be used.
	 * 
	 * @param key
	 *            The API key for identifying the API between the API caller and
	 *            the API handler
	 * @param url
	 *            The API URL
	 * @param isEncode
	 *            Passed on to the request as its flag
	 * @param encodeText
	 *            Passed on to the request as its extra text
	 * @param context
	 *            The Context the API needs to run.
	 */
	public void postForm(String key, URL url, boolean isEncode,
			String encodeText, Context context) {

		// Here the app version is obtained, and the session id is read from
		// prefs. Then we create a new ApiRequest.
		String version = "1.11"
				+ context.getResources().getString(R.string.version_suffix);
		String appServer = AppPrefs.getSessionId(context);
		apiRequest = new ApiRequest(key, url, "POST", isEncode, encodeText,
				version, appServer, session);
		new HttpRequestTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new ApiRequest[] { apiRequest });
	}

	/**
	 * This function is used to call endpoints which require a POST request
	 * method and a session ID to be used.
	 * 
	 * @param key
	 *            The API key for identifying the API between the API caller and
	 *            the API handler
	 * @param url
	 *            The API URL
	 * @param context
	 *            The Context the API needs to run.
	 */
	public void postSession(String key, URL url, Context context) {

		// Here the app version is obtained, and the matching session id is
		// read from prefs. Then we create a new ApiRequest.
		String version = "1.11"
				+ context.getResources().getString(R.string.version_suffix);
		String appServer = "";
		if (key.equals("keep_awc_session")) {
			appServer = AppPrefs.getAwcSessionId(context);
		} else {
			appServer = AppPrefs.getSessionId(context);
		}
		apiRequest = new ApiRequest(key, url, "POST", false, null, version,
				appServer, session);
		new HttpRequestTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new ApiRequest[] { apiRequest });
	}
}
