/*
 * Application object for the whole process. onCreate stores the instance in a static field, starts
 * the analytics tracker and sets up the shared image loader with its default configuration.
 * Screens reach it through getInstance to queue Volley requests. The queue is built lazily on
 * first use and can send every URL to a server named by the mcity.server system property. All four
 * display-option methods return the same kind of cached, placeholder-backed configuration.
 */
package com.prineria.mcity.kotamagelang;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.AnalyticsTracker;

public class BaseApplication extends Application {

    public static final String TAG = BaseApplication.class.getSimpleName();

    private static BaseApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so it must not be used before the
        // application is created.
        instance = this;
        AnalyticsTracker.initTracker(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // mcity.server: semua permintaan diarahkan ke <server>/<host asli><path>?<query>
            final String server = System.getProperty("mcity.server");
            HurlStack stack = server == null ? new HurlStack()
                    : new HurlStack(url -> url.replaceFirst("^[A-Za-z]+://", server + "/"));
            requestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class-name TAG, so every queued request carries a
        // tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelAllRequests() {
        if (requestQueue != null) {
            // The filter matches every request, so all of them are cancelled whatever their tag.
            // If the queue was never created, nothing happens.
            requestQueue.cancelAll(request -> true);
        }
    }

    public static DisplayImageOptions createPhotoDisplayOptions() {
        // The same drawable is shown while loading, for an empty URI and on failure. Images are
        // cached both in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_photo_image)
                .showImageForEmptyUri(R.drawable.img_photo_image)
                .showImageOnFail(R.drawable.img_photo_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * This method, getDisplayImageOptions and getDisplayOptions each build a new, equal options
     * object through createPhotoDisplayOptions.
     */
    public static DisplayImageOptions createDefaultDisplayOptions() {
        return createPhotoDisplayOptions();
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return createPhotoDisplayOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return createPhotoDisplayOptions();
    }
}
