/*
 * Represents one call recording that Gson reads from JSON and that Android passes between
 * components as a Parcelable. The Parcel constructor must read the fields in exactly the order and
 * with the same types that writeToParcel writes them. equals compares every field except duration
 * and recordDuration, and it compares allowedActions without regard to order. hashCode leaves out
 * allowedActions, so two objects that are equal still get the same hash. The nested enum gives the
 * action names a recording may allow.
 */
package com.evrizo.mobile.android.rx.services.calls.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CallRecordingDTO implements Parcelable {

    @SerializedName("allowedActions")
    private List<String> allowedActions = null;
    @SerializedName("callId")
    private String callId;
    @SerializedName("calledNumber")
    private String calledNumber;
    @SerializedName("contactId")
    private String contactId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("duration")
    private int duration;
    @SerializedName("id")
    private String id;
    @SerializedName("isLocalDevice")
    private boolean isLocalDevice;
    @SerializedName("isPaused")
    private boolean isPaused;
    @SerializedName("isSaved")
    private boolean isSaved;
    @SerializedName("number")
    private String number;
    @SerializedName("recordDuration")
    private int recordDuration;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    /**
     * Android uses this to rebuild instances from a Parcel, and newArray gives it typed arrays to
     * fill.
     */
    public static final Parcelable.Creator<CallRecordingDTO> CREATOR = new Parcelable.Creator<CallRecordingDTO>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CallRecordingDTO createFromParcel(Parcel in) {
            return new CallRecordingDTO(in);
        }

        public CallRecordingDTO[] newArray(int size) {
            return (new CallRecordingDTO[size]);
        }

    };

    /**
     * The read order mirrors writeToParcel: the list, five strings, an int, a string, three bytes,
     * a string, an int, then a string. Reordering any step shifts every field after it.
     */
    public CallRecordingDTO(Parcel in) {
        // readList appends to an existing list, so one has to be allocated first.
        this.allowedActions = new ArrayList<>();
        in.readList(this.allowedActions, (java.lang.String.class.getClassLoader()));
        this.callId = ((String) in.readValue((String.class.getClassLoader())));
        this.calledNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.contactId = ((String) in.readValue((String.class.getClassLoader())));
        this.deviceType = ((String) in.readValue((String.class.getClassLoader())));
        this.displayName = ((String) in.readValue((String.class.getClassLoader())));
        this.duration = ((int) in.readInt());
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        this.isLocalDevice = ((boolean) (in.readByte() != 0));
        this.isPaused = ((boolean) (in.readByte() != 0));
        this.isSaved = ((boolean) (in.readByte() != 0));
        this.number = ((String) in.readValue((String.class.getClassLoader())));
        this.recordDuration = ((int) in.readInt());
        this.mobileNumber = ((String) in.readValue((String.class.getClassLoader())));
    }

    public CallRecordingDTO() {
    }

    public List<String> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(ArrayList allowedActions) {
        this.allowedActions = allowedActions;
    }

    public String getCallId() {
        return callId;
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public String getContactId() {
        return contactId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNumber() {
        return number;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public boolean isLocalDevice() {
        return isLocalDevice;
    }

    public void setLocalDevice(boolean localDevice) {
        isLocalDevice = localDevice;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setHeaderId() {

        this.id = "header";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CallRecordingDTO) {
            CallRecordingDTO call = (CallRecordingDTO) o;
            // Any mismatch among these fields makes the objects unequal, while TextUtils.equals
            // treats two nulls as equal. Two entries that differ only in duration or
            // recordDuration still compare equal.
            if (!TextUtils.equals(this.id,call.id) ||
                    !TextUtils.equals(this.callId,call.callId) ||
                    !TextUtils.equals(this.calledNumber,call.calledNumber) ||
                    !TextUtils.equals(this.contactId,call.contactId) ||
                    !TextUtils.equals(this.deviceType,call.deviceType) ||
                    !TextUtils.equals(this.displayName,call.displayName) ||
                    (this.isLocalDevice != call.isLocalDevice || this.isPaused != call.isPaused || this.isSaved != call.isSaved) ||
                    !TextUtils.equals(this.number,call.number) ||
                    !TextUtils.equals(this.mobileNumber,call.mobileNumber))
                return false;

            if (this.allowedActions != null && call.allowedActions != null) {

                // A copy of the other list is kept down to the items this list also has. For
                // example, [SAVE, PAUSE] against [PAUSE, SAVE] keeps 2 items, which matches both
                // sizes, so the lists are equal. [SAVE] against [SAVE, PAUSE] keeps only 1 item,
                // so the lists are unequal.
                List<String> diffNames = new ArrayList<String>(call.allowedActions);
                diffNames.retainAll(this.allowedActions);

                // Order is ignored; any differing element makes them unequal
                if (diffNames.size() != this.allowedActions.size() || diffNames.size() != call.allowedActions.size())
                    return false;
            } else if (this.allowedActions == null && call.allowedActions != null || (this.allowedActions != null && call.allowedActions == null))
                return false;

            return true;


        }
        return false;
    }

    /**
     * Uses the same fields as equals, except allowedActions, whose order equals ignores.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id, callId, calledNumber, contactId, deviceType, displayName,
                isLocalDevice, isPaused, isSaved, number, mobileNumber});
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeValue so that a null field survives the round trip and readValue
        // gives back null.
        dest.writeList(allowedActions);
        dest.writeValue(callId);
        dest.writeValue(calledNumber);
        dest.writeValue(contactId);
        dest.writeValue(deviceType);
        dest.writeValue(displayName);
        dest.writeInt(duration);
        dest.writeValue(id);
        dest.writeByte((byte) (isLocalDevice ? 1 : 0));
        dest.writeByte((byte) (isPaused ? 1 : 0));
        dest.writeByte((byte) (isSaved ? 1 : 0));
        dest.writeValue(number);
        dest.writeInt(recordDuration);
        dest.writeValue(mobileNumber);
    }

    /**
     * Lists the actions a recording can take, with each constant's text equal to its own name, so
     * the text that toString returns resolves back through stringToEnum.
     */
    public enum CallReordingActions {

        SAVE("SAVE"),

        DISCARD("DISCARD"),

        PAUSE("PAUSE"),

        RESUME("RESUME");
        private final String text;

        private CallReordingActions(final String text) {
            this.text = text;
        }

        /**
         * Returns null when no constant matches, instead of letting IllegalArgumentException
         * escape. Matching is case-sensitive, so "save" gives null.
         */
        public static CallReordingActions stringToEnum(String name) {
            try {
                return valueOf(name);
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

        /* (non-Javadoc)
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {
            return text;
        }

    }


}
