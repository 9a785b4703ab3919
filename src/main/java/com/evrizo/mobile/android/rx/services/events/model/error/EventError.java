/*
 * Carries an event error parsed by Gson from JSON with the keys field, warning and generated-id:
 * lists of Field and Warning entries plus an id string. The same object can travel between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle the three
 * values in the same order.
 */
package com.evrizo.mobile.android.rx.services.events.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventError implements Parcelable {

    @SerializedName("field")
    @Expose
    private List<Field> field = null;

    @SerializedName("warning")
    @Expose
    private List<Warning> warning = null;

    @SerializedName("generated-id")
    @Expose
    private String generatedId;

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("field", field)
                .append("warning", warning)
                .append("generatedId", generatedId)
                .toString();
    }

    /**
     * Both list fields start null, so the checks always create fresh lists for readList to fill.
     * The reads follow writeToParcel's order (field, then warning, then generatedId), and
     * reordering either side would corrupt every value after the change.
     */
    public EventError(Parcel in) {
        if ((field == null)) {
            this.field = new ArrayList<Field>();
        }
        in.readList(this.field, (Field.class.getClassLoader()));
        if ((warning == null)) {
            this.warning = new ArrayList<Warning>();
        }
        in.readList(this.warning, (Warning.class.getClassLoader()));
        this.generatedId = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Creator<EventError> CREATOR = new Creator<EventError>() {
        @Override
        public EventError createFromParcel(Parcel in) {
            return new EventError(in);
        }

        @Override
        public EventError[] newArray(int size) {
            return new EventError[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(field);
        dest.writeList(warning);
        dest.writeValue(generatedId);
    }

    public EventError() {
    }

}
