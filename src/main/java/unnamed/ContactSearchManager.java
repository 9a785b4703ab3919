/*
 * Keeps one lazily created manager on the app's Volley request queue. It drops cached search
 * responses by their URI and sends PUT or DELETE requests for a single contact under the contacts
 * URI, blocking until the reply arrives or 30 seconds pass.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.evrizo.mobile.android.AuthConfig;

import org.json.JSONObject;

public final class ContactSearchManager extends RecordingManagerBase {
   public static ContactSearchManager instance;
   public final ContactSearchManager.SearchUris uriHelper = new ContactSearchManager.SearchUris();

   public ContactSearchManager(Object settings, RequestQueue queue) {
      super(settings, queue);
   }

   public static ContactSearchManager getInstance(Context context) {
      // The first call creates the instance with null settings. Later calls return that same
      // instance whatever context they pass.
      if (instance == null) {
         instance = new ContactSearchManager(null, VolleyManager.getInstance(context).getRequestQueue());
      }

      return instance;
   }

   public final void requestSearch(String query, boolean fullExpire) {
      Uri uri = ContactSearchManager.SearchUris.buildSearchUri(query);
      // The cache key is the URI string. When no search URI exists, buildSearchUri gives
      // Uri.EMPTY, and that key is invalidated. In Volley, fullExpire true expires the entry
      // outright, while false only marks it for a refresh.
      if (uri != null) {
         ((RequestQueue)this.requestQueue).getCache().invalidate(uri.toString(), fullExpire);
      }

   }

   /** Puts the contact into the user's list with that status (CONTACT, FAVORITE, VIP, BLOCKED); waits for the reply. */
   public final JSONObject updateContactStatus(String contactId, String status) throws Exception {
      // A null status sends an empty JSON object as the body.
      return send(Request.Method.PUT, contactId, status == null ? "{}" : new JSONObject().put("contactStatus", status).toString());
   }

   /** Removes the contact from the user's list; waits for the reply. */
   public final void removeContact(String contactId) throws Exception {
      send(Request.Method.DELETE, contactId, null);
   }

   private JSONObject send(int method, String contactId, String body) throws Exception {
      Uri base = AuthConfig.getContactsUri();
      // Without a contacts URI or a non-empty id, this throws before any request is queued.
      if (base == null || TextUtils.isEmpty(contactId)) {
         throw new IllegalStateException("no contacts URI or contact id");
      }
      RequestFuture<String> future = RequestFuture.newFuture();
      // The future acts as both the success listener and the error listener, so either outcome
      // ends the wait below.
      ApiRequest request = new ApiRequest(method, base.buildUpon().appendPath(contactId).build().toString(), body, future, future);
      // Linking the queued request lets a cancel on the future cancel the request.
      future.setRequest(((RequestQueue) this.requestQueue).add(request));
      // This blocks the calling thread. It throws TimeoutException after 30 seconds and
      // ExecutionException on a Volley error. Because Volley delivers results on the main thread,
      // it must not be called from there.
      String reply = future.get(30, java.util.concurrent.TimeUnit.SECONDS);
      // An empty reply becomes an empty object, and a reply that is not JSON throws JSONException.
      return TextUtils.isEmpty(reply) ? new JSONObject() : new JSONObject(reply);
   }

   public static final class SearchUris {
      public static Uri buildSearchUri(String query) {
         Uri base = AuthConfig.getSearchUri();
         if (base == null) {
            return Uri.EMPTY;
         }

         // A null or empty query returns the base URI unchanged. Otherwise the query is added,
         // encoded, as the query parameter.
         if (!TextUtils.isEmpty(query)) {
            return base.buildUpon().appendQueryParameter("query", query).build();
         }

         return base;
      }
   }
}
