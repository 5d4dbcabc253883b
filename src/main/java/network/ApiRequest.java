package network;

import com.application.cricket.util.ResponseDispatcher;

import java.net.URL;

/**
 * Holds the parameters of a single HTTP request.
 */
public class ApiRequest {
	private ResponseDispatcher listener;
	private String key;
	private URL url;
	private String method;
	private String extra;
	private boolean flag;
	private String version;
	private String session;

	public ApiRequest(String key, URL url, String method, boolean flag,
			String extra, String version, String session,
			ResponseDispatcher listener) {
		this.key = key;
		this.url = url;
		this.method = method;
		this.flag = flag;
		this.extra = extra;
		this.version = version;
		this.session = session;
		this.listener = listener;
	}

	public String getKey() {
		return key;
	}

	public ResponseDispatcher getListener() {
		return listener;
	}

	public String getExtra() {
		return extra;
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

	public boolean isFlag() {
		return flag;
	}
}
