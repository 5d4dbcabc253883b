/*
 * Drives KeepSessionService through onBind against a StandInBackend whose log records each
 * request, and advances the main looper's clock to fire the ten-minute pings. An answered ping is
 * repeated, a refused ping stops the cycle, and destroying the service stops it too. The second
 * ping runs only while keepAwcSessionActive is set.
 */
package com.application.cricket.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.application.cricket.Host;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppPrefs;
import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class KeepSessionServiceTest {

    /**
     * Prefixes of the two ping requests as they appear in the back end's log.
     */
    private static final String MAIN = "POST /mobile/mobileAppService/keepSession";
    private static final String SECOND = "POST /mobile/api/keepSession";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private final KeepSessionService service = host.keepSessionService();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend(0, "1.11-android");
        // Points both the API server and the current URL at the running back end.
        AppPrefs.setApiServer(context, backend.getBaseUrl());
        AppPrefs.setCurrentUrl(backend.getBaseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private long pings(String request) {
        return backend.getLog().stream().filter(line -> line.startsWith(request)).count();
    }

    // Runs the main looper ten minutes at a time until the count of pings is reached
    private boolean pingedAfterTimers(String request, int count) throws InterruptedException {
        return host.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            return pings(request) == count;
        });
    }

    @Test
    public void anAnsweredPingIsRepeatedTenMinutesLaterWithTheStoredSession() throws Exception {
        AppPrefs.setSessionId(context, "s1");
        AppPrefs.setAwcSessionId(context, "a1");

        service.onBind(new Intent());

        assertTrue(pingedAfterTimers(MAIN, 2));
        // The Awc id is stored but the flag was never set, so only MAIN is pinged: the flag
        // decides, not the stored id.
        assertTrue(service.keepSessionActive);
        assertEquals(MAIN + " Version=1.11-android Cookie=JSESSIONID=s1", backend.getLog().get(0));
        assertEquals(0, pings(SECOND));
    }

    @Test
    public void aRefusedPingEndsTheCycle() throws Exception {
        // No session id is stored here, so the first ping is refused.
        service.onBind(new Intent());

        assertTrue(host.settle(() -> !service.keepSessionActive));
        // Thirty more minutes, three ping periods, bring no further ping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        host.settleLateAnswers();
        assertEquals(1, pings(MAIN));
    }

    @Test
    public void aDestroyedServicePingsNoMore() throws Exception {
        AppPrefs.setSessionId(context, "s1");
        // A second instance, never bound through Host, is destroyed while its first request is
        // still out.
        KeepSessionService inFlight = Robolectric.buildService(KeepSessionService.class).create().get();

        // Destroyed with its next ping queued
        service.onBind(new Intent());
        assertTrue(host.settle(() -> pings(MAIN) == 1));
        host.settleLateAnswers();
        service.onDestroy();
        // Destroyed before its first ping is answered
        inFlight.onBind(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        inFlight.onDestroy();
        // That request still reaches the back end and makes the second MAIN line.
        assertTrue(host.settle(() -> pings(MAIN) == 2));
        host.settleLateAnswers();

        // Neither service schedules anything afterwards, so after thirty minutes the count is
        // still 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        host.settleLateAnswers();
        assertEquals(2, pings(MAIN));
    }

    @Test
    public void theSecondSessionIsPingedOnlyWhileItsFlagIsSet() throws Exception {
        AppPrefs.setSessionId(context, "s1");
        // Set directly, as MainActivity's connection would set it when an Awc session id is
        // stored.
        service.keepAwcSessionActive = true;

        service.onBind(new Intent());

        // With no second session id stored its ping is refused, which clears the flag
        assertTrue(host.settle(() -> !service.keepAwcSessionActive));
        assertTrue(backend.getLog().contains(SECOND + " Version=1.11-android Cookie=null"));
        assertTrue(pingedAfterTimers(MAIN, 2));
        // The main session keeps being pinged, while the second session is not pinged again.
        assertEquals(1, pings(SECOND));
    }
}
