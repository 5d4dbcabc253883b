/*
 * Runs MainActivity against a StandInBackend with one domain stored. It checks that the activity
 * adopts that domain for every URL and pings keepSession with the stored session id.
 */
package com.application.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppPrefs;
import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void startLooksUpTheDomainAndKeepsItsSession() throws Exception {
        backend = new StandInBackend(0, "1.11-android");
        String base = backend.getBaseUrl();
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.setDomainArray(context, new JSONArray().put(base).toString());
        AppPrefs.setSessionId(context, "s1");
        // Created before the activity, so the activity's bindService call receives
        // KeepSessionService.
        Host host = new Host();

        Robolectric.buildActivity(MainActivity.class).setup();

        // Waits for three logged requests, the third of which must be the keepSession ping
        // carrying s1 as its JSESSIONID cookie.
        assertTrue(host.settle(() -> backend.getLog().size() == 3));
        assertEquals(base, AppPrefs.getWebServer(context));
        assertEquals(base, AppPrefs.getApiServer(context));
        assertEquals(base, AppPrefs.getCurrentUrl());
        assertEquals("POST /mobile/mobileAppService/keepSession Version=1.11-android Cookie=JSESSIONID=s1",
                backend.getLog().get(2));
    }
}
