/*
 * Holds one warning entry for EventError with the same four JSON keys as Field (fieldName, code,
 * description and name) and the same Parcel layout. It declares no getters, so its values surface
 * only through toString or by being parcelled.
 */
package com.evrizo.mobile.android.rx.services.events.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Warning implements Parcelable {

  @SerializedName("fieldName")
  @Expose
  private String fieldName;

  @SerializedName("code")
  @Expose
  private String code;

  @SerializedName("description")
  @Expose
  private String description;

  @SerializedName("name")
  @Expose
  private String name;

  @Override
  public String toString() {
    return new ToStringBuilder(this)
        .append("fieldName", fieldName)
        .append("code", code)
        .append("description", description)
        .append("name", name)
        .toString();
  }

  /**
   * Reads fieldName, code, description and name in the order writeToParcel writes them; readValue
   * returns nulls as nulls.
   */
  public Warning(Parcel in) {
    this.fieldName = ((String) in.readValue((String.class.getClassLoader())));
    this.code = ((String) in.readValue((String.class.getClassLoader())));
    this.description = ((String) in.readValue((String.class.getClassLoader())));
    this.name = ((String) in.readValue((String.class.getClassLoader())));
  }

  public static final Creator<Warning> CREATOR = new Creator<Warning>() {
    @Override
    public Warning createFromParcel(Parcel in) {
      return new Warning(in);
    }

    @Override
    public Warning[] newArray(int size) {
      return new Warning[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor field for field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(fieldName);
    dest.writeValue(code);
    dest.writeValue(description);
    dest.writeValue(name);
  }

  public Warning() {
  }

}
