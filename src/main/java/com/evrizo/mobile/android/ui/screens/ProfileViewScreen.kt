/*
 * Shows the own profile from one ContactInfoWithImage, or a spinner while it is null. Company,
 * department, email, preferred number and each typed phone number are plain text. The presence
 * note and each keyed directory field become EditableRow entries, whose taps call onEditItem with
 * an id, the label, the current value and whether the row is the note. The note uses the id
 * "note", and each field uses its own key.
 */
package com.evrizo.mobile.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage

/**
 * The user's own profile: photo, name and contact details, then the presence note and the directory
 * fields, whose rows open their editor through [onEditItem] (item id, label, value, is the note); a
 * spinner until the first load.
 */
@Composable
fun ProfileViewScreen(profileNew: ContactInfoWithImage?, onEditItem: (String, String, String, Boolean) -> Any? = { _, _, _, _ -> }) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // return@Surface leaves only the Surface's content lambda, so nothing below is composed
        // until a profile arrives.
        if (profileNew == null) {
            CircularProgressIndicator(modifier = Modifier.padding(32.dp))
            return@Surface
        }
        val contact = profileNew.contactDTO
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            profileNew.bitmap?.let {
                Image(it.asImageBitmap(), contentDescription = null, modifier = Modifier.size(96.dp).clip(CircleShape))
            }
            // displayName wins; otherwise the non-null first and last names are joined by a space.
            // For example, "Ann" and null give "Ann", and two nulls give an empty name.
            val name = contact.displayName ?: listOfNotNull(contact.firstname, contact.lastname).joinToString(" ")
            Text(name, style = MaterialTheme.typography.headlineSmall)
            // Null entries are dropped first and blank ones after. Phone entries without a number
            // are skipped, and the rest read "type: number".
            listOfNotNull(contact.company, contact.department, contact.email, contact.preferredNumber)
                .plus(contact.phonenumbers.orEmpty().mapNotNull { e -> e.number?.let { "${e.type}: $it" } })
                .filter { it.isNotBlank() }
                .forEach { Text(it, modifier = Modifier.padding(top = 4.dp)) }
            // The note row appears whenever presence exists, even with an empty note, so a note
            // can be added.
            contact.presence?.let { presence ->
                val label = stringResource(R.string.detail_note_tile)
                EditableRow(label, presence.note.orEmpty()) { onEditItem("note", label, presence.note.orEmpty(), true) }
            }
            contact.fields?.items.orEmpty().forEach { field ->
                val key = field.key ?: return@forEach
                val label = field.label ?: key
                EditableRow(label, field.value.orEmpty()) { onEditItem(key, label, field.value.orEmpty(), false) }
            }
        }
    }
}

/** A labelled value that opens its editor on a tap. */
@Composable
private fun EditableRow(label: String, value: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Text(value)
    }
}
