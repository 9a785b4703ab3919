package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A deep copy of a Parcelable (an event handed to the editor, which changes it freely). */
public final class EventCopier {
    private EventCopier() {
    }

    public static Object copy(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            parcel.setDataPosition(0);
            return parcel.readValue(value.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
