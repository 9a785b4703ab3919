/*
 * Builds the picture's URI from the contact id and image version, loads a bitmap from it and emits
 * it once, then completes. With no URI or no bitmap, the subscriber gets an error instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evrizo.mobile.android.chat.util.ChatMessageUtils;
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Emits the back end's picture of a contact (its id and image version); fails when there is none. */
public final class AvatarImageFetch implements ObservableOnSubscribe<Bitmap> {
    public final String id;
    public final String image;

    public AvatarImageFetch(String id, String image) {
        this.id = id;
        this.image = image;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        Uri uri = ContactInfoManager.ContactImageUris.INSTANCE.buildImageUri(id, image);
        // The load runs on the subscribing thread unless the caller picks a scheduler.
        Bitmap bitmap = uri == null ? null : ChatMessageUtils.loadBitmap(uri.toString(), true);
        if (bitmap != null) {
            emitter.onNext(bitmap);
            emitter.onComplete();
        } else {
            // tryOnError drops the error if the subscriber is already gone, rather than routing it
            // to the global Rx error handler.
            emitter.tryOnError(new IllegalStateException("no picture for " + id));
        }
    }
}
