/*
 * Shows a calling screen while the server places a callback call to the given number. onCreate
 * resolves a display name and contact id from the app's contact provider, the system address book
 * or an intent extra, and starts listening to phone call state; onStart posts the callback request
 * once, guarded by callPlaced. The screen closes when the phone goes off-hook, when a ringing call
 * goes idle, when it is paused, or 30 seconds after resuming. Failure results arrive as
 * ACTION_CALLBACK_RESULT broadcasts and change the message text.
 */
package com.evrizo.mobile.android.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;
import com.evrizo.mobile.android.CallStateMonitor;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.evrizo.R;

import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.UiUtils;
import unnamed.ContactApiFactory;
import unnamed.JsonResponseListener;
import unnamed.CallbackErrorListener;
import unnamed.CallbackBroadcaster;
import unnamed.AvatarLoader;
import unnamed.JsonRequest;

public class CallbackCallActivity extends BaseActivity {

    private static final String TAG = "CallbackCallActivity";

    /**
     * These are the saved-state keys used by onSaveInstanceState and onRestoreInstanceState; the
     * intent extras onCreate reads are "number" and "contactId".
     */
    private static final String ARG_PHONE_NUMBER = "number";

    private static final String ARG_CONTACT_ID = "contact";

    private static final String ARG_HAS_CALLED = "hasCalled";

    /**
     * Action of the result broadcast; its extras are read with the state and reason keys below.
     */
    public static final String ACTION_CALLBACK_RESULT = "CALLBACK_SUCCESS";

    private static final String CALLBACK_SUCCESS_STATE = "state";

    private static final String CALLBACK_FAILURE_REASON = "reson";

    private static final int CALLBACK_CALL_ACTIVITY_TIME_TO_LIVE = 30000; // 30 sec

    public String phoneNumber;

    public String contactId;

    /**
     * Set once the callback request has been attempted. It survives recreation, so a new instance
     * does not post a second request.
     */
    public boolean callPlaced;
    /**
     * True whenever the app's own contact provider had no row for the contact, even if another
     * source then supplied a name; it suppresses the avatar.
     */
    public boolean contactMissing;
    public CallStateMonitor telephonyManager;

    @Override
    public void onCreate(final Bundle savedInstanceMap) {
        super.onCreate(savedInstanceMap);
        // Restored here, and not only in onRestoreInstanceState, because onStart checks callPlaced
        // and runs before that callback.
        if (savedInstanceMap != null) {
            callPlaced = savedInstanceMap.getBoolean(ARG_HAS_CALLED);
        }

        AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode());
        setTheme(R.style.MyMaterialTheme);

        setContentView(R.layout.calling);

