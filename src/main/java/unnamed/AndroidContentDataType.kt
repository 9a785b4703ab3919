/*
 * Wraps an Android autofill type integer in an inline value class implementing b.
 */
package unnamed

import androidx.compose.ui.autofill.b
import kotlin.jvm.JvmInline

@ImmutableType
@JvmInline
value class AndroidContentDataType(val androidAutofillType: Int) : b
