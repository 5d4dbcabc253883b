/*
 * Sends version, keep-session and domain-test requests through ApiClient and turns their responses
 * into success or failure callbacks for the dispatcher's session listener. The constructor
 * registers this object as the dispatcher's response listener, so every response comes back
 * through onResponse, which branches on the request key. The useBackupDomain flag is shared
 * between requestVersion and onResponse: a failed version request sets it and retries once on the
 * secondary URL, and the next outcome clears it. The shouldCheckDomains value is stored by
 * requestVersion and read only when a version response succeeds.
 */
package com.application.cricket.util;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ApiClient;
import app.AppPrefs;
import app.UpdateParser;
import network.HttpResponse;

public class ApiRequestManager implements ResponseDispatcher.ResponseListener {

    private final String tag = this.getClass().getSimpleName();
    private Context context;
    private ResponseDispatcher dispatcher;
    private ApiClient requestSender;

    private final String appServicePath = "/mobile/mobileAppService", apiPath = "/mobile/api";
    private final String versionPath = "/getVersion", keepSessionPath = "/keepSession";

    /**
     * useBackupDomain selects the secondary URL in requestVersion; shouldCheckDomains remembers
     * the argument of the latest requestVersion call.
     */
    private boolean useBackupDomain = false, shouldCheckDomains = false;

    public ApiRequestManager(Context context, ResponseDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
        // Replaces any response listener already on the dispatcher, so responses for every key
        // sent through this ApiClient arrive here.
        this.dispatcher.setResponseListener(this);
        requestSender = new ApiClient(this.dispatcher);
    }

