/*
 * Passes a LocalBinder of a service Robolectric built to any bindService call for
 * KeepSessionService. It pumps the main looper in short rounds, so answers from request threads
 * get handled.
 */
package com.application.cricket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.application.cricket.util.KeepSessionService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the parts of the Android system that Robolectric leaves to its caller: it runs the main
 * looper while requests are answered on other threads, and serves KeepSessionService to whoever
 * binds it.
 */
public class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * create() runs onCreate only; onBind waits until settle sees a client bind.
     */
    private final ServiceController<KeepSessionService> keepSession =
            Robolectric.buildService(KeepSessionService.class).create();
    private boolean bound;

    public Host() {
        // Any bindService call for this component receives this binder, so getService() returns
        // the same instance that keepSessionService() gives.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KeepSessionService.class), keepSession.get().new LocalBinder());
    }

    public KeepSessionService keepSessionService() {
        return keepSession.get();
    }

    /** Runs the main looper until done holds, ten seconds at the most; false if it never did. */
    public boolean settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The binding is noticed only once, and continue runs the looper again at once,
            // without sleeping, so the newly bound service can start its work.
            if (!bound && !shadowOf(app).getBoundServiceConnections().isEmpty()) {
                // The system calls onBind once a client binds
                bound = true;
                keepSession.bind();
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            // The pause gives request threads time to answer before the next round.
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits a moment for answers still on their way, then runs the main looper to handle them. */
    public void settleLateAnswers() throws InterruptedException {
        Thread.sleep(300);
        // A condition that always holds makes this a single round, or two rounds if a binding is
        // noticed first.
        settle(() -> true);
    }
}
