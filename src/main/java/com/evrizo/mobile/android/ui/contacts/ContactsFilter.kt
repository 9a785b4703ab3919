/*
 * Defines contact filters, each paired with a string resource for its title.
 */
package com.evrizo.mobile.android.ui.contacts

import com.evrizo.mobile.android.evrizo.R

enum class ContactsFilter(val titleResId: Int) {
    ALL(R.string.filter_all),
    FAVORITES(R.string.favorites);
}
