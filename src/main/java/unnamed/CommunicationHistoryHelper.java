/*
 * Turns UI requests about communication history into sync requests and local content-provider
 * reads and writes. Every request method builds a Bundle of string, int and boolean keys and
 * passes it to enqueueSync, which hands it to a SyncTask on BackgroundExecutor, so no network work
 * happens on the caller's thread. The lookup methods read the itemId column of
 * CommunicationHistoryProvider directly, and deleteItems also rewrites rows there before syncing.
 * Three static timestamps, shared across the process, throttle fetchLatestLog, updateLog and
 * updateLogOfType to one accepted call per 10000 ms each. scheduleCallLogWorker separately queues
 * a unique WorkManager job for the call log.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.utils.NetworkRequestCompat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.workers.UpdateCallLogWorker;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class CommunicationHistoryHelper {

    /**
     * Epoch-millisecond times of the last accepted updateLogOfType, fetchLatestLog and updateLog
     * calls; each timer throttles only its own method, and all start at 0, so the first call
     * always passes.
     */
    public static long lastUpdateOfTypeMillis;
    public static long lastFetchMillis;
    public static long lastUpdateMillis;

    /**
     * Single exit point for every sync request here; the caller's Bundle is passed to SyncTask as
     * is and runs on BackgroundExecutor.
     */
    public static void enqueueSync(Bundle bundle) {
        BackgroundExecutor.execute(new SyncTask(bundle));
    }

    /**
     * Hides each row and sets its sync_state to "deleted" before queueing one delete sync for the
     * whole batch, so observers of CONTENT_URI see the change before the sync runs. With ids
     * {"a","b"} the bundle gets count 2, itemId0 "a" and itemId1 "b". An empty array still queues
     * a sync with count 0.
     */
    public static void deleteItems(Context context, String... itemIds) {

        ContentValues values = new ContentValues();
        values.put("hidden", true);
        values.put("sync_state", "deleted");
        String selection = "itemId = ?";

        Bundle bundle = new Bundle();
        bundle.putInt("count", itemIds.length);
        for (int i = 0; i < itemIds.length; i++) {
            String itemId = itemIds[i];

            // Each id costs its own provider update and change notification.
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(
                    CommunicationHistoryProvider.CONTENT_URI, values, selection, new String[] {itemId});
            contentResolver.notifyChange(CommunicationHistoryProvider.CONTENT_URI, null);

            bundle.putString("itemId" + i, itemId);
        }
        bundle.putString("sync_action", "delete");
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        enqueueSync(bundle);
    }

    /**
     * A call within 10000 ms of the last accepted one is dropped, not deferred. Passing "" makes
     * fetchLog leave out the itemType key.
     */
    public static void fetchLatestLog() {
        if (System.currentTimeMillis() - lastFetchMillis > 10000) {
            Logger2.d(Log.DEBUG, "CommunicationHistoryHelper", "fetchLatestLog");
            lastFetchMillis = System.currentTimeMillis();
            fetchLog("");
        }
    }

    /**
     * Asks for up to 30 entries; limit is stored as the string "30", not an int, and a null or
     * empty itemType leaves that key out.
     */
    public static void fetchLog(String itemType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        bundle.putString("limit", "30");
        if (!TextUtils.isEmpty(itemType)) {
            bundle.putString("itemType", itemType);
        }
        enqueueSync(bundle);
    }

    /**
     * Returns the top itemId under "itemId DESC" among rows of the given types, or among all rows
     * when itemTypes is null. Returns "" when wrapper is null, the query gives no cursor or no row
     * matches.
     */
    public static String getLatestItemId(ContextWrapper wrapper, String... itemTypes) {
        String itemId = "";
        if (wrapper != null) {
            if (itemTypes != null) {
                StringBuilder type = new StringBuilder();
                // One placeholder per type joined by OR; for {"call","sms"} this yields "itemType=
                // ? OR itemType= ? ", bound positionally to itemTypes as selection arguments.
                for (int i = 0; i < itemTypes.length; i++) {
                    type.append("itemType= ? ");
                    if (i < itemTypes.length - 1) {
                        type.append("OR ");
                    }
                }

                // The sort string also carries LIMIT 1, so only the first row is wanted.
                final String MAX_ID_SORT_ORDER = "itemId DESC LIMIT 1";
                final ContentResolver contentResolver = wrapper.getContentResolver();
                Cursor cursor =
                        contentResolver.query(
                                CommunicationHistoryProvider.CONTENT_URI,
                                new String[] {"itemId"},
                                type.toString(),
                                itemTypes,
                                MAX_ID_SORT_ORDER);
                if (cursor != null) {
                    if (cursor.moveToFirst()) itemId = CursorUtils.getString(cursor, "itemId");
                    cursor.close();
                }
            } else {
                String MAX_ID_SORT_ORDER = "itemId DESC LIMIT 1";
                final ContentResolver contentResolver = wrapper.getContentResolver();
                Cursor cursor =
                        contentResolver.query(
                                CommunicationHistoryProvider.CONTENT_URI,
                                new String[] {"itemId"},
                                null,
                                null,
                                MAX_ID_SORT_ORDER);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        itemId = CursorUtils.getString(cursor, "itemId");
                    }
                    cursor.close();
                }
            }
        }
        return itemId;
    }

    /**
     * Same lookup as getLatestItemId in ascending order, but returns null rather than "" when
     * nothing matches, and checks neither argument: a null activity or a null itemTypes array
     * throws NullPointerException.
     */
    public static String getOldestItemId(FragmentActivity activity, String... itemTypes) {
        StringBuilder type = new StringBuilder();
        for (int i = 0; i < itemTypes.length; i++) {
            type.append("itemType= ? ");
            if (i < itemTypes.length - 1) {
                type.append("OR ");
            }
        }

        String minIdSortOrder = "itemId ASC LIMIT 1";
        final ContentResolver contentResolver = activity.getContentResolver();
        Cursor minIdQuery =
                contentResolver.query(
                        CommunicationHistoryProvider.CONTENT_URI,
                        new String[] {"itemId"},
                        type.toString(),
                        itemTypes,
                        minIdSortOrder);
        String itemId = null;
        if (minIdQuery != null) {
            if (minIdQuery.moveToFirst()) itemId = CursorUtils.getString(minIdQuery, "itemId");
        }

        if (minIdQuery != null) {
            minIdQuery.close();
        }
        return itemId;
    }

    /**
     * Queues a "played" sync only; no local row is changed. Each id goes under a key built by
     * StringFormatter.withIndex from its index and "itemId".
     */
    public static void markPlayed(String... itemIds) {
        Bundle bundle = new Bundle();
        bundle.putString("sync_action", "played");
        bundle.putInt("count", itemIds.length);
        for (int i = 0; i < itemIds.length; i++) {
            String itemId = itemIds[i];
            bundle.putString(StringFormatter.withIndex(i, "itemId"), itemId);
        }
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        enqueueSync(bundle);
    }

    /**
     * Queues a "read" sync up to maxId only when that row exists and its isSeen column is not the
     * text "true". A null maxId, a missing row or an already seen row does nothing.
     */
    public static void markRead(EvrizoApplication application, String maxId) {
        if (maxId != null) {
            final ContentResolver contentResolver = application.getContentResolver();
            String[] projection = {"isSeen"};
            Cursor cursor =
                    contentResolver.query(
                            CommunicationHistoryProvider.CONTENT_URI,
                            projection,
                            "itemId =? ",
                            new String[] {maxId},
                            null);

            if (cursor != null) {
                if (cursor.moveToFirst() && !TextUtils.equals("true", CursorUtils.getString(cursor, "isSeen"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sync_action", "read");
                    bundle.putString("untilItemId", maxId);
                    bundle.putBoolean("force", true);
                    bundle.putBoolean("expedited", true);
                    enqueueSync(bundle);
                }
                cursor.close();
            }
        }
    }

    /**
     * Queues UpdateCallLogWorker as unique work "update_call_log_worker" with REPLACE, so a newer
     * call replaces any pending request. It starts after 2000 ms, retries with exponential backoff
     * from 60000 ms and receives forceRefresh as input. Without a WorkManager it only logs an
     * error.
     */
    public static void scheduleCallLogWorker(boolean forceRefresh) {
        int logLevel = 3;
        Logger2.d(logLevel, "CommunicationHistoryHelper", "scheduleCallLogWorker");

        TimeUnit unit = TimeUnit.MILLISECONDS;

        if (EvrizoApplication.AppHelper.getInstance().workManager != null) {
            long millis = 2000;

            Map<String, Object> inputValues = new LinkedHashMap<>();
            inputValues.put("forceRefresh", forceRefresh);
            Data inputData = new Data(inputValues);

            Data.toByteArrayInternalV1(inputData);
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                    new OneTimeWorkRequest.Builder(UpdateCallLogWorker.class);

            // Builds constraints with no required network type, all four boolean flags false, both
            // delays -1 and an empty trigger set.
            NetworkRequestCompat networkRequest = new NetworkRequestCompat(null);
            NetworkType networkType = NetworkType.NOT_REQUIRED;

            Set ids = new LinkedHashSet<>();

            Set identifiers = kotlin.collections.CollectionsKt.toSet(ids);

            OneTimeWorkRequest request = (OneTimeWorkRequest) builder.setConstraints(new Constraints(
                    networkRequest,
                    networkType,
                    false, false,
                    false, false,
                    -1L, -1L,
                    identifiers
            )).setInitialDelay(millis, unit).setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    60000L,
                    unit).setInputData(inputData).build();

            // The field is read again; if it is null here, Intrinsics throws
            // UninitializedPropertyAccessException naming workManager, so the throw null after it
            // is never reached.
            WorkManager wm = EvrizoApplication.AppHelper.getInstance().workManager;
            if (wm != null) {
                wm.enqueueUniqueWork("update_call_log_worker", ExistingWorkPolicy.REPLACE, request);
                Logger2.d(logLevel,
                        "EvrizoWorkManager",
                        "enqueuedUniqueWork UpdateCallLogWorker with delay of "
                                + millis
                                + ' '
                                + unit);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("workManager");

                throw null;
            }
        } else {
            Logger2.e(
                    "EvrizoWorkManager",
                    "WorkManager is not initialized so not scheduling scheduleUpdateCallLogWorker");
        }
    }

    /**
     * Throttled like fetchLatestLog unless force is true; a forced call always runs and still
     * resets lastUpdateMillis. A non-empty table queues a sync with an empty since value; an empty
     * table or a null cursor falls back to fetchLog's 30-entry fetch.
     */
    public static void updateLog(Context context, String itemType, boolean force) {
        if (force || System.currentTimeMillis() - lastUpdateMillis > 10000) {
            Logger2.d(Log.DEBUG, "CommunicationHistoryHelper", "updateLog, force : " + force);
            lastUpdateMillis = System.currentTimeMillis();
            String itemId = "itemId";
            String[] projection = {itemId};
            final ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(CommunicationHistoryProvider.CONTENT_URI, projection, null, null, null);
            // Only whether any row exists is used; no itemId value is read.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("since", "");
                    bundle.putBoolean("force", true);
                    bundle.putBoolean("expedited", true);
                    if (!TextUtils.isEmpty(itemType)) {
                        bundle.putString("itemType", itemType);
                    }
                    enqueueSync(bundle);
                }
                cursor.close();
                // Returning here keeps a non-empty table from also reaching the fetchLog fallback.
                return;
            }
            if (cursor != null) {
                cursor.close();
            }
            fetchLog(itemType);
        }
    }

    /**
     * Sends type_count, one indexed itemType key per type and limit "30", on its own 10000 ms
     * timer. With no arguments it still queues a sync with type_count 0.
     */
    public static void updateLogOfType(String... itemTypes) {
        if (System.currentTimeMillis() - lastUpdateOfTypeMillis > 10000) {
            Logger2.d(Log.DEBUG, "CommunicationHistoryHelper", "updateLogOfType");
            lastUpdateOfTypeMillis = System.currentTimeMillis();
            String valueOf = String.valueOf(30);
            Bundle bundle = new Bundle();
            bundle.putInt("type_count", itemTypes.length);
            for (int i = 0; i < itemTypes.length; i++) {
                String itemType = itemTypes[i];
                bundle.putString(StringFormatter.withIndex(i, "itemType"), itemType);
            }
            bundle.putString("limit", valueOf);
            bundle.putBoolean("force", true);
            bundle.putBoolean("expedited", true);
            enqueueSync(bundle);
        }
    }

    /**
     * Builds the same bundle as updateLogOfType plus olderThan, passed through unchanged,
     * including null. It is not throttled, so each call queues a sync.
     */
    public static void fetchOlderLogs(String olderThan, String... itemTypes) {
        String valueOf = String.valueOf(30);

        Bundle bundle = new Bundle();
        bundle.putInt("type_count", itemTypes.length);
        for (int i = 0; i < itemTypes.length; i++) {
            String itemType = itemTypes[i];
            bundle.putString(StringFormatter.withIndex(i, "itemType"), itemType);
        }
        bundle.putString("olderThan", olderThan);
        bundle.putString("limit", valueOf);
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        enqueueSync(bundle);
    }
}
