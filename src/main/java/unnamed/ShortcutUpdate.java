/*
 * Observable source: each subscription sends the held shortcut with method code 2, which
 * ShortcutSource.save sends to the shortcut's own URL; the emitter gets the saved shortcut or the
 * error.
 */
package unnamed;

import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Updates an existing shortcut on the back end (PUT of its id). */
public final class ShortcutUpdate implements ObservableOnSubscribe<ShortcutDTO> {
    public final ShortcutSource source;
    public final ShortcutDTO shortcut;

    public ShortcutUpdate(ShortcutSource source, ShortcutDTO shortcut) {
        this.source = source;
        this.shortcut = shortcut;
    }

    @Override
    public void subscribe(ObservableEmitter<ShortcutDTO> emitter) {
        source.save(2, shortcut, emitter);
    }
}
