package unnamed;

import io.reactivex.rxjava3.core.Observer;

/** Receives the favourites, each with its avatar, of a phone-book sync (ContactSyncAdapter). */
public interface AvatarObserver extends Observer<Object> {
}
