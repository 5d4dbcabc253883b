/*
 * Holds one response listener, which receives raw HTTP responses, and one session listener, which
 * receives interpreted outcomes. Each slot keeps a single listener, and each setter replaces the
 * previous one.
 */
package com.application.cricket.util;

import network.HttpResponse;

public class ResponseDispatcher {
    private ResponseListener responseListener;
    private SessionListener sessionListener;

    public interface SessionListener {
        void onSessionResult(boolean succeeded, String key, String result);
    }

    public SessionListener getSessionListener() {
        return sessionListener;
    }

    public interface ResponseListener {
        void onResponse(HttpResponse response);
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }
}
