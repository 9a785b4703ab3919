/*
 * Gson model of one activity entry. Its JSON key "default" is a Java keyword, so it is mapped to
 * the field default_.
 */
package com.evrizo.mobile.android.rx.services.configuration.model;

import com.google.gson.annotations.SerializedName;

public class ActivityDTO {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("default")
    public boolean default_;

    @SerializedName("available")
    public boolean available;

    @SerializedName("stateName")
    public String stateName;

}
