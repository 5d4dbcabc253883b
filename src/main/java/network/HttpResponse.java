/*
 * Carries one request's status code, message, headers, any exception and parsed JSON body, with
 * the key naming the request it answers. Only the JSON, the key and the code can be read back.
 */
package network;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Holds the outcome of a single HTTP request.
 */
public class HttpResponse {
	private int responseCode;
	private String responseMessage;
	private Map<String, List<String>> headers;
	private Exception error;
	private JSONObject json;
	private String key;

	public HttpResponse(int responseCode, String responseMessage,
			Map<String, List<String>> headers, Exception error,
			JSONObject json, String key) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
		this.headers = headers;
		this.error = error;
		this.json = json;
		this.key = key;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getKey() {
		return key;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
