/*
 * Builds the address of a call recording and keeps one shared recording manager. The address is
 * the configured base URL plus /api/call/recording/, then the user id and access token as path
 * segments, a jsonver=2 query and finally the recording id. The shared manager is made on first
 * request with zero timeout and retry values and the request queue of the activity's
 * VolleyManager.
 */
package unnamed;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public final class CallRecordingManager extends RecordingManagerBase {
    public static CallRecordingManager instance;

    public static final class RecordingUrlBuilder {
        public static Uri buildUrl(String recordingId) {
            Uri parse = Uri.parse(com.evrizo.mobile.android.AuthConfig.getBaseUrl().concat("/api/call/recording/"));

            // Path segments stay ahead of the query, so id 42 gives
            // base/api/call/recording/<userId>/<token>/42?jsonver=2.
            Uri build = parse.buildUpon().appendPath(com.evrizo.mobile.android.AuthConfig.getUserId()).appendPath(com.evrizo.mobile.android.AuthConfig.getAccessToken()).appendQueryParameter("jsonver", "2").build();
            if (build == null) {
                return Uri.EMPTY;
            }
            return build.buildUpon().appendPath(recordingId).build();
        }
    }

    public static CallRecordingManager getInstance(FragmentActivity fragmentActivity) {
        // Built only on the first call; later calls return that instance and ignore their activity
        // argument.
        if (instance == null) {
            RecordingConfig createSimpleConfig = new RecordingConfig();
            createSimpleConfig.timeoutMs = 0L;
            createSimpleConfig.retryMs = 0L;
            instance = new CallRecordingManager(createSimpleConfig, VolleyManager.getInstance(fragmentActivity).getRequestQueue());
        }
        return instance;
    }

    public CallRecordingManager(Object config, Object recordingProvider) {
        super(config, recordingProvider);
    }
}
