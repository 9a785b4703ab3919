/*
 * Keeps contact avatar images in the contacts provider current and reports progress by broadcast.
 * The first getInstance call scans the contact sync table and marks stale sync stamps as UPDATING.
 * requestImageSync fetches one contact's avatar and stores the full image and a scaled thumbnail
 * as JPEG, updating the image row or inserting it if none exists. It broadcasts IMAGE_SYNC_STATE
 * with state 256 when a fetch is requested, 257 after a save, and 258 on failure or a missing
 * version.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public final class ImageSyncManager {
	/**
	 * Set by getInstance only after the stale-row scan finishes.
	 */
	public static ImageSyncManager instance = null;

	/**
	 * Keys are contact ids with spaces encoded as %20. If a key is already present,
	 * requestImageSync returns without fetching; both result paths remove the key.
	 */
	public Hashtable<String, PendingSync> pendingSyncs;

	/**
	 * Sends state 258, restricted to this package; an empty id or reason is sent as a null extra.
	 * The reason goes under the key reson, spelled that way, so receivers must read that exact
	 * key.
	 */
	public static void broadcastSyncState(final String cid, final String reason) {
		final Context applicationContext = EvrizoApplication.instance.getInstance();
		final Intent contentValues = new Intent("IMAGE_SYNC_STATE");
		contentValues.setPackage(applicationContext.getPackageName());
		contentValues.putExtra("state", 258);
		String normalizedCid = cid;
		contentValues.putExtra("QUERY", TextUtils.isEmpty(normalizedCid) ? null : normalizedCid);
		String normalizedReason = reason;
		contentValues.putExtra("reson", TextUtils.isEmpty(normalizedReason) ? null : normalizedReason);
		EvrizoApplication.instance.getInstance().sendBroadcast(contentValues);
	}

	public static ImageSyncManager getInstance() {
		if (ImageSyncManager.instance == null) {
			ImageSyncManager newInstance = new ImageSyncManager();
			newInstance.pendingSyncs = new Hashtable<>();
			new Handler(Looper.getMainLooper());
			final String[] array = {"id", "imgver", "imgSync"};
			// Selects the id, image version and sync stamp of every row not already marked
			// UPDATING.
			final Cursor query = EvrizoApplication.instance.getInstance().getContentResolver().query(ContactsProvider.CONTACTS_SYNC_URI, array, "imgSync != ?", new String[] { ContactsProvider.SyncState.UPDATING.name() }, null);
			query.moveToFirst();
			while (!query.isAfterLast()) {
				try {
					// imgSync is read as a millisecond timestamp. If reading it throws
					// NumberFormatException, the catch below marks that row UPDATING as well.
					final long long1 = query.getLong(query.getColumnIndex("imgSync"));
					// Mark contacts whose image sync is at least 48 hours old for updating
					if (48L * 3600L * 1000L + long1 <= System.currentTimeMillis()) {
						final ContentValues values = new ContentValues();
						values.put("imgSync", ContactsProvider.SyncState.UPDATING.name());
						final ContentResolver contentResolver = EvrizoApplication.instance.getInstance().getContentResolver();
						final String string = query.getString(query.getColumnIndex("id"));
						final Uri withAppendedPath = Uri.withAppendedPath(ContactsProvider.CONTACT_URI, string);
						// Each stale row is updated through the contact URI with its id appended,
						// one provider call per row.
						contentResolver.update(withAppendedPath, values, null, null);
					} else {
						query.getString(query.getColumnIndex("id"));
					}
				} catch (final NumberFormatException ex) {
					final ContentValues values2 = new ContentValues();
					values2.put("imgSync", ContactsProvider.SyncState.UPDATING.name());
					final ContentResolver contentResolver2 = EvrizoApplication.instance.getInstance().getContentResolver();
					final String string2 = query.getString(query.getColumnIndex("id"));
					final Uri withAppendedPath2 = Uri.withAppendedPath(ContactsProvider.CONTACT_URI, string2);
					contentResolver2.update(withAppendedPath2, values2, null, null);
				}
				query.moveToNext();
			}
			query.close();
			ImageSyncManager.instance = newInstance;
			return newInstance;
		}
		return ImageSyncManager.instance;
	}

	public void requestImageSync(final String s, final String s2) {
		// Spaces become %20 before the id is used as the URI path, the pending key and the
		// broadcast extra.
		final String replace = s.replace(" ", "%20");
		// A null version sends state 258 with the reason no image version and fetches nothing.
		if (s2 == null) {
			broadcastSyncState(replace, "no image version");
			return;
		}
		if (pendingSyncs.containsKey(replace)) {
			return;
		}
		// AvatarImageFetch builds the bitmap stream from the repository, the encoded id and the
		// version; the observer below writes the outcome and broadcasts it.
		new ObservableCreate<Bitmap>(new AvatarImageFetch(RepositoryProvider.getInstance(EvrizoApplication.instance.getInstance()), replace, s2)).h(IoScheduler.IO).c(MainThreadScheduler.get()).a(new AvatarObserver() {
			@Override
			public void onError(final Throwable t) {
				// On failure the image row is written with only cid and type avatar, by an update
				// followed by an insert when no row matched. State 258 follows with a null reason,
				// because the empty string is converted to null.
				pendingSyncs.remove(replace);
				final ContentValues values = new ContentValues();
				values.put("cid", replace);
				values.put("type", "avatar");
				if (EvrizoApplication.instance.getInstance().getContentResolver().update(Uri.withAppendedPath(ContactsProvider.IMAGE_URI, replace), values, null, null) <= 0) {
					EvrizoApplication.instance.getInstance().getContentResolver().insert(Uri.withAppendedPath(ContactsProvider.IMAGE_URI, replace), values);
				}
				broadcastSyncState(replace, "");
			}

			@Override
			public void onNext(final Object o) {
				final Bitmap bitmap = (Bitmap) o;
				final ContentValues values = new ContentValues();
				values.put("cid", replace);
				try {
					// The thumbnail is scaled to the contact_thumbnail width and height dimensions
					// without filtering. Both it and the original are compressed as JPEG at
					// quality 100. An exception here still writes whatever fields were put before
					// it.
					final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, EvrizoApplication.instance.getInstance().getResources().getDimensionPixelSize(R.dimen.contact_thumbnail), EvrizoApplication.instance.getInstance().getResources().getDimensionPixelSize(R.dimen.contact_thumbnail_height), false);
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
					values.put("thumb", byteArrayOutputStream.toByteArray());
					final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream2);
					values.put("data", byteArrayOutputStream2.toByteArray());
					values.put("type", "avatar");
				} catch (final Exception ex) {
				}
				final ContentResolver contentResolver = EvrizoApplication.instance.getInstance().getContentResolver();
				final Uri withAppendedPath = Uri.withAppendedPath(ContactsProvider.IMAGE_URI, replace);
				// Inserts only when the update matched no row.
				if (contentResolver.update(withAppendedPath, values, null, null) <= 0) {
					EvrizoApplication.instance.getInstance().getContentResolver().insert(Uri.withAppendedPath(ContactsProvider.IMAGE_URI, replace), values);
				}
				// notifyChange lets observers of this image URI reload it.
				EvrizoApplication.instance.getInstance().getContentResolver().notifyChange(Uri.withAppendedPath(ContactsProvider.IMAGE_URI, replace), null);
				pendingSyncs.remove(replace);
				final Context applicationContext = EvrizoApplication.instance.getInstance();
				final Intent contentValues2 = new Intent("IMAGE_SYNC_STATE");
				contentValues2.setPackage(applicationContext.getPackageName());
				// State 257 is sent only on this success path.
				contentValues2.putExtra("state", 257);
				String normalizedCid = replace;
				contentValues2.putExtra("QUERY", TextUtils.isEmpty(normalizedCid) ? null : normalizedCid);
				EvrizoApplication.instance.getInstance().sendBroadcast(contentValues2);
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onSubscribe(final Disposable disposable) {
			}
		});
		final Context applicationContext = EvrizoApplication.instance.getInstance();
		final Intent contentValues = new Intent("IMAGE_SYNC_STATE");
		contentValues.setPackage(applicationContext.getPackageName());
		// State 256 is sent after the subscription call returns, for every request that passed the
		// null-version and pending checks.
		contentValues.putExtra("state", 256);
		String normalizedCid2 = replace;
		contentValues.putExtra("QUERY", TextUtils.isEmpty(normalizedCid2) ? null : normalizedCid2);
		EvrizoApplication.instance.getInstance().sendBroadcast(contentValues);
	}
}
