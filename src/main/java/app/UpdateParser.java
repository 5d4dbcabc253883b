/*
 * Reads the update fields and the server list from the server's JSON into one UpdateInfo and
 * stores it in AppPrefs, which later picks servers from it by index.
 */
package app;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.UpdateInfo;

/**
 * Parses the update information and the server lists from JSON.
 */
public class UpdateParser {

	/**
	 * This function parses the update details and the lists of web and API
	 * servers, and stores them in {@link AppPrefs}.
	 * 
	 * @param jsonObject
	 *            The object holding force, version and downloadAppUrl
	 * @param jsonArray
	 *            The entries holding url and api, may be null
	 * @throws JSONException
	 *             when a field is missing; nothing is stored then
	 */
	public static void parse(JSONObject jsonObject, JSONArray jsonArray)
			throws JSONException {
		try {
			String force = jsonObject.getString("force");
			String version = jsonObject.getString("version");
			String downloadUrl = jsonObject.getString("downloadAppUrl");
			List<String> apiList = new ArrayList<>();
			List<String> urlList = new ArrayList<>();
			// Both lists are filled from the same entries in the same order, so url i and api i
			// come from entry i, which AppPrefs.advanceDomain relies on; a null array gives two
			// empty lists.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					urlList.add(jsonArray.getJSONObject(i).getString("url"));
				}
			}
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					apiList.add(jsonArray.getJSONObject(i).getString("api"));
				}
			}
			UpdateInfo info = new UpdateInfo(force, version, downloadUrl,
					apiList, urlList);
			AppPrefs.setUpdateInfo(info);
		} catch (JSONException e) {
			e.printStackTrace();
			// Logs the error and rethrows it, so the caller still sees the failure.
			throw e;
		}
	}
}
