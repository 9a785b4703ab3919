package com.evrizo.mobile.android.rx.services.events.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import unnamed.gc2;
import unnamed.i66;

/**
 * A warning with the same four strings and parcel order as Field, but a separate type.
 */
public class Warning implements Parcelable {

  @i66("fieldName")
  @gc2
  private String fieldName;

  @i66("code")
  @gc2
  private String code;

  @i66("description")
  @gc2
  private String description;

  @i66("name")
  @gc2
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
   * The read order must match writeToParcel: fieldName, code, description, name.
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

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue allows null for each string.
    dest.writeValue(fieldName);
    dest.writeValue(code);
    dest.writeValue(description);
    dest.writeValue(name);
  }

  public Warning() {
  }

}
