package com.evrizo.mobile.android

import android.net.Uri

/** Back-end addresses not tied to the user's own resources. */
object ApiUris {
    /** {api}/admin/contacts: the contacts an administrator keeps for everyone. */
    @JvmStatic
    fun adminContactsUri(): Uri? = AuthConfig.getApiUri()?.buildUpon()?.appendPath("admin")?.appendPath("contacts")?.build()
}
