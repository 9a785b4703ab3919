/*
 * Compose body of the profile item editor. The field edits local state seeded from currentValue.
 * OK routes the text to PersonalPresenceManager for a note, or to DirectoryManager for any other
 * field, where failures are reported with an alert. Either button closes the dialog fragment.
 */
package unnamed

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ui.fragments.EditProfileItemDialogFragment
import com.evrizo.mobile.android.ui.theme.EvrizoTheme

/**
 * The edit dialog of one profile item: its label, a field holding the current value, cancel and OK.
 * OK on the presence note sends the new note with the own presence, on a directory field its new value.
 */
@Composable
fun ProfileItemContent(itemId: String, label: String, currentValue: String, dialogFragment: EditProfileItemDialogFragment) {
    // remember has no key, so the text is seeded once and survives recomposition even if
    // currentValue later changes.
    var value by remember { mutableStateOf(currentValue) }
    // EvrizoTheme wraps the content so Material3 colors and typography come from the app theme.
    EvrizoTheme {
        Surface {
            Column(Modifier.padding(16.dp)) {
                Text(label, style = MaterialTheme.typography.titleMedium)
                OutlinedTextField(value, { value = it }, Modifier.fillMaxWidth().padding(vertical = 8.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton({ dialogFragment.dismiss() }) { Text(stringResource(R.string.button_cancel)) }
                    TextButton({
                        // A note is sent even when unchanged; the intent carries only set_note.
                        if (dialogFragment.isNote) {
                            PersonalPresenceManager.getInstance().updatePresence(Intent().putExtra("set_note", value))
                        } else if (value != currentValue) {
                            // Taken before the request because the callback may run after the
                            // dismiss below, when requireContext would throw.
                            val resolver = dialogFragment.requireContext().contentResolver
                            DirectoryManager.getInstance().updateField(itemId, value, object : DirectoryCallback {
                                // The own entry changed: the profile screen reloads it.
                                override fun onResult(entries: ArrayList<DirectoryEntry>) = resolver.notifyChange(ContactsProvider.CONTENT_URI, null)

                                // A failure only shows the alert by resource id; nothing is
                                // retried.
                                override fun onError(error: String) {
                                    EvrizoAlertsManager.getInstance().showAlertById(R.string.failed_to_update_directory_information, 0)
                                }
                            })
                        }
                        // Dismissal does not wait for the directory request.
                        dialogFragment.dismiss()
                    }) { Text(stringResource(R.string.button_ok)) }
                }
            }
        }
    }
}
