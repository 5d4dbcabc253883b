/*
 * Builds an ApiRequest for each call and hands it to a new HttpRequestTask on AsyncTask's shared
 * thread pool, so the call returns at once and the result comes back later through the
 * ResponseDispatcher given to the constructor. The POST variants also attach an app version string
 * and a session id read from AppPrefs, which is why they need a Context. Each call overwrites the
 * apiRequest field, so that field only ever holds the most recent request.
 */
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
	/**
	 * Holds only the last request built; each task is given its own ApiRequest, so concurrent
	 * calls do not share one.
	 */
	private ApiRequest apiRequest;
	private ResponseDispatcher dispatcher;

	/**
	 * This function is the constructor to set the response dispatcher.
	 * 
	 * @param dispatcher
	 *            Interface to handle callback after the API request is completed
	 */
	public ApiClient(ResponseDispatcher dispatcher) {
		this.dispatcher = dispatcher;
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
		// GET sends no body and no version, uses an empty session, and is never JSON.
		apiRequest = new ApiRequest(key, url, "GET", false, null, null, "",
				dispatcher);
		// THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing one after
		// another on AsyncTask's serial executor.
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
	 * @param isJson
	 *            Whether the body is sent as JSON
	 * @param body
	 *            The request body
	 * @param context
	 *            The Context the API needs to run.
	 */
	public void postForm(String key, URL url, boolean isJson,
			String body, Context context) {

		// Here the app version is obtained, and the session id is read from
		// prefs. Then we create a new ApiRequest.
		String version = "1.11"
				+ context.getResources().getString(R.string.version_suffix);
		String sessionId = AppPrefs.getSessionId(context);
		apiRequest = new ApiRequest(key, url, "POST", isJson, body,
				version, sessionId, dispatcher);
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
		String sessionId = "";
		// Only the "keep_awc_session" key sends the separate AWC session id; every other key sends
		// the main session id.
		if (key.equals("keep_awc_session")) {
			sessionId = AppPrefs.getAwcSessionId(context);
		} else {
			sessionId = AppPrefs.getSessionId(context);
		}
		// Sends no body and is never JSON, so only the version and the chosen session id go with
		// the request.
		apiRequest = new ApiRequest(key, url, "POST", false, null, version,
				sessionId, dispatcher);
		new HttpRequestTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new ApiRequest[] { apiRequest });
	}
}
