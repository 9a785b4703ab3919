/*
 * Lists contact sources with their lowercase strings. Gson maps the four annotated constants by
 * those strings and LOCAL by its constant name.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import com.google.gson.annotations.SerializedName

enum class ContactType(val value: String) {
    @SerializedName("directory")
    DIRECTORY("directory"),

    @SerializedName("external")
    EXTERNAL("external"),

    @SerializedName("number")
    NUMBER("number"),

    @SerializedName("exchange")
    EXCHANGE("exchange"),

    LOCAL("local");

    companion object {
        /**
         * Matches value while ignoring case, so "Local" gives LOCAL, and a null or unknown string
         * gives null.
         */
        fun fromValue(value: String?): ContactType? {
            return ContactType.entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
