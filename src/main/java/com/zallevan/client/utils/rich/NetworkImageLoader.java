/*
 * Fetches bitmaps over http or https and shares them through BitmapCache. getCached only reads the
 * cache. download reads the cache again, then checks the URL and its protocol and reads the whole
 * response body into memory. It then decodes the bounds first to pick a power-of-two sample size
 * near a 2048 pixel limit, decodes the image and caches it. Any failure is logged and returns null
 * instead of throwing. The stream and the connection are closed in finally on every exit.
 */
package com.zallevan.client.utils.rich;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * network image loader
 * load bitmap from network, using the bitmap cache
 */
public class NetworkImageLoader {
    
    /**
     * get cached bitmap
     * @param url image url
     * @return cached bitmap, null if not cached
     */
    public Bitmap getCached(String url) {
        return BitmapCache.get(url);
    }
    
    /**
     * download bitmap from network
     * @param url image url
     * @return bitmap
     */
    public Bitmap download(String url) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            Bitmap cachedBitmap = BitmapCache.get(url);
            // A cached bitmap that has been recycled is ignored and fetched again.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                return cachedBitmap;
            }

            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                android.util.Log.e("NetworkImageLoader", "Invalid URL format: " + url, e);
                return null;
            }
            
            String protocol = u.getProtocol();
            // Schemes such as file or ftp are rejected before any connection is opened.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                android.util.Log.e("NetworkImageLoader", "Unsupported protocol: " + protocol + ", only http/https are allowed");
                return null;
            }
            
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setDoInput(true);
            // A server that stalls for ten seconds on connect or on a read makes this method
            // return null.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.connect();
            
            int responseCode = urlConnection.getResponseCode();
            // Only 200 is accepted, so other success codes such as 204 or 206 also return null.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                android.util.Log.e("NetworkImageLoader", "HTTP request failed with response code: " + responseCode + " for URL: " + url);
                return null;
            }
            
            in = urlConnection.getInputStream();
            
            // The body is buffered in full because decodeByteArray runs twice over the same bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk, 0, chunk.length)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] imageData = out.toByteArray();
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. If the
            // bytes are not an image, the second decode returns null and nothing is cached.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            
            int maxWidth = 2048;
            int maxHeight = 2048;
            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (bitmap != null) {
                BitmapCache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            android.util.Log.e("NetworkImageLoader", "Error getting bitmap from network: " + url, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    android.util.Log.e("NetworkImageLoader", "Error closing input stream", e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    
    /**
     * The sample size doubles only while both halved dimensions stay at or above the limit. For
     * 8192x8192 the halves are 4096: the loop moves from 1 to 2 to 4 and stops when 4096/4 is
     * 1024, giving a 2048x2048 decode. For 5000x3000 the half height is 1500, so the size stays 1
     * and the full image is decoded.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= maxHeight
                    && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
