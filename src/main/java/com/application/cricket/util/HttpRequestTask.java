/*
 * Runs one HTTP request on an AsyncTask worker thread and delivers the result to the dispatcher's
 * response listener on the main thread. doInBackground unpacks the first ApiRequest into
 * performRequest, which opens the connection, sets timeouts, headers, the session cookie and body,
 * then records status, headers and a parsed JSON body in instance fields. Any exception is turned
 * by handleException into a code from 995 to 999 and a short message, so callers always receive an
 * HttpResponse instead of an exception. onPostExecute hands that response to the listener stored
 * from the request.
 */
package com.application.cricket.util;

import android.os.AsyncTask;
import android.os.Build;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import network.ApiRequest;
import network.HttpResponse;

public class HttpRequestTask extends AsyncTask<ApiRequest, Integer, HttpResponse> {

    private final String tag = this.getClass().getSimpleName();
    private ResponseDispatcher dispatcher;
    private Map<String, List<String>> responseHeaders;
    private Exception error;
    private JSONObject responseJson;
    private String responseMessage;
    private int responseCode;

    private void disableKeepAliveOnOldDevices() {
        // System.setProperty changes the whole process, so on those versions connection reuse is
        // turned off for every later request too.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private void handleException(Exception ex) {
        ex.printStackTrace();
        String message;
        // ConnectException is a subclass of SocketException, so it has to be tested before
        // SocketException or it would be reported as 997.
        if (ex instanceof SocketTimeoutException) {
            responseCode = 995;
            message = "SocketTimeoutException";
        } else if (ex instanceof ConnectException) {
            responseCode = 996;
            message = "ConnectException";
        } else if (ex instanceof SocketException) {
            responseCode = 997;
            message = "SocketException";
        } else if (ex instanceof UnknownHostException) {
            responseCode = 998;
            message = "UnknownHostException";
        } else {
            responseCode = 999;
            message = "Exception";
        }
        responseMessage = message;
        error = ex;
        responseJson = null;
    }

    @Override
    protected HttpResponse doInBackground(ApiRequest... args) {
        // Only the first argument is used; its dispatcher is kept so onPostExecute can find the
        // listener.
        dispatcher = args[0].getDispatcher();
        return performRequest(args[0].getKey(), args[0].getUrl(), args[0].getMethod(), args[0].isJson(), args[0].getBody(), args[0].getVersion(), args[0].getSession());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    public HttpResponse performRequest(String key, URL url, String method, boolean isJson, String body, String version, String session) {
        String result = "";
        disableKeepAliveOnOldDevices();
        HttpURLConnection connection = null;
        try {
            if (!url.getProtocol().toLowerCase().equals("https")) {
                connection = (HttpURLConnection) url.openConnection();
            } else {
                connection = (HttpsURLConnection) url.openConnection();
            }
            // Connecting and reading each have their own 5000 ms limit; running out raises
            // SocketTimeoutException, which becomes code 995.
            connection.setReadTimeout(5 * 1000);
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod(method);

            if (isJson) {
                connection.setRequestProperty("Content-Type", "application/json");
            }

            // User-Agent and Version headers are sent only when a version is given.
            if (version != null) {
                String agent = System.getProperty("http.agent");
                connection.setRequestProperty("User-Agent", agent);
                connection.setRequestProperty("Version", version);
            }
            // session must not be null; an empty string means no cookie is sent.
            if (!session.equals("")) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
            }

            if (body != null) {
                connection.setDoOutput(true);
                // Opening the output stream connects the request, so the later connect() call does
                // nothing when a body was written.
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.flush();
                os.close();
            }

            connection.connect();

            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            responseHeaders = connection.getHeaderFields();
            error = null;
            // Only HTTP 200 reads a body. Lines are joined with no separator and parsed as one
            // JSON object; a body that is not a JSON object throws and becomes code 999.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (key.equals("test_domain")) responseJson = null;
                else {
                    Scanner s = new Scanner(connection.getInputStream());
                    while (s.hasNextLine()) {
                        result += s.nextLine();
                    }
                    responseJson = new JSONObject(result);
                }
            } else {
                responseJson = null;
            }
        } catch (Exception ex) {
            handleException(ex);
        } finally {
            // Runs on success and on failure, releasing the connection in both cases.
            if (connection != null) connection.disconnect();
        }
        return new HttpResponse(responseCode, responseMessage, responseHeaders, error, responseJson, key);
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        // Runs on the main thread, so listeners may touch UI and post Handler messages directly.
        dispatcher.getResponseListener().onResponse(response);
    }
}
