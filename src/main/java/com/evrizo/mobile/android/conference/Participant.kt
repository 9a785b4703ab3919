package com.evrizo.mobile.android.conference

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A participant to add to a collaboration: the contact's id (an address for an external) and the name shown. */
@Parcelize
class Participant(var id: String? = null, var firstName: String? = null) : Parcelable {
    /** The name the suggestions list and the input show. */
    override fun toString(): String = firstName ?: id ?: ""
}
