/*
 * Drives a home-screen presence widget by collecting the user's activity list, the user's own
 * contact info and image, and presence rows from a content provider, then building one RemoteViews
 * per widget id. onReceive filters incoming broadcasts and then either calls updateWidgets, which
 * fetches data on an IO thread with RxJava and redraws on the main thread, or calls
 * updateWidgetViews directly to redraw from current state. updateWidgetViews reads the presence
 * and contactImage fields, which this class never assigns; PresenceWidgetCombiner is handed this
 * instance during updateWidgets. The static activities list is shared across provider instances:
 * it is replaced from the "acts" extra, refilled on PRESENCE_SYNC_STATE, and used to turn activity
 * ids into display names.
 */
package com.evrizo.mobile.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.RemoteViews;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.contacts.core.ContactFetcher;
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import dagger.hilt.EntryPoints;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import unnamed.ActivityItem;
import unnamed.IntentBuilder;
import unnamed.Logger2;
import unnamed.PresenceWidgetCombiner;
import unnamed.UiUtils;

public class PresenceWidgetProvider extends AppWidgetProvider {

    /**
     * A 1x1 ARGB bitmap used as the contact image when the contact fetch fails, so the combined
     * stream still gets an item.
     */
    public static final Bitmap placeholderBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
    /**
     * Shared by every provider instance and every call; onReceive can replace it wholesale from
     * the "acts" extra, which is why the code that reads it checks for null first.
     */
    public static ArrayList<ActivityItem> activities = new ArrayList<>();
    /**
     * Drawn cropped to a circle when updateWidgetViews is asked for the image; when null, the
     * bundled avatar drawable is used instead.
     */
    public Bitmap contactImage;
    /**
     * Supplies the starting note, activity id and availability in updateWidgetViews; when null,
     * only provider rows can supply them.
     */
    public PresenceDTO presence;

