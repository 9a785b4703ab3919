package unnamed

import android.view.View
import android.widget.EditText

/** The clear button of a text field: empties [input]. */
class ClearButtonListener(private val input: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        input.setText("")
    }
}
