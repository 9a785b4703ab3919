/*
 * Fetches the shortcut list on each subscription: builds a GET request whose response Gson parses
 * into a ShortcutsDTO, feeds success and failure to the same emitter through the two listeners,
 * and adds the request to the repository's queue.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import com.android.volley.Request;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

public final class ShortcutsFetcher implements ObservableOnSubscribe<ShortcutsDTO> {
    public final ShortcutSource repository;

    public ShortcutsFetcher(ShortcutSource shortcutSource) {
        this.repository = shortcutSource;
    }

    @Override
    public final void subscribe(ObservableEmitter<ShortcutsDTO> emitter) {
        Uri shortcutsUri = ShortcutSource.Endpoints.shortcutsUri();
        // A null endpoint falls back to Uri.EMPTY, so the request is still built instead of
        // throwing here.
        String uri = (shortcutsUri == null ? Uri.EMPTY : shortcutsUri).toString();
        Logger2.println(Log.INFO, "ShortcutsManager", " getShortcutsList ".concat(uri));
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, uri, ShortcutsDTO.class, new ShortcutsResponseListener(emitter), new ShortcutsErrorListener(emitter));
        this.repository.getRequestQueue().add(gsonRequest);
    }
}