    @Override
    public void onResponse(HttpResponse response) {
        // With no session listener the whole response is ignored, including the backup-domain
        // retry.
        ResponseDispatcher.SessionListener sessionListener = dispatcher.getSessionListener();
        if(sessionListener != null) {
            int responseCode = response.getResponseCode();
            String key = response.getKey();
            JSONObject jObj = response.getJson();
            String message = "";
            try {
                if (responseCode == 200) {
                    if (jObj != null) {
                        // A 200 response whose JSON has no "result" field produces no callback at
                        // all.
                        if (jObj.has("result")) {
                            String result = jObj.getString("result");
                            // The body's own status is the string "200", separate from the HTTP
                            // status code already checked.
                            if (result.equals("200")) {
                                if (key.equals("get_version")) {
                                    // A missing "data", "android", "domains" or "privateDomains"
                                    // field throws JSONException, which is caught below, so the
                                    // listener gets no callback.
                                    JSONObject data = jObj.getJSONObject("data");
                                    JSONObject android = data.getJSONObject("android");
                                    JSONArray domains = data.getJSONArray("domains");
                                    JSONArray privateDomains = data.getJSONArray("privateDomains");

                                    // The stored private domain array is what requestVersion reads
                                    // next time to choose its primary and secondary domains.
                                    AppPrefs.setDomainArray(context, privateDomains.toString());
                                    UpdateParser.parse(android, domains);

                                    if (shouldCheckDomains) {
                                        AppPrefs.advanceDomain(context, this, true);
                                    }

                                    // Clearing the flag after success makes the next version
                                    // request start from the primary domain again.
                                    if (useBackupDomain) useBackupDomain = false;
                                }
                            }
                            else {
                                if (key.equals("get_version")) {
                                    // Retry once against the secondary domain
                                    if (!useBackupDomain) {
                                        useBackupDomain = true;
                                        // Returning here keeps the first failure from the
                                        // listener, so the caller only hears the outcome of the
                                        // retry.
                                        requestVersion(true);
                                        return;
                                    } else {
                                        useBackupDomain = false;
                                    }
                                }
                                // Non-keep_session keys report failure with the body's result
                                // text; keep_session falls through and is reported as succeeded
                                // with that text, which KeepSessionService treats as the end of
                                // its cycle because the text is not empty.
                                if (!key.equals("keep_session")) {
                                    message = result;
                                    sessionListener.onSessionResult(false, key, message);
                                    return;
                                }
                                if (jObj.has("result")) message = jObj.getString("result");
                            }

                            sessionListener.onSessionResult(true, key, message);
                        }
                    }
                    else {
                        // HttpRequestTask never parses a body for test_domain, so a null JSON on
                        // HTTP 200 is the normal success for it; other keys with no JSON get no
                        // callback.
                        if (key.equals("test_domain")) {
                            if (useBackupDomain) useBackupDomain = false;
                            sessionListener.onSessionResult(true, key, message);
                        }
                    }
                }
                else {
                    // The message is the numeric code as text, for example "404", or 995 to 999
                    // when HttpRequestTask caught an exception.
                    message = String.valueOf(responseCode);
                    if (key.equals("get_version")) {
                        if (!useBackupDomain) {
                            useBackupDomain = true;
                            requestVersion(true);
                            return;
                        } else {
                            useBackupDomain = false;
                        }
                    } else if (key.equals("test_domain")) {
                        List<String> domains = AppPrefs.getUpdateInfo().getUrls();
                        // Advances only while a later URL exists: with three URLs, index 0 or 1
                        // advances and index 2 stays put.
                        if (AppPrefs.domainIndex < domains.size() - 1) {
                            AppPrefs.advanceDomain(context, this, false);
                        }
                    } else if (key.equals("keep_session")) {

                    }
                    sessionListener.onSessionResult(false, key, message);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestVersion(boolean shouldCheckDomains) {
        this.shouldCheckDomains = shouldCheckDomains;
        try {
            URL url;
            String primaryDomain, secondaryDomain;

            // With no stored domain array, a built-in primary and secondary pair is used.
            if(AppPrefs.getDomainArray(context).equals("")){
                primaryDomain = "https://www.primary-domain.example";
                secondaryDomain = "https://www.backup-domain.example";
            }
            else {
                JSONArray domains = new JSONArray(AppPrefs.getDomainArray(context));
                // Exactly two entries give distinct domains; any other non-empty length uses the
                // first for both, so the backup retry goes to the same host. An empty array throws
                // JSONException and nothing is sent.
                if (domains.length() == 2) {
                    primaryDomain = domains.getString(0);
                    secondaryDomain = domains.getString(1);
                }
                else {
                    primaryDomain = domains.getString(0);
                    secondaryDomain = domains.getString(0);
                }
            }

            String primaryUrl = primaryDomain + appServicePath + versionPath;
            String secondaryUrl = secondaryDomain + appServicePath + versionPath;

            String currentUrl = useBackupDomain ? secondaryUrl : primaryUrl;

            JSONObject jObj = new JSONObject();
            jObj.put("appName", "baaji365_house");
            jObj.put("site", "baaji365");

            url = new URL(currentUrl);
            // The "get_version" key is what routes the response to the version branch of
            // onResponse.
            requestSender.postForm("get_version", url, true, jObj.toString(), context);
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets the current URL's API path; a successful reply reaches the listener as success with
     * an empty message.
     */
    public void requestAwcKeepSession(){
        try {
            String url = AppPrefs.getCurrentUrl() + apiPath + keepSessionPath;
            URL currentUrl = new URL(url);
            requestSender.postSession("keep_awc_session", currentUrl, context);
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }
    }

    public void requestKeepSession(){
        try{
            String url = AppPrefs.getApiServer(context)+appServicePath+keepSessionPath;
            URL currentUrl = new URL(url);
            requestSender.postSession("keep_session", currentUrl, context);
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }
    }

    /**
     * Plain GET to the web server root; only its status code matters to onResponse.
     */
    public void requestTestDomain() {
        try {
            URL url = new URL(AppPrefs.getWebServer(context));
            requestSender.get("test_domain", url);
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }
    }
}
