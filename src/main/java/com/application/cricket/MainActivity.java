/*
 * Starts the network work and keeps a session alive. onCreate fits the layout to the soft
 * keyboard, registers a NetworkReceiver and asks ApiRequestManager for the version through a
 * dispatcher that reports back to onSessionResult. It also places the movable button once layout
 * is done. A successful test_domain result makes the stored web server the current URL and binds
 * KeepSessionService. onDestroy undoes the registration and the binding.
 */
package com.application.cricket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewTreeObserver;

import com.application.cricket.baaji365.R;
import com.application.cricket.util.ApiRequestManager;
import com.application.cricket.util.KeepSessionService;
import com.application.cricket.util.MovableFloatingActionButton;
import com.application.cricket.util.ResponseDispatcher;

import app.AppPrefs;
import app.NetworkReceiver;
import app.SoftInputResizer;

/**
 * The start: shows the movable button, looks up the version and domains, and keeps the session of
 * the domain that answered alive.
 */
public class MainActivity extends Activity implements ResponseDispatcher.SessionListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, and the two must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private NetworkReceiver networkReceiver;
    /**
     * Set only from bindService's return value, so the service is bound at most once and unbound
     * only when it was bound.
     */
    private boolean serviceBound = false;

    private final ServiceConnection keepSessionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            KeepSessionService service = ((KeepSessionService.LocalBinder) binder).getService();
            // Read once, when the connection is made: the flag is true only if a non-empty Awc
            // session id is stored at that moment.
            service.keepAwcSessionActive = !AppPrefs.getAwcSessionId(MainActivity.this).isEmpty();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SoftInputResizer.attach(this);

        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        ResponseDispatcher dispatcher = new ResponseDispatcher();
        dispatcher.setSessionListener(this);
        new ApiRequestManager(this, dispatcher).requestVersion(true);

        final MovableFloatingActionButton button = findViewById(R.id.movable_button);
        button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the button is moved only once, after the
                // first layout has given it a size and a position.
                button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                button.moveToBottomRight();
            }
        });
    }

    @Override
    public void onSessionResult(boolean succeeded, String key, String result) {
        if (succeeded && key.equals("test_domain")) {
            AppPrefs.setCurrentUrl(AppPrefs.getWebServer(this));
            // Each later successful test_domain result lands here too, and this flag keeps it from
            // opening a second binding.
            if (!serviceBound) {
                serviceBound = bindService(new Intent(this, KeepSessionService.class),
                        keepSessionConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        if (serviceBound) {
            unbindService(keepSessionConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }
}
