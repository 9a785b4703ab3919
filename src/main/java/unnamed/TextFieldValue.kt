/*
 * Immutable editor state of annotated text, a selection and an optional composition, with both
 * ranges clamped into the text's length at construction; equality and hashing cover all three
 * fields.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.coerceIn

class TextFieldValue(
    val text: AnnotatedString,
    selection: TextRange,
    composition: TextRange? = null,
) {

    // Both ranges are kept within the bounds of the text
    val selection: TextRange = selection.coerceIn(0, text.text.length)

    /**
     * A null composition stays null rather than becoming an empty range.
     */
    val composition: TextRange? = composition?.let { it.coerceIn(0, text.text.length) }

    constructor(text: String = "", selection: TextRange = TextRange.Zero) :
        this(AnnotatedString(text), selection, null)

    /**
     * copy reruns the constructor, so kept ranges are clamped again against new text: selection
     * 2..5 with text "abc" becomes 2..3.
     */
    fun copy(text: AnnotatedString = this.text, selection: TextRange = this.selection,
             composition: TextRange? = this.composition): TextFieldValue {
        return TextFieldValue(text, selection, composition)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TextFieldValue) {
            return false
        }

        val selection = other.selection
        return this.selection == selection &&
            this.composition == other.composition &&
            this.text == other.text
    }

    override fun hashCode(): Int {
        return (text.hashCode() * 31 + selection.hashCode()) * 31 + (composition?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TextFieldValue(text='" + text + "', selection=" + selection + ", composition=" + composition + ")"
    }
}
