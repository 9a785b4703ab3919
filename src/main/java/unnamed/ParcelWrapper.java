/*
 * Wraps one payload whose type depends on the constructor, and each method casts payload to the
 * type it needs: a Parcel decoded from Base64 for the two read helpers, an annotation container
 * for qualifier lookup, a menu view model for error handling, and a report-sending callable for
 * the Crashlytics settings continuation. Calling a method on a wrapper built for another payload
 * type fails with a ClassCastException.
 */
package unnamed;

import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.reflect.jvm.internal.impl.km.KmEffectType;

public final class ParcelWrapper implements TaskContinuation, QualifierResolver, ErrorConsumer {
    public final Object payload;

    /**
     * Decodes the Base64 text, unmarshalls the bytes into a fresh Parcel and rewinds it to
     * position 0 so reads start at the first value.
     */
    public ParcelWrapper(String str) {
        this.payload = Parcel.obtain();
        byte[] decode = Base64.decode(str, 0);
        ((Parcel) this.payload).unmarshall(decode, 0, decode.length);
        ((Parcel) this.payload).setDataPosition(0);
    }

    @Override
    public QualifierSet resolveQualifiers(QualifierApplicability applicability) {
        applicability.getClass();
        for (ReflectedMember member : (ArrayList<ReflectedMember>) EventCopier.elementsFor((AnnotationContainer) this.payload, applicability.target)) {
            if (member instanceof QualifierAnnotation) {
                QualifierSet qualifiers = ((QualifierAnnotation) member).resolver.resolveQualifiers(applicability);
                if (qualifiers != null) {
                    return qualifiers;
                }
            }
        }
        return null;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        th.getClass();
        MenuTabViewModel.setStatusBadgeCount((MenuTabViewModel) this.payload, R.string.failed_to_update_shortcut);
    }

    /**
     * Stored low bits of 16 read back as 17, while low bits of 5 stay 5; the bits above the low
     * six are kept as read.
     */
    public long readPackedLong() {
        int marker = ColorWrapper.defaultMarker;
        long readLong = ((Parcel) this.payload).readLong();
        // Low six bits of 16 or more are stored one lower and restored here
        long j = readLong & 63;
        return j < 16 ? readLong : (readLong & (-64)) | (j + 1);
    }

    /**
     * Reads a tag byte, then a float: tag 1 or 2 selects 1L<<32 or 2L<<32 as the type bits, and
     * any other tag returns the unspecified value without reading the float, so only one byte is
     * consumed.
     */
    public long readScaledFloat() {
        Parcel parcel = (Parcel) this.payload;
        byte readByte = parcel.readByte();
        long j = 0;
        if (readByte == 1) {
            j = 4294967296L;
        } else if (readByte == 2) {
            j = 8589934592L;
        }
        if (TextUnitTypes.same(j, 0L)) {
            return TextUnitValues.unspecified;
        }
        return UnitPacking.pack(j, parcel.readFloat());
    }

    @Override
    public PendingTask then(Object obj) throws Exception {
        CrashSettingsData settings = (CrashSettingsData) obj;
        com.google.firebase.crashlytics.internal.common.a controller = ((SendReportsCallable) this.payload).controller;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return TaskResults.completed(null);
        }
        return TaskResults.allOf(Arrays.asList(new PendingTask[]{com.google.firebase.crashlytics.internal.common.a.a(controller),
                controller.m.g(null, controller.e.a_4)}));
    }

    /**
     * The effect type is only null-checked; the payload becomes an empty list with capacity one.
     */
    public ParcelWrapper(KmEffectType kmEffectType) {
        kmEffectType.getClass();
        this.payload = new ArrayList<>(1);
    }

    /**
     * The string argument is not stored.
     */
    public ParcelWrapper(SendReportsCallable callable, String str) {
        this.payload = callable;
    }

    public ParcelWrapper(Object obj) {
        this.payload = obj;
    }
}
