package unnamed;

import android.net.Uri;

import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.EvrizoApplication;

public final class RetryPolicyFactory extends ServiceBase {
    public static RetryPolicyFactory instance;

    public RetryPolicyFactory(Object networkService, Object pushPref) {
        super(networkService, pushPref);
    }

    public static RequestRetryPolicy defaultRetryPolicy(RetryPolicyFactory retryPolicyFactory) {
        return new RequestRetryPolicy(30000, 0, 1.0f);
    }

    public static RetryPolicyFactory getInstance(EvrizoApplication evrizoApplication) {
        if (instance == null) {
            LongPair longPair = new LongPair();
            longPair.first = 0L;
            longPair.second = 0L;
            new Bootstrap();
            instance = new RetryPolicyFactory(longPair, ServiceRegistry.get(evrizoApplication).preferences());
        }
        return instance;
    }

    public final class UriFactory {

        public static Uri buildServiceUri() {
            Uri uriH = AuthConfig.baseUri();
            if (uriH == null) {
                return Uri.EMPTY;
            }
            return uriH.buildUpon().appendPath(AuthConfig.firstPathSegment()).appendPath(AuthConfig.secondPathSegment()).build();
        }
    }
}
