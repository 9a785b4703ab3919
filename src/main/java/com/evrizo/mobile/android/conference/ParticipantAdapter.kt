package com.evrizo.mobile.android.conference

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.logging.AppLogger
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Suggestions for the participants input: the contacts the back end's contact search finds for the typed name.
 * A contact is offered by its address (its id when it has none); the user's own contact only with [includeSelf].
 */
class ParticipantAdapter(context: Context, private val includeSelf: Boolean) :
    ArrayAdapter<Participant>(context, android.R.layout.simple_dropdown_item_1line) {

    private var query = ""

    // The search answers later: the list changes when the reply to the latest query arrives.
    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults()

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            val asked = constraint?.toString()?.trim().orEmpty()
            query = asked
            if (asked.isEmpty()) return clear()
            MainScope().launch {
                val found = try {
                    ContactInfoManager.searchContacts(asked).contact
                } catch (e: Exception) {
                    AppLogger.debug("ParticipantAdapter", "search failed: $e")
                    return@launch
                }
                if (asked != query) return@launch
                setNotifyOnChange(false)
                clear()
                addAll(found.mapNotNull { contact ->
                    val id = contact.address ?: contact.id ?: return@mapNotNull null
                    if (!includeSelf && id == AuthConfig.userAddress()) return@mapNotNull null
                    Participant(id, contact.displayName ?: listOfNotNull(contact.firstname, contact.lastname).joinToString(" "))
                })
                notifyDataSetChanged()
            }
        }

        override fun convertResultToString(resultValue: Any?): CharSequence = resultValue.toString()
    }

    override fun getFilter(): Filter = filter
}
