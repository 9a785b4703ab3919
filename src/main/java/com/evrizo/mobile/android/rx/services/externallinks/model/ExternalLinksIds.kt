/*
 * Value type wrapping a mutable java.util.ArrayList of link identifier strings.
 */
package com.evrizo.mobile.android.rx.services.externallinks.model

import java.util.ArrayList

data class ExternalLinksIds(
    val linkIds: ArrayList<String>
) {
}
