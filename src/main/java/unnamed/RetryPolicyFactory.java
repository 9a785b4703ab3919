/*
 * Lazily creates one shared manager built from a zeroed RecordingConfig and the app's Volley
 * request queue. Static helpers supply a Volley retry policy and service URIs, and the URI helpers
 * return Uri.EMPTY when no base URI is configured.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.evrizo.mobile.android.AuthConfig;

public final class RetryPolicyFactory extends RecordingManagerBase {
    public static RetryPolicyFactory instance;
    public static final UriFactory uriFactory = new UriFactory();
    /**
     * Both fields refer to the same UriFactory instance.
     */
    public static final UriFactory endpoints = uriFactory;

    public RetryPolicyFactory(Object networkService, Object pushPref) {
        super(networkService, pushPref);
    }

    public static DefaultRetryPolicy defaultRetryPolicy(RetryPolicyFactory retryPolicyFactory) {
        // A 30000 ms initial timeout with zero retries, so each request is sent once; the 1.0
        // backoff multiplier has no effect without retries.
        return new DefaultRetryPolicy(30000, 0, 1.0f);
    }

    public static DefaultRetryPolicy retryPolicy(RetryPolicyFactory retryPolicyFactory) {
        return defaultRetryPolicy(retryPolicyFactory);
    }

    public static RetryPolicyFactory getInstance(Context evrizoApplication) {
        if (instance == null) {
            RecordingConfig longPair = new RecordingConfig();
            longPair.timeoutMs = 0L;
            longPair.retryMs = 0L;
            instance = new RetryPolicyFactory(longPair, VolleyManager.getInstance(evrizoApplication).getRequestQueue());
        }
        return instance;
    }

    public static final class UriFactory {

        public static Uri baseUri() {
            Uri uri = AuthConfig.baseUri();
            return uri == null ? Uri.EMPTY : uri;
        }

        /** The user's events: <api>/events/<user name>. */
        public static Uri buildServiceUri() {
            Uri uriH = AuthConfig.baseUri();
            if (uriH == null) {
                return Uri.EMPTY;
            }
            // The two path segments come from AuthConfig in this order.
            return uriH.buildUpon().appendPath(AuthConfig.firstPathSegment()).appendPath(AuthConfig.secondPathSegment()).build();
        }

        public Uri build() {
            return buildServiceUri();
        }

        public Uri eventsUri() {
            return buildServiceUri();
        }
    }
}
