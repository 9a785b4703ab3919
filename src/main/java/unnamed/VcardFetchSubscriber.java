/*
 * Fetches a contact's vCard through Volley and emits it to an RxJava emitter. The URL carries a
 * "ver" parameter when a version is set. After each response it completes the stream only when the
 * cached entry is still current or no refresh interval is configured, so otherwise a later
 * delivery can emit again. Errors reach the emitter through VcardErrorListener.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

public final class VcardFetchSubscriber implements ObservableSource<VcardDTO> {
   public final RepositoryProvider api;
   public final String contactId;
   public final String version;

   public VcardFetchSubscriber(RepositoryProvider api, String contactId, String version) {
      this.api = api;
      this.contactId = contactId;
      this.version = version;
   }

   @Override
   public final void subscribe(ObservableEmitter<VcardDTO> emitter) {
      String version = this.version;
      boolean empty = TextUtils.isEmpty(version);
      String contactId = this.contactId;
      // A null or empty version leaves the URL without the "ver" parameter.
      Uri uri = !empty ? RepositoryProvider.Urls.buildContactUri(contactId, "vcard").buildUpon().appendQueryParameter("ver", version).build()
            : RepositoryProvider.Urls.buildContactUri(contactId, "vcard");
      Class type = VcardDTO.class;
      String url = uri.toString();
      RecordingManagerBase manager = this.api;
      // The same cache time is passed for both trailing arguments.
      long cacheTime = ((CacheSettings)manager.cacheSettings).cacheTime;
      JsonModelRequest request = new JsonModelRequest<>(url, type, new Response.Listener() {
         @Override
         public final void onResponse(Object response) {
            VcardDTO dto = (VcardDTO)response;
            RecordingManagerBase owner = VcardFetchSubscriber.this.api;
            Emitter target = emitter;
            // A null response emits nothing, but the completion check still runs.
            if (dto != null) {
               target.onNext(dto);
            }

            // The cache is read under the request URL, which is the same key Volley stores this
            // response under.
            com.android.volley.a.a_2 entry = ((RequestQueue)owner.api).cache.a(url);
            // With no cache entry the stream does not complete from this callback.
            if (entry != null) {
               long now = System.currentTimeMillis();
               // Finish when the cached copy is still fresh or no refresh is configured
               if (entry.f >= now || ((CacheSettings)owner.cacheSettings).refreshInterval == 0L) {
                  target.onComplete();
               }
            }
         }
      }, new VcardErrorListener(emitter), cacheTime, cacheTime);
      ((RequestQueue)manager.api).add(request);
   }
}
