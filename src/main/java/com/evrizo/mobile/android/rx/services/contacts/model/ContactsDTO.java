package com.evrizo.mobile.android.rx.services.contacts.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Array of contacts together with a query
 */
public class ContactsDTO {

    /**
     * The key names in these annotations are exact strings and must not be changed without
     * matching the source data.
     */
    @SerializedName("contact")
    private List<ContactDTO> contact = new ArrayList<>();

    @SerializedName("query")
    private String query;

    /**
    *
    * @return
    * The contact
    */
    public final List<ContactDTO> getContact() {
        // Returns the held list itself, so caller changes show up here; the list starts empty, not
        // null.
        return contact;
    }

    /**
    *
    * @return
    * The query
    */
    public final String getQuery() {
        return query;
    }

    /**
    *
    * @param contact
    * The contact
    */
    public final void setContact(ArrayList contact) {
        // Stores the given list as is; passing null makes getContact return null.
        this.contact = contact;
    }

    /**
    *
    * @param query
    * The query
    */
    public final void setQuery(String query) {
        this.query = query;
    }

}
