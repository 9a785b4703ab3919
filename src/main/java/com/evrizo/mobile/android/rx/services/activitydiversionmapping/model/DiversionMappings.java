package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.i66;

public class DiversionMappings {

    /**
     * Starts empty, so reads need no null check when nothing is assigned.
     */
    @i66("diversion-mapping")
    public List<DiversionMapping> diversionMappingList = new ArrayList<>();

}
