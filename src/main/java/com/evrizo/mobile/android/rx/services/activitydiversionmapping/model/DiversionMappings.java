/*
 * Gson wrapper for the list under the JSON key "diversion-mapping"; the list starts empty rather
 * than null.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DiversionMappings {

    @SerializedName("diversion-mapping")
    public List<DiversionMapping> diversionMappingList = new ArrayList<>();

}
