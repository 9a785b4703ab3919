/*
 * Holds two objects whose types depend on the caller. As a realm callback, g casts them to Event
 * and MXCryptoError.Base and passes both with the realm to RoomSummaryEventDecryptor.a. As a
 * boolean supplier, it applies the first as a FailablePredicate to the second through
 * Failable.test, which rethrows checked exceptions unchecked.
 */
package unnamed;

import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableBooleanSupplier;
import org.apache.commons.lang3.function.FailablePredicate;
import org.gallarel.android.sdk.api.session.crypto.MXCryptoError;
import org.gallarel.android.sdk.api.session.events.model.Event;
import org.gallarel.android.sdk.internal.session.room.timeline.RoomSummaryEventDecryptor;

public final class EventDecryptionTask implements FailableBooleanSupplier, io.realm.o.a {
    public final Object event;
    public final Object cryptoError;

    public EventDecryptionTask(Object obj, Object obj2) {
        this.event = obj;
        this.cryptoError = obj2;
    }

    @Override
    public void g(io.realm.o realm) {
        RoomSummaryEventDecryptor.a((Event) this.event, (MXCryptoError.Base) this.cryptoError, realm);
    }

    @Override
    public boolean getAsBoolean() {
        return Failable.test((FailablePredicate) this.event, this.cryptoError);
    }
}
