/*
 * Fetches bitmaps by URL through a shared in-memory cache, downloading and caching them on a miss.
 */
package com.app.touchtalent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.touchtalent.volleyhelper.BitmapLruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    /**
     * Static, so every instance shares one cache keyed by the URL string.
     */
    public static BitmapLruCache mCache = new BitmapLruCache();

    public Bitmap downloadBitmap(String url) {
        Bitmap tempbitmap = mCache.getBitmap(url);
        if (tempbitmap != null) {
            AppLog.i("Cache Hit -->" + url + url + "  ---- " + mCache.size() + "   " + mCache.hitCount());
        } else {
            // A miss opens a blocking HTTP connection with 30-second connect and read timeouts.
            // Any exception, such as a malformed URL or a timeout, is printed and returns null
            // without caching.
            try {
                URL imageURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                tempbitmap = BitmapFactory.decodeStream(is);
                mCache.putBitmap(url, tempbitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
                tempbitmap = null;
            }
        }
        return tempbitmap;
    }

}
