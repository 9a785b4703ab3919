/*
 * Wraps the list of recordings found under the JSON key "callRecordings" and carries it as a
 * Parcelable. writeToParcel writes the list with writeList, and the Parcel constructor reads it
 * back using CallRecordingDTO's class loader. That way each element is rebuilt through that
 * class's CREATOR. A default-constructed instance keeps a null list until Gson fills it.
 */
package com.evrizo.mobile.android.rx.services.calls.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CallRecordingsDTO implements Parcelable {

    @SerializedName("callRecordings")
    private List<CallRecordingDTO> callRecordings = null;
    public final static Parcelable.Creator<CallRecordingsDTO> CREATOR = new Creator<CallRecordingsDTO>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CallRecordingsDTO createFromParcel(Parcel in) {
            return new CallRecordingsDTO(in);
        }

        public CallRecordingsDTO[] newArray(int size) {
            return (new CallRecordingsDTO[size]);
        }

    };

    public CallRecordingsDTO(Parcel in) {
        this.callRecordings = new ArrayList<>();
        in.readList(this.callRecordings, (CallRecordingDTO.class.getClassLoader()));
    }

    public CallRecordingsDTO() {
    }

    public List<CallRecordingDTO> getCallRecordings() {
        return callRecordings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(callRecordings);
    }

}
