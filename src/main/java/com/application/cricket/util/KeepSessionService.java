/*
 * Keeps a server session alive with a timed loop while the service is bound. onCreate wires a
 * ResponseDispatcher with this service as session listener and builds an ApiRequestManager on it;
 * onBind then posts the first message. Each handled message sends keep_session, plus
 * keep_awc_session while that flag is set, and a successful keep_session result re-posts the
 * message after ten minutes. cancelKeepAlive and onDestroy end the loop.
 */
package com.application.cricket.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class KeepSessionService extends Service implements ResponseDispatcher.SessionListener {

    private final String tag = this.getClass().getSimpleName();
    private ResponseDispatcher dispatcher;
    private ApiRequestManager requestManager;

    private LocalBinder binder;
    private Handler handler;
    private final int messageCode = 0;
    /**
     * 600 * 1000 ms is ten minutes between keep-alive calls.
     */
    private final int sessionTimeoutMillis = 600 * 1000;

    public boolean keepSessionActive;
    /**
     * Never set true in this class; a failed or non-empty keep_awc_session result clears it so
     * later ticks skip that call.
     */
    public boolean keepAwcSessionActive;

    public KeepSessionService() {
        // The handler uses the looper of the thread that constructs the service.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == messageCode) {
                    // Setting the flag here allows onSessionResult to re-arm the timer when the
                    // reply arrives.
                    keepSessionActive = true;
                    requestManager.requestKeepSession();
                    if(keepAwcSessionActive) requestManager.requestAwcKeepSession();
                }
                return true;
            }
        });
    }

    @Override
    public void onSessionResult(boolean succeeded, String key, String result){
        if(key.equals("keep_session")) {
            // Only a successful call with an empty result re-arms the timer, and only while the
            // cycle was not cancelled meanwhile. Any other outcome ends the cycle until
            // triggerKeepAlive runs again.
            if (succeeded && result.equals("") && keepSessionActive) {
                handler.sendEmptyMessageDelayed(messageCode, sessionTimeoutMillis);
            }
            else {
                keepSessionActive = false;
            }
        }
        else if(key.equals("keep_awc_session")){
            // A successful keep_awc_session does not re-arm anything; it only runs again on the
            // next keep_session tick.
            if(!succeeded || !result.equals("")){
                keepAwcSessionActive = false;
            }
        }
    }

    public void triggerKeepAlive(){
        handler.sendEmptyMessage(messageCode);
    }

    public void cancelKeepAlive(){
        // Clearing the flag stops a reply already in flight from re-arming the timer after the
        // queued message is removed.
        keepSessionActive = false;
        handler.removeMessages(messageCode);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind starts a cycle right away.
        triggerKeepAlive();
        return binder = new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dispatcher = new ResponseDispatcher();
        dispatcher.setSessionListener(this);
        requestManager = new ApiRequestManager(this, dispatcher);
    }

    @Override
    public void onDestroy() {
        cancelKeepAlive();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public KeepSessionService getService(){
            return KeepSessionService.this;
        }
    }
}
