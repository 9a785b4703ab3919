package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.mobile.android.AuthConfig;

public final class ContactSearchManager extends RecordingManagerBase {
   public static ContactSearchManager instance;
   public final ContactSearchManager.SearchUris uriHelper = new ContactSearchManager.SearchUris();

   public ContactSearchManager(SearchCacheSettings settings, RequestQueue queue) {
      super(settings, queue);
   }

   /**
    * Creates the singleton on the first call only; later calls ignore their context.
    */
   public static ContactSearchManager getInstance(Context context) {
      if (instance == null) {
         new SearchSetup();
         instance = new ContactSearchManager(new SearchCacheSettings(), NetworkModule.get(context).getRequestQueue());
      }

      return instance;
   }

   public final void requestSearch(String query, boolean fullExpire) {
      Uri uri = ContactSearchManager.SearchUris.buildSearchUri(query);
      if (uri != null) {
         ((RequestQueue)this.api).cache.e(uri.toString(), fullExpire);
      }

   }

   public static final class SearchUris {
      public static Uri buildSearchUri(String query) {
         Uri base = AuthConfig.getSearchUri();
         if (base == null) {
            // With no configured search base this returns Uri.EMPTY, never null.
            return Uri.EMPTY;
         }

         // A null or empty query yields the base URL without a query parameter.
         if (!TextUtils.isEmpty(query)) {
            return base.buildUpon().appendQueryParameter("query", query).build();
         }

         return base;
      }
   }
}
