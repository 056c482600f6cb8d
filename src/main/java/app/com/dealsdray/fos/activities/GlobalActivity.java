/*
 * The process-wide Application object. onCreate stores it in a static field so that any code can
 * reach it through getInstance. It lazily creates one Volley queue, which every request added
 * through addToRequestQueue shares. It also supplies a default WorkManager configuration.
 */
package app.com.dealsdray.fos.activities;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the shared Volley queue and starts WorkManager on demand.
 */
public class GlobalActivity extends Application implements Configuration.Provider {

    private static GlobalActivity mInstance;
    private static boolean activityVisible;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized GlobalActivity getInstance() {
        return mInstance;
    }

    /**
     * Built on first use from the application context, so the queue holds on to no activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
