/*
 * Builds one Volley queue per process on first request and gives the same queue to every caller.
 * getInstance is synchronized so two threads cannot both build one, and any context passed after
 * the first call is ignored.
 */
package com.syridex.teammembers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app, built on the application context so that no
 * activity is held by it.
 */
public class SingleTon {
    private static SingleTon instance;
    private final RequestQueue requestQueue;

    private SingleTon(Context context) {
        // Using the application context means the queue holds on to no activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized SingleTon getInstance(Context context) {
        if (instance == null) {
            instance = new SingleTon(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