        setInsets(findViewById(R.id.rootView));

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.call_setup_settings_callback));
        setSupportActionBar(toolbar);

        phoneNumber = getIntent().getStringExtra("number");
        contactId = getIntent().getStringExtra("contactId");

        // Without a number there is nothing to call. Finishing inside onCreate skips onStart, and
        // telephonyManager stays null.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.log(TAG, "Number is empty or null, so can't start the call. Closing CallbackCallActivity");
            finish();
            return;
        }

        // The raw number is the display name if no lookup yields one.
        String contactName = phoneNumber;

        String[] projectionArgs = {"fname", "lname"};
        Cursor cursor;
        // A known contact id is looked up by id, otherwise by number, in the app's own contact
        // provider.
        if (contactId != null) {
            cursor = getContentResolver().query(ContactsProvider.CONTENT_URI, projectionArgs, "id = ?", new String[]{contactId}, null);
        } else {
            cursor = getContentResolver().query(ContactsProvider.CONTENT_URI, projectionArgs, "pnumber = ?", new String[]{phoneNumber}, null);
        }

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            // With only a number, the contact API searches by number, and only when contacts
            // permissions are granted.
            if(contactId != null) {
                // Look the contact up in the system address book by its row id
                Context applicationContext = getApplicationContext();
                String[] contactProjection = {"_id", "display_name", "lookup"};
                // 0 doubles as the not-parsed marker, so a non-numeric id, or "0", leads to cursor
                // = null and the intent-extra branch below.
                long contactRowId = 0L;
                try {
                    contactRowId = Long.parseLong(contactId);
                } catch (NumberFormatException e) {
                }
                if (contactRowId != 0L) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactRowId);
                    Cursor contactsCursor = applicationContext.getContentResolver().query(contactUri, contactProjection, null, null, null);
                    // Copies system rows into a cursor with the column names the name-reading code
                    // below expects: display_name becomes fname and the lookup key becomes cid.
                    // There is no lname column, so the full display name is used as it is.
                    MatrixCursor contactRows = new MatrixCursor(new String[]{"id", "fname", "cid"});
                    if (contactsCursor != null) {
                        try {
                            while (contactsCursor.moveToNext()) {
                                contactRows.addRow(new Object[]{CursorUtils.getString(contactsCursor, "_id"),
                                        CursorUtils.getString(contactsCursor, "display_name"),
                                        CursorUtils.getString(contactsCursor, "lookup")});
                            }
                        } finally {
                            contactsCursor.close();
                        }
                    }
                    cursor = contactRows;
                } else {
                    cursor = null;
                }
            }
            else if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
                cursor = ContactApiFactory.getInstance().findContactsByNumber(getApplicationContext(), phoneNumber);
            }
            contactMissing = true;
        }

        // Only the first row is used. Example: fname "Ana" and lname "Lee" give "Ana Lee"; an
        // empty lname leaves "Ana".
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            contactName = CursorUtils.getString(cursor, "fname");

            if (cursor.getColumnIndex("lname") != -1) {
                String lNa = CursorUtils.getString(cursor, "lname");
                if (!TextUtils.isEmpty(lNa)) {
                    contactName = contactName + " " + lNa;
                }
            }
            // An id passed in the intent is kept; otherwise a cid column is preferred over id.
            if (contactId == null) {
                if (cursor.getColumnIndex("cid") != -1) {
                    contactId = CursorUtils.getString(cursor, "cid");
                } else if (cursor.getColumnIndex("id") != -1) {
                    contactId = CursorUtils.getString(cursor, "id");
                }
            }
        } else {
            // With no usable row, the name is taken from the ContentValues extra if present;
            // otherwise the phone number stays.
            ContentValues contact = getIntent().getParcelableExtra("contactDTO");
            if (contact != null) {
                String firstName = contact.getAsString("fname");
                if (!TextUtils.isEmpty(firstName)) {
                    contactName = firstName;
                }
                String lastName = contact.getAsString("lname");
                if (!TextUtils.isEmpty(lastName)) {
                    contactName = contactName + " " + lastName;
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // Callback start
        telephonyManager = new CallStateMonitor();
        // The listener is registered only past the early return, which is why onDestroy checks
        // telephonyManager for null.
        telephonyManager.registerCallStateListener(callStateListener);

        TextView contactNameText = findViewById(R.id.calling_name);
        contactNameText.setText(contactName);

        TextView standbyText = findViewById(R.id.calling_standby);
        standbyText.setText(getString(R.string.calling_message));

        TextView toText = findViewById(R.id.calling_to_message);
        toText.setText(getString(R.string.calling_to_message));

        ImageView avatar = findViewById(R.id.Calling_contact);
        // No avatar is loaded when the app's provider lacked the contact, even if a system or API
        // match supplied an id.
        if (!TextUtils.isEmpty(contactId) && !contactMissing) {
            AvatarLoader.load(contactId, avatar, R.drawable.ic_avatar, null);
        }
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.unregisterCallStateListener();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen lives only while in the foreground; any pause ends it.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceMap) {
        // Overwrites the intent values with the saved ones, so a contactId filled in by the lookup
        // survives recreation.
        phoneNumber = savedInstanceMap.getString(ARG_PHONE_NUMBER);
        contactId = savedInstanceMap.getString(ARG_CONTACT_ID);
        callPlaced = savedInstanceMap.getBoolean(ARG_HAS_CALLED);
        super.onRestoreInstanceState(savedInstanceMap);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the screen 30000 ms after each resume, whatever the call state; the posted
        // runnable is not tied to any call event.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, CALLBACK_CALL_ACTIVITY_TIME_TO_LIVE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_PHONE_NUMBER, phoneNumber);
        outState.putString(ARG_CONTACT_ID, contactId);
        outState.putBoolean(ARG_HAS_CALLED, callPlaced);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        final String action = ACTION_CALLBACK_RESULT;
        IntentFilter callbackIntentsFilter = new IntentFilter(action);
        // Not exported, so only broadcasts sent from inside this app reach callbackReceiver. This
        // registration is paired with unregisterReceiver in onStop.
        ContextCompat.registerReceiver(this, callbackReceiver, callbackIntentsFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        if (!callPlaced) {
            // Set before sending, so a later onStart or a restarted instance does not post the
            // request again, even when no request went out because credentials were missing.
            callPlaced = true;
            // The shared broadcaster and config are created on first use when not yet set.
            if (CallbackBroadcaster.instance == null) {
                CallbackBroadcaster.instance = new CallbackBroadcaster();
            }
            CallbackBroadcaster broadcaster = CallbackBroadcaster.instance;
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // Strip formatting characters from the number
            broadcaster.number = phoneNumber;
            // Example: "+1 (555) 123-4567" becomes "+15551234567".
            broadcaster.number = broadcaster.number.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
            Uri callsUri;
            // Without an account id, server URL and access token no request is made, and the
            // screen just waits for a call state change, a pause or the timeout.
            if (!TextUtils.isEmpty(AuthConfig.getAccountId()) && !TextUtils.isEmpty(AuthConfig.getServerUrl())
                    && !TextUtils.isEmpty(AuthConfig.getAccessToken())) {
                callsUri = Uri.parse(AuthConfig.getServerUrl().concat("/api/calls/")).buildUpon()
                        .appendPath("current").appendPath(AuthConfig.getAccountId())
                        .appendPath(AuthConfig.getDeviceId()).appendQueryParameter("jsonver", "2").build();
            } else {
                callsUri = null;
            }
            if (callsUri != null) {
                String answerPlace = config.getString(MobileConfig.Keys.AnswerPlace, "mobile");
                Uri.Builder builder = callsUri.buildUpon();
                // Example result:
                // <server>/api/calls/current/<account>/<device>/mobile/<number>?jsonver=2&callback-via-gsm=true,
                // with mobile as the default answer place.
                builder.appendPath(answerPlace).appendPath(broadcaster.number);
                builder.appendQueryParameter("callback-via-gsm", "true");
                // Sends a POST with an empty JSON body. The response and error listeners both wrap
                // the broadcaster, and this screen sees outcomes only through callbackReceiver.
                JsonRequest request = new JsonRequest(Request.Method.POST, builder.toString(), new JSONObject(),
                        new JsonResponseListener(broadcaster), new CallbackErrorListener(broadcaster));
                EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must match the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(callbackReceiver);
    }


    public final BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (ACTION_CALLBACK_RESULT.equals(intent.getAction())) {
                        // A missing state extra counts as success, so only an explicit false
                        // changes the text. Reasons other than the two exception types leave it
                        // unchanged.
                        boolean success = intent.getBooleanExtra(CALLBACK_SUCCESS_STATE, true);
                        if (!success) {
                            Throwable reason = (Throwable) intent.getSerializableExtra(CALLBACK_FAILURE_REASON);
                            TextView errorMessageText = findViewById(R.id.calling_to_message);
                            if (reason instanceof FailedCallbackTryingDirectException) {
                                if (errorMessageText != null) {
                                    errorMessageText.setText(R.string.calling_callback_failed);
                                }
                            } else if (reason instanceof ActivityNotFoundException) {
                                if (errorMessageText != null) {
                                    errorMessageText.setText(R.string.calling_calldirect_failed);
                                }
                            }
                        }
                    }
                }
            };

            runOnUiThread(action);
        }
    };

    public final CallStateMonitor.CallStateCallback callStateListener = new CallStateMonitor.CallStateCallback() {
        // Holds the previous state, so an idle that follows ringing can be told apart from an idle
        // that follows idle.
        int lastState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                // Off-hook means a call is active, so the calling screen is no longer needed.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The callback rang and went idle without being answered
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                            finish();
                    }
                    break;
            }
            // Updated after the switch so the IDLE case compares against the state before this
            // event; RINGING then IDLE finishes, while IDLE then IDLE keeps the screen.
            lastState = state;
        }
    };

}
