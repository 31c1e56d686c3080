/*
 * Fetches an artist's profile from Last.fm. getInstance keeps one client bound to the application
 * context. getArtistInfo builds the artist.getinfo request on a two-thread pool, reads the body
 * with get, parses the JSON with Gson and posts the outcome to the main thread. The settings are
 * looked up on every request, so a changed property takes effect on the next call.
 */
package musicplayer.musicapps.music.mp3player.lastfmapi;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import musicplayer.musicapps.music.mp3player.lastfmapi.callbacks.ArtistCallback;
import musicplayer.musicapps.music.mp3player.lastfmapi.models.ArtistInfo;
import musicplayer.musicapps.music.mp3player.lastfmapi.models.ArtistQuery;

/**
 * Last.fm web-service client. Requests run on a small background pool; callbacks arrive on the
 * main thread.
 *
 * The service root is a setting: the system property "lastfm.base_url", else the string
 * resource "lastfm_base_url" when the app has one, else Last.fm's own API root. An API key is
 * sent only when one is set the same way ("lastfm.api_key" / "lastfm_api_key"); none is built in.
 */
public class LastfmClient {

    public static final String DEFAULT_BASE_URL = "https://ws.audioscrobbler.com/2.0/";

    private static final String TAG = "LastfmClient";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Created on first use; getInstance is synchronized so two threads cannot build two clients.
     */
    private static LastfmClient sInstance;

    private final Context context;
    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LastfmClient(Context context) {
        // The application context is kept so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LastfmClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LastfmClient(context);
        }
        return sInstance;
    }

    public void getArtistInfo(final ArtistQuery query, final ArtistCallback callback) {
        executor.execute(() -> {
            ArtistInfo info = null;
            try {
                // appendQueryParameter encodes the artist name, so spaces or ampersands in it do
                // not break the query.
                Uri.Builder uri = Uri.parse(getSetting("lastfm.base_url", "lastfm_base_url", DEFAULT_BASE_URL))
                        .buildUpon()
                        .appendQueryParameter("method", "artist.getinfo")
                        .appendQueryParameter("artist", query.mArtist)
                        .appendQueryParameter("format", "json");
                String apiKey = getSetting("lastfm.api_key", "lastfm_api_key", "");
                if (!TextUtils.isEmpty(apiKey)) {
                    uri.appendQueryParameter("api_key", apiKey);
                }
                info = gson.fromJson(get(uri.build().toString()), ArtistInfo.class);
            } catch (Exception e) {
                // Any failure (bad address, timeout, a non-200 answer or unparsable JSON) leaves
                // info null, which the callback receives as onFailure.
                Log.w(TAG, "artist.getinfo failed for " + query.mArtist, e);
            }
            // A final copy is needed for the lambda that carries the result to the main thread.
            final ArtistInfo result = info;
            mainHandler.post(() -> {
                // A parsed answer without an artist object also counts as a failure.
                if (result != null && result.mArtist != null) {
                    callback.onArtistLoaded(result.mArtist);
                } else {
                    callback.onFailure();
                }
            });
        });
    }

    /**
     * Checks in order: a non-empty system property, then a non-empty string resource found by name
     * at run time, then the fallback. An empty value at any step falls through to the next.
     */
    private String getSetting(String property, String resourceName, String fallback) {
        String value = System.getProperty(property);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name.
        if (id != 0) {
            value = context.getString(id);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return fallback;
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Any status other than 200 throws before the body is read, so such bodies never reach
            // Gson.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until the stream ends, then decodes the whole body as UTF-8.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs after success or failure and releases the connection.
            connection.disconnect();
        }
    }
}
