package unnamed

import android.net.Uri
import android.os.Bundle
import androidx.core.os.BundleCompat
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

/**
 * The contact-details screen's arguments, under the keys ContactDetailArgs puts them: the contact's entry
 * id, the contact, its stored picture and its name.
 */
class DetailsFragmentRxArgs(
    @JvmField val contactId: String?,
    @JvmField val contact: ContactDTO?,
    @JvmField val profilePictureUri: Uri?,
    @JvmField val name: String?,
) {
    companion object {
        fun fromBundle(bundle: Bundle) = DetailsFragmentRxArgs(
            bundle.getString("contactId"),
            BundleCompat.getParcelable(bundle, "contact", ContactDTO::class.java),
            BundleCompat.getParcelable(bundle, "profilePictureUri", Uri::class.java),
            bundle.getString("name"),
        )
    }
}
