package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** Shows the clear button of the note field while the field holds text. */
class NoteTextWatcher(private val clearButton: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        clearButton.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
