package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap

/** A contact with its vCard and avatar, as the details screens show it. */
class CombinedContactInfo(
    @JvmField var contactDTO: ContactDTO?,
    @JvmField var vcard: VcardDTO?,
    @JvmField var contactImage: Bitmap?,
)
