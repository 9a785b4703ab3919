package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap

/** A contact with its vCard and avatar, as the details screens and the phone-book sync use it. */
class CombinedContactInfo(
    @JvmField var contactDTO: ContactDTO?,
    vcard: VcardDTO?,
    contactImage: Bitmap?,
) {
    @JvmField var vcardDTO: VcardDTO? = vcard
    @JvmField var bitmap: Bitmap? = contactImage
}
