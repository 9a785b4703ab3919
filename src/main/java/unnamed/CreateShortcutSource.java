package unnamed;

import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Creates a shortcut on the back end (POST) and emits it with its new id. */
public final class CreateShortcutSource implements ObservableOnSubscribe<ShortcutDTO> {
    public final ShortcutSource source;
    public final ShortcutDTO shortcut;

    public CreateShortcutSource(ShortcutSource source, ShortcutDTO shortcut) {
        this.source = source;
        this.shortcut = shortcut;
    }

    @Override
    public void subscribe(ObservableEmitter<ShortcutDTO> emitter) {
        source.save(1, shortcut, emitter);
    }
}
