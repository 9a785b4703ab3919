/*
 * Keeps a contact's communication history and phone-book match as Cursor LiveData. reloadContacts
 * queries the history provider by number, or by display name if there is none. A content observer
 * registered in the constructor re-runs the same query on the main thread whenever the provider
 * reports a change. lookupByNumber separately resolves the number against the phone book.
 * onCleared stops the observer and closes the last history cursor.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.evrizo.mobile.android.EvrizoApplication;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;

public class ContactLookupViewModel extends AndroidViewModel {
    public final MutableLiveData<Cursor> contactsResult;
    public MutableLiveData<Cursor> lookupResult;

    /**
     * Supplies "number" and "name". It must be set before lookupByNumber or reloadContacts runs,
     * and before any provider change arrives, since every read dereferences it without a null
     * check.
     */
    public Bundle arguments;

    public final ChangeObserver observer;

    public ContactLookupViewModel(Application application) {
        super(application);

        // The main-looper handler makes the platform dispatch onChange on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        observer = new ChangeObserver(handler);

        lookupResult = new MutableLiveData<>();
        contactsResult = new MutableLiveData<>();

        // With notifyForDescendants true, changes to URIs under CONTENT_URI also trigger a reload
        // until onCleared unregisters the observer.
        EvrizoApplication.AppHelper.getInstance().getContentResolver().registerContentObserver(CommunicationHistoryProvider.CONTENT_URI, true, observer);
    }

    private class ChangeObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    reloadContacts();
                }
            };

            // Posting to the main thread keeps setValue in reloadContacts legal and keeps the
            // previous-cursor swap on a single thread.
            EvrizoApplication.AppHelper.runOnMainThread(r);
        }
    }

    public final MutableLiveData<Cursor> lookupByNumber() {
        // Each call makes a fresh LiveData, so observers of an earlier result get nothing more.
        // When the encoded number is empty, the returned instance never receives a value.
        lookupResult = new MutableLiveData<>();

        if(Uri.encode(arguments.getString("number")) != null && !Uri.encode(arguments.getString("number")).isEmpty()) {
            // Uri.encode makes the number a single path segment, for example "+1 555" becomes
            // "%2B1%20555".
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(arguments.getString("number")));

            Cursor cursor = EvrizoApplication.AppHelper.getInstance().getContentResolver().query(contactUri, null, null, null, null);

            // postValue delivers the cursor to observers later, on the main thread.
            lookupResult.postValue(cursor);
        }


        return lookupResult;
    }

    public final void reloadContacts() {
        Context context = EvrizoApplication.AppHelper.getInstance();

        context.grantUriPermission(EvrizoApplication.AppHelper.getInstance().getPackageName(), CommunicationHistoryProvider.CONTENT_URI, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        Cursor cursor;

        // A non-empty number matches history rows by exact number; otherwise rows whose
        // displayName equals the "name" argument are used. Both queries are ordered newest first.
        if(Uri.encode(arguments.getString("number")) != null && !Uri.encode(arguments.getString("number")).isEmpty()) {
            cursor = EvrizoApplication.AppHelper.getInstance().getContentResolver().query(CommunicationHistoryProvider.CONTENT_URI, null, "number = ?", new String[]{arguments.getString("number")}, "startTime desc");

        } else {
            cursor = EvrizoApplication.AppHelper.getInstance().getContentResolver().query(CommunicationHistoryProvider.CONTENT_URI, null, "displayName = ?", new String[]{arguments.getString("name")}, "startTime desc");

        }

        // Set on the main thread, where every reload runs, so the previous cursor is replaced
        // before it is closed.
        Cursor previous = contactsResult.getValue();
        contactsResult.setValue(cursor);
        if (previous != null) previous.close();

    }



    @Override
    public final void onCleared() {
        super.onCleared();

        // After this, provider changes no longer call reloadContacts on the cleared model.
        EvrizoApplication.AppHelper.getInstance().getContentResolver().unregisterContentObserver(observer);
        // The last history cursor is closed here because no later reload will replace it.
        if (contactsResult.getValue() != null) contactsResult.getValue().close();
    }
}
