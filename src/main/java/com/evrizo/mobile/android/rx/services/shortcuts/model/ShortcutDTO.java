/*
 * Describes one presence shortcut, an activity with an availability, a duration and an optional
 * call diversion, read by Gson from JSON and passed between components as a Parcelable. Some
 * values are kept in raw form and turned into enums when read: availability as a boolean, the
 * duration type as a string, and the diversion as a flag plus a number. viewType and diversionMode
 * have no Gson annotations and are not written to the Parcel, so a parcelled copy comes back with
 * the Shortcut view type and a null diversionMode.
 */
package com.evrizo.mobile.android.rx.services.shortcuts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShortcutDTO implements Parcelable {

  @SerializedName("id")
  @Expose
  String id;

  @SerializedName("name")
  @Expose
  String name;

  @SerializedName("activityId")
  @Expose
  String activityId;

  @SerializedName("available")
  @Expose
  boolean available;

  @SerializedName("durationType")
  @Expose
  String durationType;

  @SerializedName("durationMinutes")
  @Expose
  long durationMinutes;

  @SerializedName("order")
  @Expose
  int order;

  @SerializedName("imageId")
  @Expose
  String imageId;

  @SerializedName("diversionPhoneNumber")
  @Expose
  String diversionPhoneNumber;

  @SerializedName("applyDiversionNumber")
  @Expose
  boolean applyDiversionNumber;

  ShortcutActivityDiversionMode diversionMode;

  private PresenceListViewType viewType = PresenceListViewType.Shortcut;


  public void setViewType(PresenceListViewType displayType) {
    this.viewType = displayType;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  /**
   * Reads in the exact order of writeToParcel; booleans travel as a byte, where any non-zero value
   * means true.
   */
  public ShortcutDTO(Parcel in) {
    id = in.readString();
    name = in.readString();
    activityId = in.readString();
    available = in.readByte() != 0;
    durationType = in.readString();
    durationMinutes = in.readLong();
    order = in.readInt();
    imageId = in.readString();
    diversionPhoneNumber = in.readString();
    applyDiversionNumber = in.readByte() != 0;
  }

  public String getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public PresenceListViewType getViewType() {
    return viewType;
  }

  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  public String getActivityId() {
    return activityId;
  }

  /**
   * Any value but Available, null included, stores false.
   */
  public void setAvailability(ShortcutAvailability availability) {
    if (availability == ShortcutAvailability.Available) {
      this.available = true;
    } else {
      available = false;
    }
  }

  /**
   * The stored boolean maps to only two values, so false always reads back as DoNotDisturb.
   */
  public ShortcutAvailability getAvailability() {
    if (available) {
      return ShortcutAvailability.Available;
    } else {
      return ShortcutAvailability.DoNotDisturb;
    }
  }

  public void setDiversionPhoneNumber(String number) {
    diversionPhoneNumber = number;
  }

  /**
   * The result comes from applyDiversionNumber and the number, not from the diversionMode field. A
   * true flag with a number of "" or null gives ClearDiversion, a true flag with any text gives
   * SetDiversion, and a false flag gives DoNotChangeDiversion whatever the number.
   */
  public ShortcutActivityDiversionMode getDiversionMode() {
    if (applyDiversionNumber) {
      if (TextUtils.isEmpty(diversionPhoneNumber)) {
        return ShortcutActivityDiversionMode.ClearDiversion;
      }
      return ShortcutActivityDiversionMode.SetDiversion;
    }
    return ShortcutActivityDiversionMode.DoNotChangeDiversion;
  }

  /**
   * Only the flag is persisted, and both ClearDiversion and SetDiversion set it. Which of the two
   * getDiversionMode reports therefore depends on diversionPhoneNumber; for example,
   * ClearDiversion with a non-empty number reads back as SetDiversion. A null mode throws
   * NullPointerException at the switch.
   */
  public void setDiversionMode(ShortcutActivityDiversionMode ShortcutActivityDiversionMode) {
    diversionMode = ShortcutActivityDiversionMode;

    switch (ShortcutActivityDiversionMode) {
      case ClearDiversion:
      case SetDiversion: {
        applyDiversionNumber = true;
      }
      break;

      case DoNotChangeDiversion: {
        applyDiversionNumber = false;
      }
      break;
    }
  }

  public String getDiversionPhoneNumber() {
    return diversionPhoneNumber;
  }

  public void setDurationMinutes(long durationMinutes) {
    this.durationMinutes = durationMinutes;
  }

  public static final Creator<ShortcutDTO> CREATOR = new Creator<ShortcutDTO>() {
    @Override
    public ShortcutDTO createFromParcel(Parcel in) {
      return new ShortcutDTO(in);
    }

    @Override
    public ShortcutDTO[] newArray(int size) {
      return new ShortcutDTO[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  public void setDurationType(DurationType durationType) {
    this.durationType = durationType.toString();
  }

  /**
   * Recognizes only the three wire strings; null or any other text falls back to NoEndTime.
   */
  public DurationType getDurationType() {

    if ("MINUTES".equals(durationType)) {
      return DurationType.Minutes;
    }

    if ("UNTIL_NEXT_WORKING_DAY".equals(durationType)) {
      return DurationType.UntilNextWorkingDay;
    }

    if ("NO_END_TIME".equals(durationType)) {
      return DurationType.NoEndTime;
    }

    return DurationType.NoEndTime;
  }

  public long getDurationMinutes() {
    return durationMinutes;
  }

  public int getOrder() {
    return order;
  }

  public String getImageId() {
    return imageId;
  }

  @Override
  public String toString() {
    return "ShortcutImpl{" +
        "id='" + id + '\'' +
        ", name='" + name + '\'' +
        ", activityId=" + activityId +
        ", duration=" + durationType +
        ", order='" + order + '\'' +
        ", imageId='" + imageId + '\'' +
        ", durationMinutes='" + durationMinutes + '\'' +
        ", availability=" + available +
        ", activityDiversionMode=" +
        ", diversionNumber=" + diversionPhoneNumber +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(activityId);
    dest.writeByte((byte) (available ? 1 : 0));
    dest.writeString(durationType);
    dest.writeLong(durationMinutes);
    dest.writeInt(order);
    dest.writeString(imageId);
    dest.writeString(diversionPhoneNumber);
    dest.writeByte((byte) (applyDiversionNumber ? 1 : 0));
  }

  /**
   * Gives every new instance a random UUID id. Gson uses this no-arg constructor when it builds
   * objects, so JSON without an id still yields a unique one, while an id present in the JSON
   * overwrites it.
   */
  public ShortcutDTO() {
    id = UUID.randomUUID().toString();
  }
}
