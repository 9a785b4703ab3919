/*
 * Searches for participants matching typed input on the filter's background thread and hands the
 * combined list to the adapter and the view model. Non-empty input first sends a blocking server
 * search through the app's request queue, and the view model parses the reply. When contacts
 * permission is granted, local device contacts are then appended, one participant per phone number
 * and one per email. publishResults replaces the adapter's list and posts the same list to the
 * view model's live data.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Filter;

import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.contacts.ContactAPISdk5;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public final class ParticipantFilter extends Filter {

    private final ParticipantListAdapter adapter;

    public ParticipantFilter(final ParticipantListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(final CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Empty or null input skips all work and returns results with count 0 and null values,
        // which publishResults then passes on as a null list.
        if (!TextUtils.isEmpty(constraint)) {
            HostFragment hostFragment = this.adapter.hostFragment;
            ParticipantViewModel viewModel = hostFragment.viewModel;
            String query = constraint.toString();
            Uri searchUri = AuthConfig.getSearchUri();
            List<ParticipantModel> apiValues = new ArrayList<>();
            // With no search URI configured the server step is skipped, and only local contacts
            // can fill the list.
            if (searchUri != null) {
                Uri requestUri = !TextUtils.isEmpty(query)
                        ? searchUri.buildUpon().appendQueryParameter("query", query)
                        .appendQueryParameter("dontIncludeFnrs", "true").build()
                        : searchUri.buildUpon().appendQueryParameter("dontIncludeFnrs", "true").build();
                // The future is handed to the request as its listener, so the response text
                // arrives through it.
                ResponseFuture<String> future = ResponseFuture.create();
                TextRequest request = new TextRequest(0, requestUri.toString(), future, new SearchErrorListener());
                EvrizoApplication.Companion.getInstance().getNetworking().getRequestQueue().add(request);
                try {
                    // Blocks until the server answers or the timeout passes
                    apiValues = viewModel.parseParticipants(future.get(30L, TimeUnit.SECONDS));
                } catch (JSONException | InterruptedException | ExecutionException | TimeoutException e) {
                    // A parse, interruption, execution or timeout failure is only logged.
                    // apiValues keeps its empty list, so local contacts can still be added.
                    e.printStackTrace();
                }
            }
            if (PermissionsHandler.isGranted(PermissionsHandler.getInstance().contactsPermissions)) {
                String name = constraint.toString();
                ArrayList<ParticipantModel> localValues = new ArrayList<>();
                ContactApi contactApi = ContactApi.getInstance();
                ContentResolver contentResolver = EvrizoApplication.Companion.getInstance().getContentResolver();
                ((ContactAPISdk5) contactApi).contentResolver = contentResolver;
                Cursor contacts = ContactApi.getInstance().searchContacts(name);
                // Each cursor is closed in a finally block, so a failure while reading rows does
                // not leave it open.
                try {
                while (contacts.moveToNext()) {
                    MatrixCursor phones = ContactApi.getInstance().getPhoneNumbers(contacts.getString(contacts.getColumnIndex("_id")));
                    try {
                    while (phones.moveToNext()) {
                        ParticipantModel participant = new ParticipantModel();
                        // The name split takes the first two space-separated parts: "Ann Lee"
                        // gives first name Ann and last name Lee, and a single word goes only into
                        // the first name.
                        String displayName = contacts.getString(contacts.getColumnIndex("display_name")).trim();
                        if (displayName.contains(" ")) {
                            String[] nameParts = displayName.split(" ");
                            participant.setFirstName(nameParts[0]);
                            participant.setLastName(nameParts[1]);
                        } else {
                            participant.setFirstName(displayName);
                        }
                        // Phones whose data2 column contains "cell" become mobile numbers and all
                        // others business numbers. A null data1 leaves the number unset, but the
                        // participant is still added.
                        if (phones.getString(phones.getColumnIndex("data2")).contains("cell")) {
                            if (phones.getString(phones.getColumnIndex("data1")) != null) {
                                participant.setMobilePhone(CursorUtils.normalizePhoneNumber(phones.getString(phones.getColumnIndex("data1"))));
                            }
                        } else if (phones.getString(phones.getColumnIndex("data1")) != null) {
                            participant.setBusinessPhone(CursorUtils.normalizePhoneNumber(phones.getString(phones.getColumnIndex("data1"))));
                        }
                        participant.updateDerivedFields();
                        localValues.add(participant);
                    }
                    } finally {
                        phones.close();
                    }
                    String[] emailProjection = {"contact_id", "display_name", "data1"};
                    ContactAPISdk5 sdk = (ContactAPISdk5) ContactApi.getInstance();
                    // The query text is passed through sqlEscapeString, so quotes in it cannot
                    // break the selection string.
                    String selection = "(display_name LIKE " + DatabaseUtils.sqlEscapeString("%" + name + "%")
                            + ") OR (display_name LIKE " + DatabaseUtils.sqlEscapeString(name + "%") + ")";
                    Cursor matches = sdk.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, sdk.projection, selection, null,
                            "display_name COLLATE LOCALIZED ASC");
                    try {
                    // Emails are read for the current contacts row when any contact matches the
                    // query. Each email entry takes its name from the current contacts row.
                    if (matches.moveToFirst()) {
                        // Emails are looked up by the id of the contact currently under the outer
                        // cursor, bound as a selection argument.
                        String[] selectionArgs = {contacts.getString(contacts.getColumnIndex("_id"))};
                        Cursor emails = EvrizoApplication.Companion.getInstance().getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, "contact_id = ?", selectionArgs,
                                        null);
                        while (emails != null && emails.moveToNext()) {
                            ParticipantModel participant = new ParticipantModel();
                            String displayName = contacts.getString(contacts.getColumnIndex("display_name")).trim();
                            if (displayName.contains(" ")) {
                                String[] nameParts = displayName.split(" ");
                                participant.setFirstName(nameParts[0]);
                                participant.setLastName(nameParts[1]);
                            } else {
                                participant.setFirstName(displayName);
                            }
                            participant.setEmail(emails.getString(emails.getColumnIndex("data1")));
                            participant.updateDerivedFields();
                            localValues.add(participant);
                        }
                        if (emails != null) {
                            emails.close();
                        }
                    }
                    } finally {
                        matches.close();
                    }
                }
                } finally {
                    contacts.close();
                }
                // Local contacts are appended after the server results, so server matches come
                // first in the list.
                apiValues.addAll(localValues);
            }
            results.values = apiValues;
            results.count = apiValues.size();
        }
        return results;
    }

    @Override
    public final void publishResults(final CharSequence constraint, final FilterResults results) {
        // results.values is null when the input was empty, so the adapter can receive a null list;
        // its getCount treats that as zero.
        List<ParticipantModel> validList = (List<ParticipantModel>) results.values;
        this.adapter.participants = validList;
        HostFragment hostFragment = this.adapter.hostFragment;
        ParticipantViewModel viewModel = hostFragment.viewModel;
        // postValue hands the list to live-data observers on the main thread.
        viewModel.participantsLiveData.postValue(validList);
    }
}
