/*
 * One adapter class serves many callback interfaces: each method casts the stored target to the
 * type it needs, then acts on it or passes the work to it. The kind field matters only in map and
 * in the one-argument apply. Every other method ignores it. A caller must build the adapter with a
 * target whose type matches the interface method that will be called on it, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canhub.cropper.CropImageActivity;
import com.google.gson.JsonSyntaxException;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;
import com.evrizo.mobile.android.widgets.PresenceWidgetProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.TimeZone;

import org.apache.commons.io.function.IOBaseStream;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.dmfs.rfc5545.iterable.ParsedDates;
import org.json.JSONObject;
import org.gallarel.android.sdk.internal.database.model.ReadReceiptsSummaryEntity;
import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;
import org.gallarel.android.sdk.internal.session.room.read.DefaultReadService;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;
import org.sqlite.jdbc3.JDBC3PreparedStatement;
import org.sqlite.jdbc3.JDBC3Statement;

public final class CallbackAdapter
        implements
        PairCombiner,
        EntityMapper,
        ActivityResultCallback,
        MonarchyInstance.InsetsListener,
        EmitterSource,
        JDBC3Statement.SQLCallable,
        Response.ErrorListener,
        org.dmfs.jems2.BiFunction,
        org.dmfs.jems2.Function,
        TaskContinuation,
        DstnyGroupedDropdown.OnItemSelectedListener,
        IOFunction,
        IOTriFunction {
    /**
     * The one object every method casts and works on; its real type depends on which interface the
     * adapter is used through.
     */
    public final Object target;
    /**
     * Chooses the branch in map (3 versus any other value) and in the one-argument apply (12
     * versus any other value); other methods ignore it.
     */
    public final int kind;

    public CallbackAdapter(Object callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }


    @Override
    public void subscribe(ValueEmitter observableEmitter) {
        // Here the target is the phone number. It becomes the phoneNumber query parameter, next to
        // activityScoped=true, and an empty JSON body is sent with method code 1.
        String phoneNumber = (String) target;
        DiversionRepository.Companion
                .getClass();
        String appendQueryParameter =
                DiversionRepository.endpoints.baseUri().buildUpon().appendQueryParameter("phoneNumber", phoneNumber)
                        .appendQueryParameter("activityScoped", String.valueOf(true)).build()
                        .toString();
        JSONObject jSONObject = new JSONObject();
        // Both listeners wrap the same emitter; success goes to the kind-2 callback and failure to
        // the kind-4 listener.
        ForwardingCallback forwardingCallback = new ForwardingCallback(
                observableEmitter, 2
        );
        ContactResultListener contactResultListener = new ContactResultListener(
                observableEmitter, 4
        );
        Request<JSONObject> volleyJsonRequest = new JsonBodyRequest(
                1,
                appendQueryParameter,
                jSONObject,
                forwardingCallback,
                contactResultListener
        );
        QueueHolder queueHolder = DiversionRepository.queueHolder;
        queueHolder.getClass();
        // The retry policy is set before the request is queued, so that the queued request uses
        // it.
        volleyJsonRequest.setRetryPolicy(DiversionRepository.retryPolicy());
        ((VolleyQueue) queueHolder.queue).add(volleyJsonRequest);
    }


    @Override
    public void onFragmentResult(Bundle bundle, String str) {
        CallDiversionFragment callDiversionFragment = (CallDiversionFragment) target;
        // getClass() serves as a null check, so a null request key throws NullPointerException.
        str.getClass();
        // Only the "primary_contact_code" result is handled; if contact_number is missing, the
        // field is left unchanged.
        if (str.equals("primary_contact_code")) {
            String bundleGetString = bundle.getString("contact_number");
            if (bundleGetString != null) {
                CallDiversionBinding callDiversionBindingVar = callDiversionFragment.binding;
                callDiversionBindingVar.getClass();
                callDiversionBindingVar.contactNumberField.setText(bundleGetString);
            }
        }
    }

    @Override
    public Object map(Object entity) {
        // Kind 3 maps read-receipt summary entities through DefaultReadService; any other kind
        // maps room summary entities through RoomSummaryDataSource.
        switch (kind) {
            case 3:
                return DefaultReadService.b((DefaultReadService) target, (ReadReceiptsSummaryEntity) entity);
            default:
                return RoomSummaryDataSource.i((RoomSummaryDataSource) target, (RoomSummaryEntity) entity);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyErrorArg0) {
        SendableChannel channel = (ProducerChannel) target;
        // Stays null unless the response body is JSON that parses and carries a non-empty error
        // collection.
        ErrorResponseBody errorDetails = null;
        if (volleyErrorArg0 != null) {
            final String errorMsg = VolleyErrors.responseBody(volleyErrorArg0);
            if (errorMsg != null && !errorMsg.isEmpty() && CursorUtils.isJson(errorMsg)) {
                ErrorResponseBody error;
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    error = gson.a(errorMsg, new TypeWrapper<>(ErrorResponseBody.class));
                } catch (JsonSyntaxException jse) {
                    // Malformed JSON is treated the same as having no usable body.
                    error = null;
                }
                Collection errors = null;
                if (error != null) {
                    errors = error.getErrors();
                }
                // Only an error body that carries entries is passed on
                if (errors != null && !errors.isEmpty()) {
                    errorDetails = error;
                }
            }

            // Logging happens for every non-null error, even when the body is missing or
            // unparsable.
            Logger2.log("MatrixRequestsManager", "getProfile error: " + VolleyErrors.describe(volleyErrorArg0) + ", " + errorMsg);
        }

        // A value is sent on every call, so the receiver gets null for network failures or bodies
        // it cannot use.
        channel.trySend_JP2dKIU(errorDetails);
    }

    @Override
    public Object value(Object value) {
        return ParsedDates.a((TimeZone) target, (String) value);
    }

    @Override
    public void onItemSelected(int index) {
        PresenceEndTimeFragment presenceEndTimeFragment = (PresenceEndTimeFragment) target;
        // The index is stored before the UI is updated. Indices 0 and 1 turn off free input and
        // grouping and enable Done. Index 2 turns them on and enables Done only for valid input
        // text. Any other index only updates the stored state.
        presenceEndTimeFragment.diversionState = index;
        if (index == 0) {
            presenceEndTimeFragment.diversionDropdown.setInputEnabled(false);
            presenceEndTimeFragment.diversionDropdown.setGrouped(false);
            presenceEndTimeFragment.setDoneEnabled(true);
        } else if (index == 1) {
            presenceEndTimeFragment.diversionDropdown.setInputEnabled(false);
            presenceEndTimeFragment.diversionDropdown.setGrouped(false);
            presenceEndTimeFragment.setDoneEnabled(true);
        } else if (index == 2) {
            presenceEndTimeFragment.diversionDropdown.setInputEnabled(true);
            presenceEndTimeFragment.diversionDropdown.setGrouped(true);
            presenceEndTimeFragment.setDoneEnabled(CursorUtils.isValidInput(presenceEndTimeFragment.diversionDropdown.getInputText()));
        }
    }

    @Override
    public Object call() {
        final JDBC3PreparedStatement statement = (JDBC3PreparedStatement) target;

        return JDBC3PreparedStatement.B(statement);
    }

    @Override
    public void onActivityResult(Object obj) {
        CropImageActivity cropImageActivity = (CropImageActivity) target;
        // obj is a Boolean success flag. On success with a stored URI, the URI is saved and loaded
        // into the crop view if one exists. Failure or a missing URI calls z().
        boolean z = ((Boolean) obj).booleanValue();
        int i = CropImageActivity.o;
        if (z) {
            Uri uri = cropImageActivity.i;
            if (uri != null) {
                cropImageActivity.a_4 = uri;
                if (cropImageActivity.c != null) {
                    cropImageActivity.c.setImageUriAsync(uri);
                    return;
                }
                return;
            } else {
                cropImageActivity.z();
                return;
            }
        }
        cropImageActivity.z();
    }

    @Override
    public Object value(Object v1, Object v2) {
        // Returns the comparator's int result boxed as an Integer.
        return ((Comparator) target).compare(v1, v2);
    }

    @Override
    public Object apply(Object left, Object right) {
        PresenceWidgetProvider presenceWidgetProvider = (PresenceWidgetProvider) target;
        ArrayList<ActivityItem> activities = (ArrayList<ActivityItem>) left;
        ContactInfoWithImage contactInfo = (ContactInfoWithImage) right;
        // The static activities list is cleared and then refilled from left; a null left leaves it
        // empty, and a null static list is skipped.
        if (PresenceWidgetProvider.activities != null) {
            PresenceWidgetProvider.activities.clear();
        }
        if (PresenceWidgetProvider.activities != null && activities != null) {
            PresenceWidgetProvider.activities.addAll(activities);
        }
        PresenceDTO presence = contactInfo.getContact().getPresence();

        // A missing presence is replaced with a default DTO whose fields are null or false, so
        // presence is never null after this call.
        if (presence != null) {
            presenceWidgetProvider.presence = presence;
        } else {
            presenceWidgetProvider.presence = new PresenceDTO(null, null, null, null, null, false, null, false, null, null);
        }
        // An image id of -1 or 0 means no image. A bitmap identical to the placeholder also gives
        // null, so only a real bitmap is kept: id 5 with a non-placeholder bitmap stores that
        // bitmap.
        if (contactInfo.getContact().getImage() == -1 || contactInfo.getContact().getImage() == 0) {
            presenceWidgetProvider.contactImage = null;
        } else if (contactInfo.getBitmap() != PresenceWidgetProvider.placeholderBitmap) {
            presenceWidgetProvider.contactImage = contactInfo.getBitmap();
        } else {
            presenceWidgetProvider.contactImage = null;
        }

        return presenceWidgetProvider.presence;
    }

    @Override
    public Object then(WorkTask task) {
        ((Runnable) this.target).run();

        return WorkTasks.completed(null);
    }

    @Override
    public Object apply(Object ch, Object a, Object b) {
        final UncheckedFilterReader uncheckedFilterReader = (UncheckedFilterReader) target;

        // Passes the char array and the two Integer arguments, unboxed, to the reader's static
        // helper.
        return UncheckedFilterReader.g(uncheckedFilterReader, (char[]) ch, (Integer) a, (Integer) b);
    }

    @Override
    public Object apply(Object obj) throws IOException {
        // Kind 12 passes the Long to UncheckedBufferedReader.a; any other kind registers obj as a
        // close action on an IOBaseStream target.
        return kind != 12 ? ((IOBaseStream) target).onClose((IORunnable) obj) : UncheckedBufferedReader.a((UncheckedBufferedReader) target, (Long) obj
        );
    }
}
