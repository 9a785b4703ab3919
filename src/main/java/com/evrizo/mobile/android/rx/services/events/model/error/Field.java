/*
 * Holds one field-level error entry (fieldName, code, description and name) as read by Gson from
 * JSON and copied across Parcels; only code and description have getters. EventError keeps a list
 * of these under its field key.
 */
package com.evrizo.mobile.android.rx.services.events.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Field implements Parcelable {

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
     * Reads the four strings in exactly the order writeToParcel writes them. readValue pairs with
     * writeValue, which tags each value, so a null string comes back as null.
     */
    public Field(Parcel in) {
        this.fieldName = ((String) in.readValue((String.class.getClassLoader())));
        this.code = ((String) in.readValue((String.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order (fieldName, code, description, name) is the contract with the Parcel constructor;
     * a new field must be appended in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fieldName);
        dest.writeValue(code);
        dest.writeValue(description);
        dest.writeValue(name);
    }

    public Field() {
    }

}
