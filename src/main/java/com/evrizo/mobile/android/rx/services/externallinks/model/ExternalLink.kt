/*
 * Immutable value pairing a link's URL with its identifier string.
 */
package com.evrizo.mobile.android.rx.services.externallinks.model

data class ExternalLink(
    val url:String,
    val linkId:String
) {
}
