/*
 * Keeps one process-wide Volley RequestQueue and an image loader backed by a small in-memory
 * bitmap cache. getInstance creates it once from the application context, and addToRequestQueue
 * tags and queues requests.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private static VolleyManager instance;
    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleyManager(Context context) {
        this.context = context;
        // context must be set first, because getRequestQueue builds the queue from it.
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            // With LruCache's default size of one per entry, this holds at most 20 bitmaps and
            // evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Returns the one shared instance, so every caller uses the same queue and cache.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the long-lived instance from holding on to an
            // Activity.
            instance = new VolleyManager(context.getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets all requests that share it be cancelled together with
        // RequestQueue.cancelAll.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
