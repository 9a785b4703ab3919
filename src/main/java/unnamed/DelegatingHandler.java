/*
 * Adapts one stored delegate to many callback interfaces: each method casts mDelegate to the type
 * its callback needs and works on it or hands it to a helper. An instance therefore answers only
 * the callbacks that match the delegate it was built with, and the others fail at the cast with a
 * ClassCastException. Besides plain forwards, it holds the logic for a picked start time, a
 * caller-id result and a piecewise inverse curve.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.internal.CheckableImageButton;
import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.output.UncheckedFilterOutputStream;
import org.dmfs.jems2.BiFunction;
import org.dmfs.jems2.FragileBiFunction;
import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStore;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;

/**
 * Forwards each implemented callback to the single object it was created with.
 */
public final class DelegatingHandler implements PresenceScheduleFragment.TimePickedListener, ActivityResultCallback, IOSupplier, IOTriFunction, ResultListener, io.realm.o.a, ViewAnimationHandler, lj4.j, CheckableImageButton.b, IOTriConsumer, FragileBiFunction {

    public final Object mDelegate;

    public DelegatingHandler(Object delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onActivityResult(Object result) {
        CreateEditGroupDialogFragment fragment = (CreateEditGroupDialogFragment) mDelegate;
        Uri uri = (Uri) result;
        // A null result is ignored, so the crop dialog opens only when a Uri came back.
        if (uri != null) {
            fragment.showImageCropDialog(uri);
        }
    }

    @Override
    public void accept(Object buffer, Object offset, Object length) {
        UncheckedFilterOutputStream.d( (UncheckedFilterOutputStream) mDelegate, (byte[]) buffer, (Integer) offset, (Integer) length);
    }

    @Override
    public Object apply(Object buffer, Object offset, Object length) throws IOException {
        // Returns the boxed count from InputStream.read, which is -1 at end of stream.
        return ((InputStream) mDelegate).read((byte[]) buffer, ((Integer) offset).intValue(), ((Integer) length).intValue());
    }

    @Override
    public void b() {
        kh6 delegate = (kh6) mDelegate;
        CheckableImageButton button = delegate.e;
        CharSequence contentDescription = button.getContentDescription();
        y73.e(button, contentDescription);
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        PresenceScheduleFragment fragment = (PresenceScheduleFragment) mDelegate;
        // The span is taken before the start moves, so validateStartAndEnd gets the old length.
        // With start 09:00 and end 10:30 it is 5,400,000 ms.
        final long diff = fragment.endCalendar.getTimeInMillis() - fragment.startCalendar.getTimeInMillis();

        fragment.startCalendar.set(Calendar.HOUR_OF_DAY, hour);
        fragment.startCalendar.set(Calendar.MINUTE, minute);

        fragment.validateStartAndEnd(diff);

        fragment.startTimeInput.setText(DateFormat.getTimeFormat(fragment.getActivity()).format(fragment.startCalendar.getTime()));
        fragment.endTimeInput.setText(DateFormat.getTimeFormat(fragment.getActivity()).format(fragment.endCalendar.getTime()));

        InputFeedback.of(fragment.startTimeInput).apply();

        // The time zone entry is looked up again for the new start instant, and its name and label
        // are shown in the zone field.
        ZoneLookup lookupTimeZone = new ZoneLookup(fragment.getActivity(), fragment.startCalendar.getTimeZone().getID(), fragment.startCalendar.getTimeInMillis());
        fragment.timeZone = lookupTimeZone.entryFor(lookupTimeZone.keyFor(fragment.startCalendar.getTimeZone().getID()));
        fragment.timeZoneInput.setText(fragment.timeZone.name + ", " + fragment.timeZone.getLabel(fragment.getActivity()));
    }

    @Override
    public void g(io.realm.o realm) {
        RealmIdentityStore.e((String) mDelegate, realm);
    }

    @Override
    public Object get() {
        return FileUtils.o( (File) mDelegate);
    }

    @Override
    public void onResultReceived(Bundle result, String requestListener) {
        MenuTabFragment fragment = (MenuTabFragment) mDelegate;
        // getClass on the key throws for a null key; the key's value is not otherwise checked.
        requestListener.getClass();

        CallerId callerId = n70.a(result, "callerid", CallerId.class);

        // Results without a CallerId under callerid end here, without touching the caller-id
        // manager.
        if (callerId == null) {
            return;
        }

        MenuTabViewModel model = fragment.getViewModel();
        CallerIdsManager instance = CallerIdsManager.getInstance();
        CallerIdSelectionListener listener = new CallerIdSelectionListener(model);
        instance.getClass();
        CallerIdsManager.selectCallerId(callerId, listener);
    }

    @Override
    public Object map(Object entity) {
        return RoomSummaryDataSource.o( (RoomSummaryDataSource) mDelegate, (RoomSummaryEntity) entity);
    }

    @Override
    public double inverseTransform(double x) {
        CurveParams params = (CurveParams) mDelegate;
        // Inputs below d*e use the linear branch (x - g) / d, and the rest undo a power curve as
        // ((x - f)^(1/a) - c) / b. With a=2, b=1, c=0, d=1, e=0.5, f=0, g=0: x=0.25 gives 0.25,
        // and x=0.81 gives sqrt(0.81)=0.9.
        double linearEnd = params.d * params.e;
        if (x < linearEnd) {
            return (x - params.g) / params.d;
        } else {
            // Math.pow returns NaN when x - f is negative and 1/a is not a whole number.
            double companded = Math.pow(x - params.f, 1 / params.a);
            return (companded - params.c) / params.b;
        }
    }

    @Override
    public Object value(Object first, Object second) {
        return ((BiFunction) mDelegate).value(first, second);
    }
}
