package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

public final class ShortcutsResponseListener implements Response.Listener {
    public final dw4 emitter;

    public ShortcutsResponseListener(dw4 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object obj) {
        ShortcutsDTO shortcutsDTO = (ShortcutsDTO) obj;
        Logger2.println(3, "ShortcutsManager", "getShortcuts response " + shortcutsDTO);
        w32 sink = this.emitter;
        // A null DTO completes the stream without emitting; otherwise the DTO is emitted, then the
        // stream completes.
        if (shortcutsDTO != null) {
            sink.onNext(shortcutsDTO);
        }
        sink.onComplete();
    }
}