    /**
     * Prefers the config manager's list, then a copy of the static list, then an empty list.
     * Returning a copy matters for PRESENCE_SYNC_STATE, which clears the static list and then adds
     * this result; handing back the static list itself would leave it empty.
     */
    public static ArrayList<ActivityItem> getActivities() {
        // Creates the shared UserConfigManager on first use so the lookup below never dereferences
        // null.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        UserConfigManager configManager = UserConfigManager.instance;
        ArrayList<ActivityItem> activities = configManager.getActivities();
        if (!activities.isEmpty()){
            return activities;
        }else if( PresenceWidgetProvider.activities != null && !PresenceWidgetProvider.activities.isEmpty()){
            return new ArrayList<>(PresenceWidgetProvider.activities);
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Fetches activities and contact info asynchronously, then redraws every id with the image. A
     * null networkOverride means updateWidgetViews detects connectivity itself.
     */
    public final void updateWidgets(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final Boolean networkOverride) {

        // we do nothing if no widget ids were requested
        if (appWidgetIds.length == 0) {
            return;
        }

        // make sure the mobile config is configured properly
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // Until the app is configured, each widget only shows a logo that opens the main activity.
        // Using appWidgetId as the request code gives each widget its own PendingIntent.
        if (!MobileConfig.instance.isConfigured()) {

            // setup a default widget to allow the user to start the app
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views;
                views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_presence_new);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, new Intent(context, MainFragmentActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.PresenceWidgetLogo, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            return;
        }

        // presence values from the provider take precedence only when a network override
        // arrives while on mobile data without wifi
        final boolean mobileOnly = !CursorUtils.isWifiConnected(context) && CursorUtils.isMobileConnected(context);

        // Provider rows overwrite fetched presence only for a TRUE override on mobile data without
        // wifi. For example, an override of true while on wifi gives false here, so provider rows
        // then only fill values that are missing.
        final boolean overwritePresence = Boolean.TRUE.equals(networkOverride) && mobileOnly;

        /*
         Fetch all important data needed to create the widget.
         */

        final Observable<ArrayList<ActivityItem>> observablePresence =
                Observable.fromCallable(PresenceWidgetProvider::getActivities).onErrorReturnItem(new ArrayList<>());

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // The signed-in user's own address is the contact that ContactFetcher looks up.
        final String userAddress = MobileConfig.instance.getUserAddress();

        // Gets the Hilt-provided service from the application instance, because a broadcast
        // receiver is not injected here.
        final ContactInfoApiService contactInfoService = EntryPoints.get(EvrizoApplication.Companion.getInstance(), ContactInfoApiService.ServiceProvider.class).contactInfoApiService();

        // ContactFetcher is the emitting source. On error, an empty ContactDTO with the
        // placeholder bitmap is emitted instead, so one failed fetch does not block the widget
        // update.
        final Observable<ContactInfoWithImage> observableContactInfo =
                Observable.create(new ContactFetcher(contactInfoService, userAddress, true)).cast(ContactInfoWithImage.class)
                        .onErrorReturnItem(new ContactInfoWithImage(new ContactDTO(), placeholderBitmap));

        // combineLatest emits only after both sources have produced an item. The work runs on the
        // IO scheduler, delivery happens on the main thread, and each emission triggers a full
        // redraw. The Disposable is not kept.
        Observable.combineLatest(observablePresence, observableContactInfo, new PresenceWidgetCombiner(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public final void onSubscribe(Disposable disposable) {

            }

            @Override
            public final void onNext(Object t) {
                // Ignores the emitted value and redraws from this instance's fields, with the
                // image and with provider overwriting decided by overwritePresence.
                updateWidgetViews(context, appWidgetManager, appWidgetIds, true, overwritePresence, networkOverride);
            }

            // Falls back to the same logo-only widget as the unconfigured case, so the user can
            // still open the app.
            @Override
            public final void onError(Throwable e) {
                // setup a default widget to allow the user to start the app
                for (int appWidgetId : appWidgetIds) {
                    RemoteViews views;
                    views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_presence_new);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, IntentBuilder.forClass(context, MainFragmentActivity.class).intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.PresenceWidgetLogo, pendingIntent);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }

            @Override
            public final void onComplete() {

            }
        });
    }

    /**
     * Starts from the presence field and then merges rows from the presence provider. With
     * fetchAndWrite true, rows override; with false, they only fill nulls. Example: presence note
     * "Lunch" and a type 4 row "Away" show "Away" when true and "Lunch" when false. When several
     * rows share a type and fetchAndWrite is true, the last row wins.
     */
    public final void updateWidgetViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds,
            final boolean fetchImage, final boolean fetchAndWrite, final Boolean networkOverride) {
        String note = null;
        String activity = null;
        boolean available = false;
        if (presence != null) {
            note = presence.getNote();
        }
        if (presence != null && presence.getActivity() != null) {
            activity = presence.getActivity().getId();
        }
        if (presence != null && presence.getActivity() != null) {
            available = presence.getActivity().isAvailable();
        }

        // try-with-resources closes the cursor. Any failure is logged, and the widget is still
        // drawn with whatever values were gathered up to that point.
        try (Cursor cursor = context.getContentResolver().query(ContactsProvider.PRESENCE_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int type = CursorUtils.getInt(cursor, "type");
                    String data1 = CursorUtils.getString(cursor, "data1");
                    // type 4 rows carry the note, type 5 rows the activity
                    switch (type) {
                        case 4:
                            if (fetchAndWrite || note == null)
                                note = data1;
                            break;
                        case 5:
                            if (fetchAndWrite || activity == null) {
                                activity = data1;
                                // Only a data2 value of exactly 1 marks the activity as available;
                                // any other value shows it as unavailable.
                                available = 1 == CursorUtils.getInt(cursor, "data2");
                            }
                            break;
                        default:
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.logException("AppWidget", "Failed to read widget presence from personal presence provider", e);
        }

        boolean online;
        // An explicit override decides online state outright and skips connectivity checks.
        if (networkOverride != null) {
            online = networkOverride;
        } else {
            final boolean isWifiOn = CursorUtils.isWifiConnected(context);

            final boolean isMobileOn = CursorUtils.isMobileConnected(context);

            // Stays true only if context is null; otherwise a missing active network or missing
            // capabilities makes it false.
            boolean hasInternet = true;
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkCapabilities networkCapabilities = null;
                if (cm != null) {
                    Network activeNetwork = cm.getActiveNetwork();
                    if (activeNetwork != null) {
                        networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                    }
                }
                hasInternet = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            // wifi always counts as online, mobile data only with internet capability
            online = isWifiOn || (isMobileOn && hasInternet);
        }

        // Each widget id gets a freshly built RemoteViews, and updateAppWidget replaces the
        // widget's previous views with it.
        for (int appWidgetId : appWidgetIds) {
            // widget main object creation
            RemoteViews views;
            views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_presence_new);
            // With fetchImage false (the PRESENCE_SYNC_STATE redraw), no image is set on this
            // RemoteViews.
            if(fetchImage){
                if(contactImage != null){
                    views.setImageViewBitmap(R.id.PresenceWidgetContactImage, UiUtils.cropToCircle(contactImage));
                }else{
                    views.setImageViewBitmap(R.id.PresenceWidgetContactImage,
                            UiUtils.cropToCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar)));
                }
            }

            // A null note leaves the note text empty.
            views.setTextViewText(R.id.textView2, note);

            // Does a linear search of the static list and takes the first item whose id matches.
            // An id missing from the list, such as "busy", is shown as the raw id "busy".
            if (activity != null) {
                String activityName = activity;
                if (activities != null) {
                    for (ActivityItem a : activities) {
                        if (a != null && activity.equals(a.getId())) {
                            activityName = a.getName();
                            break;
                        }
                    }
                }

                views.setTextViewText(R.id.textView1, activityName);
            } else {
                views.setTextViewText(R.id.textView1, context.getString(R.string.state_unknown));
            }

            // A green icon means available and a red one means not available, including when no
            // presence data was found.
            views.setImageViewBitmap(R.id.PresenceWidgetActivityIcon,
                    UiUtils.INSTANCE.drawableToBitmap(context,available ? R.drawable.ic_presence_green : R.drawable.ic_presence_red));
            // Offsets +1 to +4 give each of this widget's click targets its own request code, so
            // FLAG_UPDATE_CURRENT refreshes each target's intent separately.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId + 1, new Intent(context, NoteDialog.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.noteRow, pendingIntent);

            Intent activityintent = new Intent(context, ActivityDialogNew.class);
            // Passes the current static activity list to the activity dialog under "acts", the
            // same key that onReceive reads back into the static list.
            activityintent.putParcelableArrayListExtra("acts", activities);
            pendingIntent = PendingIntent.getActivity(context, appWidgetId + 2, activityintent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.activityRow, pendingIntent);

            pendingIntent = PendingIntent.getActivity(context, appWidgetId + 3, new Intent(context, MainFragmentActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.PresenceWidgetLogo, pendingIntent);

            final IntentBuilder serviceIntentBuilder = IntentBuilder.forClass(context.getApplicationContext(), PersonalPresenceService.class);
            Intent serviceIntent = serviceIntentBuilder.intent;
            // PersonalPresenceService is started as a foreground service with this action when the
            // refresh button is tapped.
            serviceIntent.setAction("com.evrizo.mobile.android.widgets.refreshpresence");

            // the refresh button starts the presence service to refresh the widget
            pendingIntent = PendingIntent.getForegroundService(serviceIntentBuilder.context, appWidgetId + 4, serviceIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);

            // Online shows the activity and note controls and hides the offline text. Offline uses
            // INVISIBLE rather than GONE, so the layout keeps its space while the offline text is
            // shown.
            if (online) {
                views.setViewVisibility(R.id.PresenceWidgetActivityButton, View.VISIBLE);
                views.setViewVisibility(R.id.PresenceWidgetActivityIcon, View.VISIBLE);
                views.setViewVisibility(R.id.PresenceWidgetNoteButton, View.VISIBLE);

                // A failure on these two views is logged, and the rest of the update still goes
                // ahead.
                try {
                    views.setViewVisibility(R.id.textView1, View.VISIBLE);
                    views.setViewVisibility(R.id.contactActivity, View.VISIBLE);
                } catch (Exception e) {
                    Logger2.logException("AppWidget", "Error setting online view visibility", e);
                }

                views.setViewVisibility(R.id.PresenceWidgetOfflineText, View.GONE);
            } else {
                views.setViewVisibility(R.id.PresenceWidgetActivityButton, View.INVISIBLE);
                views.setViewVisibility(R.id.PresenceWidgetActivityIcon, View.INVISIBLE);
                views.setViewVisibility(R.id.PresenceWidgetNoteButton, View.INVISIBLE);
                try {
                    views.setViewVisibility(R.id.textView1, View.INVISIBLE);
                    views.setViewVisibility(R.id.contactActivity, View.INVISIBLE);
                } catch (Exception e) {
                    Logger2.logException("AppWidget", "Error setting offline view visibility", e);
                }
                views.setViewVisibility(R.id.PresenceWidgetOfflineText, View.VISIBLE);
            }

            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }

    /**
     * First decides whether to accept the broadcast, then dispatches by action. Actions starting
     * with "android.appwidget" are accepted. USER_CONFIG_UPDATE, ORIENTATION_CHANGE and
     * PRESENCE_SYNC_STATE are accepted only when explicitly addressed, and everything else is
     * logged and dropped.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean accepted = false;
        if (intent == null) {
            Logger2.log("AppWidget", "Received null intent in onReceive");
        } else {
            String action = intent.getAction();
            if (action == null) {
                Logger2.log("AppWidget", "Received intent with null action");
            } else if (action.startsWith("android.appwidget")) {
                accepted = true;
            } else if (!"USER_CONFIG_UPDATE".equals(action)
                    && !"ORIENTATION_CHANGE".equals(action)
                    && !"PRESENCE_SYNC_STATE".equals(action)) {
                Logger2.log("AppWidget", "Received intent with unknown action: " + action);
            } else {
                // internal broadcasts must be explicitly addressed to this provider or package
                String currentPackageName = context.getPackageName();
                // With a component, both the package and this provider's class name must match.
                // Without one, the intent's package must equal this app's package. For example, a
                // component naming another class in this package is rejected.
                ComponentName targetComponent = intent.getComponent();
                boolean isTargetedCorrectly;
                if (targetComponent != null) {
                    isTargetedCorrectly = currentPackageName.equals(targetComponent.getPackageName())
                            && PresenceWidgetProvider.class.getName().equals(targetComponent.getClassName());
                } else {
                    isTargetedCorrectly = currentPackageName.equals(intent.getPackage());
                }

                if (!isTargetedCorrectly) {
                    Logger2.log("AppWidget", "Rejected internal broadcast not explicitly addressed to app. action=" + action);
                } else {
                    accepted = true;
                }
            }
        }

        if (!accepted) {
            Logger2.log("AppWidget", "Received invalid or unauthorized intent. Action: " + (intent != null ? intent.getAction() : "null"));
            return;
        }

        // A present "acts" extra replaces the shared static list before any redraw.
        if (intent.hasExtra("acts")) {
            activities = intent.getParcelableArrayListExtra("acts");
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // Without explicit ids, every placed instance of this widget is updated.
        int[] allIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
            ComponentName thisWidget = new ComponentName(context, PresenceWidgetProvider.class);
            allIds = widgetManager.getAppWidgetIds(thisWidget);
        }

        String action = intent.getAction();
        if (action == null) {
            Logger2.log("AppWidget", "Intent action is null");
            return;
        }
        // Stays null unless an extra or sync state sets it, which makes updateWidgetViews detect
        // connectivity itself.
        Boolean networkOverride = null;
        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
            case "USER_CONFIG_UPDATE":
            case "ORIENTATION_CHANGE":
            case "android.appwidget.action.APPWIDGET_UPDATE": {
                if (allIds != null) {
                    // The override is set only when the extra is present; otherwise connectivity
                    // is detected.
                    if (intent.hasExtra("widget_network_override")) {
                        networkOverride = intent.getBooleanExtra("widget_network_override", false);
                    }
                    updateWidgets(context, widgetManager, allIds, networkOverride);
                }
                break;
            }
            case "PRESENCE_SYNC_STATE": {
                if (intent.hasExtra("state")) {
                    // State 256 ends handling with no redraw. 257 forces online and 258 forces
                    // offline; a missing or other state leaves the override null.
                    switch (intent.getIntExtra("state", -1)) {
                        case 256:
                            return;
                        case 257:
                            networkOverride = true;
                            break;
                        case 258:
                            networkOverride = false;
                            break;
                    }
                }
                if (allIds != null) {
                    // Refreshes the shared list in place from getActivities. Because that method
                    // returns a copy, clearing the shared list here does not empty the result
                    // about to be added.
                    ArrayList<ActivityItem> currentActivities = getActivities();
                    if (activities != null) {
                        activities.clear();
                        activities.addAll(currentActivities);
                    }
                    // A true override triggers a full refetch. Otherwise the widget redraws
                    // immediately without the image, and provider rows override presence values.
                    if (Boolean.TRUE.equals(networkOverride)) {
                        updateWidgets(context, widgetManager, allIds, networkOverride);
                    } else {
                        updateWidgetViews(context, widgetManager, allIds, false, true, networkOverride);
                    }
                }
                break;
            }
            case "android.appwidget.action.APPWIDGET_DELETED": {
                // This onReceive never calls the base implementation, so the delete, enable and
                // disable hooks are forwarded by hand here.
                this.onDeleted(context, allIds);
                break;
            }
            case "android.appwidget.action.APPWIDGET_ENABLED": {
                this.onEnabled(context);
                break;
            }
            case "android.appwidget.action.APPWIDGET_DISABLED": {
                this.onDisabled(context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes a null override, so online state comes from the device's current connectivity.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds, null);
    }
}
