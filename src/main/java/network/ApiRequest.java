/*
 * Carries everything one HTTP call needs, set once in the constructor and read through getters:
 * the key that identifies the call to its ResponseDispatcher, the URL and method, an optional body
 * with a JSON flag, and the version and session values that ApiClient fills in. There are no
 * setters, so a request does not change after it is built.
 */
package network;

import com.application.cricket.util.ResponseDispatcher;

import java.net.URL;

/**
 * Holds the parameters of a single HTTP request.
 */
public class ApiRequest {
	private ResponseDispatcher dispatcher;
	private String key;
	private URL url;
	private String method;
	private String body;
	private boolean json;
	private String version;
	private String session;

	public ApiRequest(String key, URL url, String method, boolean json,
			String body, String version, String session,
			ResponseDispatcher dispatcher) {
		this.key = key;
		this.url = url;
		this.method = method;
		this.json = json;
		this.body = body;
		this.version = version;
		this.session = session;
		this.dispatcher = dispatcher;
	}

	public String getKey() {
		return key;
	}

	public ResponseDispatcher getDispatcher() {
		return dispatcher;
	}

	public String getBody() {
		return body;
	}

	public String getMethod() {
		return method;
	}

	public String getSession() {
		return session;
	}

	public URL getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public boolean isJson() {
		return json;
	}
}
