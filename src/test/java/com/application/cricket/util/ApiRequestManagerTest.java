package com.application.cricket.util;

import static com.application.cricket.util.HttpRequestTaskTest.answering;
import static com.application.cricket.util.HttpRequestTaskTest.refusingUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.application.cricket.Host;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppPrefs;
import app.UpdateParser;
import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Pumps the main looper, so results arriving from other threads reach the listener.
     */
    private final Host host = new Host();
    private StandInBackend backend;
    private ApiRequestManager manager;

    @Before
    public void setUp() throws Exception {
        // Update info and domainIndex are static fields of AppPrefs rather than per-context
        // preferences, so each test resets them to begin with no update info on the first pair.
        AppPrefs.setUpdateInfo(null);
        AppPrefs.domainIndex = 0;
        backend = new StandInBackend(0, "1.12-android");
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        // A line such as "true get_version " with nothing after it means success with an empty
        // result string.
        dispatcher.setSessionListener((succeeded, key, result) -> results.add(succeeded + " " + key + " " + result));
        manager = new ApiRequestManager(context, dispatcher);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void setDomains(String... domains) {
        AppPrefs.setDomainArray(context, new JSONArray(Arrays.asList(domains)).toString());
    }

    @Test
    public void versionFromTheBackupIsStoredWhenThePrimaryFails() throws Exception {
        // The primary refuses connections, so the request must fall back to the running back end.
        setDomains(refusingUrl(), backend.getBaseUrl());

        manager.requestVersion(false);

        assertTrue(host.settle(() -> !results.isEmpty()));
        assertEquals("true get_version ", results.get(0));
        // After the fallback, the stored domain array holds only the domain that answered, and the
        // parsed update lists that domain as its URL. 1.12 is newer than the installed version, so
        // an update is required.
        assertEquals(new JSONArray().put(backend.getBaseUrl()).toString(), AppPrefs.getDomainArray(context));
        assertEquals("1.12-android", AppPrefs.getUpdateInfo().getVersion());
        assertEquals(List.of(backend.getBaseUrl()), AppPrefs.getUpdateInfo().getUrls());
        assertTrue(AppPrefs.isUpdateRequired(context));
    }

    @Test
    public void failureIsReportedOnceWhenBothDomainsFail() throws Exception {
        setDomains(refusingUrl(), refusingUrl());

        // When both domains refuse, the failure is reported once, with code 996, and
        // settleLateAnswers makes sure no second report arrives afterwards.
        manager.requestVersion(true);

        assertTrue(host.settle(() -> !results.isEmpty()));
        host.settleLateAnswers();
        assertEquals(List.of("false get_version 996"), results);
    }

    @Test
    public void aResultOtherThan200IsRetriedOnTheBackup() throws Exception {
        // An HTTP 200 whose result field is 500 still counts as a failure, and the backup is then
        // asked exactly once.
        HttpServer primary = answering(200, "{\"result\":\"500\"}");
        try {
            setDomains("http://127.0.0.1:" + primary.getAddress().getPort(), backend.getBaseUrl());

            manager.requestVersion(false);

            assertTrue(host.settle(() -> !results.isEmpty()));
            assertEquals("true get_version ", results.get(0));
            assertEquals(1, backend.getLog().stream().filter(line -> line.contains("getVersion")).count());
        } finally {
            primary.stop(0);
        }
    }

    @Test
    public void aFailingDomainMovesToTheNextPairAndStaysOnTheLast() throws Exception {
        String first = refusingUrl(), last = refusingUrl();
        JSONObject android = new JSONObject().put("force", "0").put("version", "1.11").put("downloadAppUrl", "");
        // Sets up two domain pairs, each a web URL with an API URL, where both web URLs refuse
        // connections.
        UpdateParser.parse(android, new JSONArray()
                .put(new JSONObject().put("url", first).put("api", "http://api.one"))
                .put(new JSONObject().put("url", last).put("api", "http://api.two")));

        AppPrefs.advanceDomain(context, manager, true);

        assertTrue(host.settle(() -> results.size() == 2));
        // Each pair's test_domain check fails with 996. After the second failure the index stays
        // at 1, the last pair, and both the web and API servers come from that pair.
        assertEquals(List.of("false test_domain 996", "false test_domain 996"), results);
        assertEquals(1, AppPrefs.domainIndex);
        assertEquals(last, AppPrefs.getWebServer(context));
        assertEquals("http://api.two", AppPrefs.getApiServer(context));
    }
}
