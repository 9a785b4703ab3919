/*
 * Mutable SDK shortcut value that can be passed across Android Parcels. Every field starts at a
 * non-null default (empty strings, NoEndTime, Default, DoNotChangeDiversion), so a new instance
 * can be marshalled or printed at once. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR lets Android rebuild instances through that constructor.
 */
package com.evrizo.engine.sdk.shortcut.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.engine.sdk.shortcut.Availability;
import com.evrizo.engine.sdk.shortcut.Shortcut;
import com.evrizo.engine.sdk.shortcut.ShortcutActivityDiversionMode;
import com.evrizo.engine.sdk.shortcut.ShortcutTime;

import java.util.Objects;

public class ShortcutImpl implements Shortcut, Parcelable {
    private String id = "";
    private String name = "";
    private String activityId = "";
    private ShortcutTime duration = ShortcutTime.NoEndTime;
    private int order;
    private String imageId = "";
    /**
     * Kept separately from duration; the marshaller and the parcel code copy it as it is.
     */
    private long durationMinutes = 0L;
    private Availability availability = Availability.Default;
    private ShortcutActivityDiversionMode activityDiversionMode = ShortcutActivityDiversionMode.DoNotChangeDiversion;
    private String diversionNumber = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a subclass instance never equals a ShortcutImpl, even when
        // all its fields match.
        if (o == null || ShortcutImpl.class != o.getClass()) return false;
        ShortcutImpl shortcut = (ShortcutImpl) o;
        // Strings are compared with Objects.equals, so two nulls match; enum fields are compared
        // by identity.
        return Objects.equals(id, shortcut.id) &&
                Objects.equals(name, shortcut.name) &&
                Objects.equals(activityId, shortcut.activityId) &&
                duration == shortcut.duration &&
                order == shortcut.order &&
                Objects.equals(imageId, shortcut.imageId) &&
                durationMinutes == shortcut.durationMinutes &&
                availability == shortcut.availability &&
                activityDiversionMode == shortcut.activityDiversionMode &&
                Objects.equals(diversionNumber, shortcut.diversionNumber) ;
    }

    @Override
    public ShortcutActivityDiversionMode getActivityDiversionMode() {
        return activityDiversionMode;
    }

    @Override
    public String getActivityId() {
        return activityId;
    }

    @Override
    public Availability getAvailability() {
        return availability;
    }

    @Override
    public String getDiversionNumber() {
        return diversionNumber;
    }

    @Override
    public ShortcutTime getDuration() {
        return duration;
    }

    @Override
    public long getDurationMinutes() {
        return durationMinutes;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImageId() {
        return imageId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int hashCode() {
        // The hash uses only id, which agrees with equals because equal shortcuts have equal ids;
        // shortcuts that differ only in other fields land in the same bucket.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public void setActivityDiversionMode(ShortcutActivityDiversionMode activityDiversionMode) {
        this.activityDiversionMode = activityDiversionMode;
    }

    @Override
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public void setAvailability(Availability availability) {
        this.availability = availability;
    }

    @Override
    public void setDiversionNumber(String diversionNumber) {
        this.diversionNumber = diversionNumber;
    }

    @Override
    public void setDuration(ShortcutTime duration) {
        this.duration = duration;
    }

    @Override
    public void setDurationMinutes(long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // The three .name() calls throw NullPointerException if a setter has stored null in
        // duration, availability or activityDiversionMode.
        return "ShortcutImpl{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", activityId=" + activityId +
                ", duration=" + duration.name() +
                ", order='" + order + '\'' +
                ", imageId='" + imageId + '\'' +
                ", durationMinutes='" + durationMinutes + '\'' +
                ", availability=" + availability.name() +
                ", activityDiversionMode=" + activityDiversionMode.name() +
                ", diversionNumber=" + diversionNumber +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(activityId);
        // Enum fields go through writeSerializable, and the constructor casts them back after
        // readSerializable.
        dest.writeSerializable(duration);
        dest.writeInt(order);
        dest.writeString(imageId);
        dest.writeLong(durationMinutes);
        dest.writeSerializable(availability);
        dest.writeSerializable(activityDiversionMode);
        dest.writeString(diversionNumber);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel, using the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public ShortcutImpl createFromParcel(Parcel source) {
            return new ShortcutImpl(source);
        }

        @Override
        public ShortcutImpl[] newArray(int size) {
            return new ShortcutImpl[size];
        }
    };

    /**
     * Leaves every field at its declared default.
     */
    public ShortcutImpl() {
    }

    /**
     * The reads go through the setters in the same order writeToParcel writes; any difference
     * would shift every later field.
     */
    public ShortcutImpl(Parcel source) {
        setId(source.readString());
        setName(source.readString());
        setActivityId(source.readString());
        setDuration((ShortcutTime) source.readSerializable());
        setOrder(source.readInt());
        setImageId(source.readString());
        setDurationMinutes(source.readLong());
        setAvailability((Availability) source.readSerializable());
        setActivityDiversionMode((ShortcutActivityDiversionMode) source.readSerializable());
        setDiversionNumber(source.readString());
    }
}
