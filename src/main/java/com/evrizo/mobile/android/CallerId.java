/*
 * Holds one caller identity (group id, type, number, display name and active flag) and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor share a
 * fixed field order: group id, number, name, active as 1 or 0, then type name. Any added field
 * must go into both at the same position. isSameCallerId compares all fields without overriding
 * equals, and CREATOR is what the platform uses to rebuild instances.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances are changed through setters. A default-constructed one has group id 0, null number and
 * name, active false and no type.
 */
public final class CallerId implements Parcelable
{
    private int groupdId;

    private CallerIdsManager.CallerIdType calleridType;

    private String number;

    private String name;

    private boolean active;

    /**
     * Returns true only when all five fields match. Number and name count as equal when both are
     * null, and the type is compared by enum identity. Example: the same number, name, group and
     * type but one active and one inactive gives false. other must not be null.
     */
    public boolean isSameCallerId(CallerId other)
    {
        return !(groupdId != other.groupdId ||
                (number == null ? (other.number != null) : !number.equals(other.number)) ||
                        (name == null ? (other.name != null) : !name.equals(other.name)) ||
                                calleridType != other.calleridType || active != other.active);
    }

    public CallerIdsManager.CallerIdType getCalleridType() {
        return calleridType;
    }

    public int getGroupdId() {
        return groupdId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isActive() {
        return active;
    }

    public void setCalleridType(CallerIdsManager.CallerIdType calleridType) {
        this.calleridType = calleridType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setGroupdId(int groupdId) {
        this.groupdId = groupdId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public CallerId() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The active flag becomes true
     * only for the int 1.
     */
    public CallerId(Parcel in) {
        this.groupdId = in.readInt();
        this.number = in.readString();
        this.name = in.readString();
        this.active = (in.readInt() == 1);
        // The type string is matched against each constant's toString(). A string that matches no
        // constant leaves calleridType null.
        String type = in.readString();
        if (type.equals(CallerIdsManager.CallerIdType.ACD.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.ACD;
        } else if (type.equals(CallerIdsManager.CallerIdType.ACD_LIGHT.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.ACD_LIGHT;
        } else if (type.equals(CallerIdsManager.CallerIdType.ANONYMOUS.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.ANONYMOUS;
        } else if (type.equals(CallerIdsManager.CallerIdType.ATTENDANT.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.ATTENDANT;
        } else if (type.equals(CallerIdsManager.CallerIdType.SWITCHBOARD.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.SWITCHBOARD;
        } else if (type.equals(CallerIdsManager.CallerIdType.OFFICE_FIXED.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.OFFICE_FIXED;
        } else if (type.equals(CallerIdsManager.CallerIdType.OFFICE_MOBILE.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.OFFICE_MOBILE;
        } else if (type.equals(CallerIdsManager.CallerIdType.PRIVATE_FIXED.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.PRIVATE_FIXED;
        } else if (type.equals(CallerIdsManager.CallerIdType.PRIVATE_MOBILE.toString())) {
            this.calleridType = CallerIdsManager.CallerIdType.PRIVATE_MOBILE;
        }
    }

    /**
     * The platform uses this to rebuild single CallerId objects and arrays from parcels.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CallerId createFromParcel(Parcel in) {
            return new CallerId(in);
        }

        @Override
        public CallerId[] newArray(int size) {
            return new CallerId[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupdId);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeInt(this.active ? 1 : 0);
        // The type is written with name(), so calleridType must be set before the object is
        // parcelled.
        dest.writeString(this.calleridType.name());
    }

    @Override
    public String toString() {
        return "CallerId{" +
                "groupdId=" + groupdId +
                ", calleridType=" + calleridType +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", active=" + active +
                '}';
    }
}
