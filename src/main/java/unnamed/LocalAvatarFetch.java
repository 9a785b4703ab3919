/*
 * Observable source that looks up a phone contact by exact display name and opens its photo
 * stream. It emits the decoded bitmap once, then completes; a lookup exception or a missing photo
 * ends the stream with an error instead.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.InputStream;

/** Emits the photo of the phone's contact with the given display name; fails when there is none. */
public final class LocalAvatarFetch implements ObservableOnSubscribe<Bitmap> {
    public final Context context;
    public final String displayName;

    public LocalAvatarFetch(Context context, String displayName) {
        this.context = context;
        this.displayName = displayName;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        Bitmap photo = null;
        // Only _ID is fetched. The name goes in as a selection argument, so the match is exact
        // rather than a LIKE pattern.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                new String[]{displayName}, null)) {
            // If several contacts share the name, only the first row is used. A null or empty
            // cursor leaves photo null and leads to the error branch.
            if (cursor != null && cursor.moveToFirst()) {
                Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
                // The two-argument openContactPhotoInputStream returns the thumbnail, or null when
                // the contact has no photo. The stream is closed by try-with-resources.
                try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact)) {
                    if (in != null) {
                        // decodeStream returns null for data it can't decode, which also ends in
                        // the no-photo error.
                        photo = BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (Exception e) {
            // tryOnError drops the error quietly if the subscriber has already gone, instead of
            // sending it to the global RxJava error handler.
            emitter.tryOnError(e);
            // Returning here prevents a second terminal event from the code below.
            return;
        }
        if (photo != null) {
            emitter.onNext(photo);
            emitter.onComplete();
        } else {
            emitter.tryOnError(new IllegalStateException("no photo for " + displayName));
        }
    }
}
