/*
 * Keeps a process-wide handle to the application object and lazily builds one shared Volley
 * request queue for the app. onCreate stores the instance, so getInstance returns null until the
 * framework has created the application. getRequestQueue creates and starts the queue on first
 * use, and addRequest sends GsonRequest objects through that same queue.
 */
package com.gizwits.heatzy;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.gizwits.heatzy.utils.GsonRequest;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Set in onCreate and never cleared, so it points to the live application for the rest of the
     * process.
     */
    private static MyApplication instance;
    private RequestQueue mQueue;

    public MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {

        // Only the first call builds the queue, with a disk cache in a "volley" folder under the
        // app cache directory and 16 network dispatcher threads; later calls return the same
        // started queue.
        if (mQueue == null) {
            File cacheDir = new File(getApplicationContext().getCacheDir(),
                    "volley");

            HurlStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            mQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, 16);
            mQueue.start();
        }

        return mQueue;
    }

    public void addRequest(GsonRequest request) {
        getRequestQueue().add(request);
    }
}
