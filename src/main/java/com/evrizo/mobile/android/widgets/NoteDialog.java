/*
 * Lets the user edit a presence note in a dialog shown over an untitled activity. onCreateDialog
 * queries ContactsProvider, looks for the row whose "type" column is "4" and fills the text field
 * from that row's "data1" column. On OK it repeats that lookup on the same cursor, and when the
 * text differs from the stored note it sends the new note to PersonalPresenceService through a
 * foreground-service start. OK, Cancel and cancelling the dialog all finish the activity; in power
 * save mode OK finishes it after a delay.
 */
package com.evrizo.mobile.android.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.PersonalPresenceService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.BaseActivity;

import unnamed.ClearButtonListener;
import unnamed.FinishRunnable;
import unnamed.NoteTextWatcher;

public class NoteDialog extends BaseActivity {

    public static final int DEFAULT_ID = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before any content is set, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog id 3 is the only one onCreateDialog builds.
        showDialog(3);
    }

    @Override
    public final Dialog onCreateDialog(int dialogId) {
        if (dialogId != 3) {
            // Any other id gets no dialog.
            return null;
        }
        Uri uri = ContactsProvider.CONTENT_URI;
        final Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // The cursor is kept open for the activity's lifetime because the OK listener reads it
        // again later.
        startManagingCursor(cursor);

        /* build dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String tile = getResources().getString(R.string.presence_note_tile);
        builder.setTitle(tile);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.edittext_with_clear_button, null);
        final ImageView clearButton = (ImageView) layout.findViewById(R.id.clearButtonImageView);
        final EditText input = (EditText) layout.findViewById(R.id.NoteEditText);

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Move to the row of type 4, which holds the note
        cursor.moveToPosition(-1);
        String noteString = null;
        // The loop stops on the first row of type "4". With rows typed "1","4" it stops on the
        // second row; with "1","2" it ends after the last row, so the check below leaves the note
        // null.
        while (cursor.moveToNext()) {
            String value = CursorUtils.getColumnValue(cursor, "type");
            if (Integer.toString(4).equals(value)) {
                break;
            }
        }
        // The note is read only when the data1 column exists and a row of type 4 was found;
        // otherwise the field starts empty.
        if (cursor.getColumnIndex("data1") != -1 &&
                !cursor.isAfterLast()) {
            noteString = CursorUtils.getColumnValue(cursor, "data1");
        }
        clearButton.setOnClickListener(new ClearButtonListener(input));
        if (noteString != null) {
            input.setText(noteString);
            // Puts the caret at the end of the prefilled note.
            input.setSelection(noteString.length());
        }
        // The watcher is added after the prefill, so setting the initial text does not notify it.
        input.addTextChangedListener(new NoteTextWatcher(clearButton));
        builder.setView(layout);

        /* listeners */
        DialogInterface.OnClickListener okListener
                = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int defaultId = DEFAULT_ID;
                // The scan restarts from the first row instead of relying on the earlier cursor
                // position.
                cursor.moveToPosition(-1);
                String note = null;
                while (cursor.moveToNext()) {
                    String value = CursorUtils.getColumnValue(cursor, "type");
                    if (Integer.toString(4).equals(value)) {
                        break;
                    }
                }
                if (cursor.getColumnIndex("data1") != -1 &&
                        !cursor.isAfterLast()) {
                    note = CursorUtils.getColumnValue(cursor, "data1");
                }
                String currentNote = input.getText().toString();
                // With a stored note "Busy" and the text "Busy", nothing is sent. With no stored
                // note, the text is always sent, even when it is empty.
                if (note == null || !note.equals(currentNote)) {
                    Intent intent = new Intent(NoteDialog.this, PersonalPresenceService.class);
                    intent.setAction("com.evrizo.mobile.android.widgets.setpresence");
                    intent.putExtra("set_note", currentNote);
                    startForegroundService(intent);
                }
                String cursorName = CursorUtils.NAME;
                // In power save mode the dialog is finished with a delay
                PowerManager powerManager = (PowerManager) EvrizoApplication.appHelper.getInstance().getSystemService("power");
                // In power save mode the activity is finished after 700 ms by FinishRunnable, and
                // the return skips the immediate finish below.
                if (powerManager.isPowerSaveMode()) {
                    EvrizoApplication.appHelper.runOnMainThreadDelayed(new FinishRunnable(NoteDialog.this, 2), 700);
                    return;
                }

                NoteDialog.this.finish();
            }
        };
        DialogInterface.OnClickListener cancelListener
                = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel finishes the activity so it does not stay open behind a closed dialog.
                NoteDialog.this.finish();
            }
        };

        DialogInterface.OnCancelListener cancelListener1 = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or a tap outside the dialog cancels it and finishes the activity in the
                // same way.
                NoteDialog.this.finish();
            }
        };
        builder.setPositiveButton(getString(R.string.button_ok), okListener);
        builder.setNegativeButton(getString(R.string.button_cancel), cancelListener);
        builder.setOnCancelListener(cancelListener1);

        // The built dialog is returned to showDialog, which shows it and manages it with the
        // activity.
        return builder.create();
    }
}
