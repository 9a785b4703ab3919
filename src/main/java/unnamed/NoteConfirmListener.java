/*
 * On the dialog's confirm button, reads the trimmed note and acts only if it differs from the
 * contact's current note. It then shows the note in the panel's note field, shows the progress bar
 * and sends a presence update for the contact. The answer goes to a callback bound to the screen's
 * view model.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** OK in the note dialog of the contact's presence panel sends the typed note. */
public final class NoteConfirmListener implements DialogInterface.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final EditText editText;
    public final int kind;

    public NoteConfirmListener(DetailsFragmentRx fragment, EditText editText, int kind) {
        this.fragment = fragment;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null Editable becomes an empty note. Trimming makes "  busy " and "busy" the same
        // note.
        String note = editText.getText() != null ? editText.getText().toString().trim() : "";
        // When the note is unchanged, this returns before the field, progress bar or request are
        // touched.
        if (note.equals(fragment.presenceNote)) return;
        fragment.noteTextField.setText(note);
        String contactId = fragment.viewModel.getContactId();
        PresenceRequestManager manager = PresenceRequestManager.getInstance();
        fragment.activityProgressBar.setVisibility(View.VISIBLE);
        // The URI and the body use the same contact id, and every body argument but the note is
        // null.
        manager.sendPresenceUpdate(manager.buildPresenceUri(contactId).toString(), contactId,
                manager.buildPresenceBody(null, null, note, null, null), new PresenceUpdateCallback(fragment.viewModel, 7));
    }
}
