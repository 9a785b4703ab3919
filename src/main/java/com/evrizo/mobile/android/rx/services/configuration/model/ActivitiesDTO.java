/*
 * Gson wrapper for the list under the JSON key "activity"; the list starts empty rather than null.
 */
package com.evrizo.mobile.android.rx.services.configuration.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ActivitiesDTO {
    @SerializedName("activity")
    public List<ActivityDTO> activityDTOList = new ArrayList<>();
}
