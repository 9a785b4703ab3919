package com.evrizo.mobile.android.rx.services.configuration.model;

import unnamed.i66;

public class ActivityDTO {
    @i66("id")
    public String id;

    @i66("name")
    public String name;

    /**
     * Named with a trailing underscore because default is a Java keyword.
     */
    @i66("default")
    public boolean default_;

    @i66("available")
    public boolean available;

    @i66("stateName")
    public String stateName;

}
