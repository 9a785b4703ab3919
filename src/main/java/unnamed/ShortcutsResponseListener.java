/*
 * Hands a parsed ShortcutsDTO to the emitter after a debug log, then completes the stream, so each
 * fetch yields at most one item.
 */
package unnamed;

import android.util.Log;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

public final class ShortcutsResponseListener implements Response.Listener {
    public final ObservableEmitter<ShortcutsDTO> emitter;

    public ShortcutsResponseListener(ObservableEmitter<ShortcutsDTO> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object obj) {
        ShortcutsDTO shortcutsDTO = (ShortcutsDTO) obj;
        Logger2.println(Log.DEBUG, "ShortcutsManager", "getShortcuts response " + shortcutsDTO);
        ObservableEmitter<ShortcutsDTO> sink = this.emitter;
        // A null result completes the stream with no item, so subscribers see an empty sequence
        // rather than an error.
        if (shortcutsDTO != null) {
            sink.onNext(shortcutsDTO);
        }
        sink.onComplete();
    }
}
