/*
 * Keeps one RepositoryProvider for the process, created on first use with a fresh RepositoryCache
 * and a service from ServiceFactory. The nested builder appends two path segments to the
 * configured base Uri.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public final class RepositoryProvider extends BaseRepository {
   public static RepositoryProvider instance;

   public static RepositoryProvider getInstance(Context context) {
      // The first caller's context builds the service. Later calls return the same instance and
      // ignore their context.
      if (instance == null) {
         ServiceDefaults defaults = new ServiceDefaults();
         Object cache = new RepositoryCache();
         ServiceFactory factory = ServiceFactory.from(context);
         RepositoryProvider provider = new RepositoryProvider(cache, factory.createService());
         new HashMap<>();
         instance = provider;
      }
      return instance;
   }

   public RepositoryProvider(Object cache, Object service) {
      super(cache, service);
   }

   public static final class UriPathBuilder {
      public static Uri buildPath(String first, String second) {
         Uri uri = com.evrizo.mobile.android.AuthConfig.getBaseUri();
         // With no base Uri configured, the result is Uri.EMPTY, never null. With base path /api
         // and ("users", "42"), the result ends in /api/users/42.
         if (uri == null) {
            return Uri.EMPTY;
         }
         return uri.buildUpon().appendPath(first).appendPath(second).build();
      }
   }
}
