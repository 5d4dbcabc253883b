/*
 * Holds the update details and the two server lists parsed by UpdateParser; AppPrefs reads the
 * version for its update check and picks entries from both lists by the same index.
 */
package network;

import java.util.List;

public class UpdateInfo {
	private String force;
	private String appVersion;
	private String downloadUrl;
	private List<String> apiList;
	private List<String> urlList;

	/**
	 * This is the constructor to set the parameters from the Update API
	 * @param force
	 *            If the update is forced or not
	 * @param appVersion
	 *            The version of the new update from the server to check for
	 *            update
	 * @param downloadUrl
	 *            The URL to download the update if available
	 * @param apiList
	 *            List of the API servers
	 * @param urlList
	 *            List of the web server URLs
	 */
	public UpdateInfo(String force, String appVersion, String downloadUrl,
			List<String> apiList, List<String> urlList) {
		this.force = force;
		this.appVersion = appVersion;
		this.downloadUrl = downloadUrl;
		// The lists are stored as given, not copied, so getApis and getUrls return the same list
		// objects the caller passed in.
		this.apiList = apiList;
		this.urlList = urlList;
	}

	public List<String> getApis() {
		return apiList;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getForce() {
		return force;
	}

	public String getVersion() {
		return appVersion;
	}

	public List<String> getUrls() {
		return urlList;
	}
}
