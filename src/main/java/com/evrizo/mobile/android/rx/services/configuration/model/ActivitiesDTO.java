package com.evrizo.mobile.android.rx.services.configuration.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.i66;

/**
 * Starts empty, so reads need no null check when nothing is assigned.
 */
public class ActivitiesDTO {
    @i66("activity")
    public List<ActivityDTO> activityDTOList = new ArrayList<>();
}
