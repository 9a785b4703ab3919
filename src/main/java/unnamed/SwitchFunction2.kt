/*
 * Packs several unrelated one-argument functions into one class, with id choosing the branch on
 * every call. Most branches cast the argument and then unwrap, wrap or rebuild a value. Ids 3 and
 * 4 rebuild a TextShadow and a text style from positional lists of encoded entries. In those
 * lists, a color is false for unspecified or an Int ARGB value, and optional parts use false or
 * null for absent. A required part that is null ends in a NullPointerException from !!.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper

/**
 * id never changes after construction; any id outside 0 to 6 takes the Float branch.
 */
class SwitchFunction2(val id: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (id) {
            0 -> {
                // Only the cast matters; the argument is otherwise unused and Unit is returned.
                arg as androidx.compose.ui.layout.p.a?
                return Unit
            }
            1 -> {
                arg as Context
                // Unwraps one level only; a Context that is not a ContextWrapper gives null.
                return if (arg is ContextWrapper) arg.baseContext else null
            }
            2 -> {
                arg as SavedEntry
                return EntryValue.create(arg.value)
            }
            // Expects [color, offset, blur radius]. For example, [false, savedOffset, 4f] yields a
            // shadow with an unspecified color and a blur of 4.
            3 -> {
                arg as List<*>
                val colorEntry = arg[0]
                val color = if (colorEntry != null) {
                    if (colorEntry == false) {
                        PackedColor(PackedColor.UNSPECIFIED)
                    } else {
                        PackedColor(ColorConversions.fromArgb(colorEntry as Int))
                    }
                } else {
                    null
                }
                val colorValue = color!!.value
                // The offset entry must restore to a PackedOffset, or the cast fails.
                val offsetEntry = arg[1]
                val offset = if (offsetEntry != null) {
                    androidx.compose.ui.text.l.x.restore.invoke(offsetEntry) as PackedOffset
                } else {
                    null
                }
                val offsetValue = offset!!.value
                // A null blur radius throws from !!, just as a null color or offset does.
                val blurRadius = arg[2] as Float?
                return TextShadow(colorValue, offsetValue, blurRadius!!)
            }
            // Expects at least 14 entries: color, font size, weight, style, synthesis, an unread
            // index 5, feature settings, letter spacing, baseline shift, transform, locales,
            // background, decoration and shadow. A shorter list throws IndexOutOfBoundsException.
            4 -> {
                arg as List<*>
                val colorEntry = arg[0]
                val color = if (colorEntry != null) {
                    if (colorEntry == false) {
                        PackedColor(PackedColor.UNSPECIFIED)
                    } else {
                        PackedColor(ColorConversions.fromArgb(colorEntry as Int))
                    }
                } else {
                    null
                }
                val colorValue = color!!.value
                val fontSizeEntry = arg[1]
                val textUnitRestore = androidx.compose.ui.text.l.v.restore
                // Font size and letter spacing share this one restore function, and both are
                // required.
                val fontSize = if (fontSizeEntry != null) textUnitRestore.invoke(fontSizeEntry) as PackedTextUnit else null
                val fontSizeValue = fontSize!!.value
                val fontWeightEntry = arg[2]
                // false and null both leave the weight absent, as they do for the other optional
                // entries below.
                val fontWeight = if (fontWeightEntry == false || fontWeightEntry == null) null
                else (androidx.compose.ui.text.l.m.restore as (Any) -> Any?).invoke(fontWeightEntry) as WeightSpec
                val fontStyleEntry = arg[3]
                val fontStyle = if (fontStyleEntry == false || fontStyleEntry == null) null
                else (androidx.compose.ui.text.l.t.restore as (Any) -> Any?).invoke(fontStyleEntry) as FontStyleSpec
                val fontSynthesisEntry = arg[4]
                val fontSynthesis = if (fontSynthesisEntry == false || fontSynthesisEntry == null) null
                else (androidx.compose.ui.text.l.u.restore as (Any) -> Any?).invoke(fontSynthesisEntry) as SynthesisSpec
                // Read as a plain string with no restore step; null is allowed.
                val fontFeatureSettings = arg[6] as String?
                val letterSpacingEntry = arg[7]
                val letterSpacing = if (letterSpacingEntry != null) textUnitRestore.invoke(letterSpacingEntry) as PackedTextUnit else null
                val letterSpacingValue = letterSpacing!!.value
                val baselineShiftEntry = arg[8]
                val baselineShift = if (baselineShiftEntry == false || baselineShiftEntry == null) null
                else (androidx.compose.ui.text.l.n.restore as (Any) -> Any?).invoke(baselineShiftEntry) as ShiftSpec
                val transformEntry = arg[9]
                val transform = if (transformEntry == false || transformEntry == null) null
                else (androidx.compose.ui.text.l.k.restore as (Any) -> Any?).invoke(transformEntry) as GeometricTransform
                val localeEntry = arg[10]
                val locales = if (localeEntry == false || localeEntry == null) null
                else (androidx.compose.ui.text.l.y.restore as (Any) -> Any?).invoke(localeEntry) as LocaleSpecList
                val backgroundEntry = arg[11]
                val background = if (backgroundEntry != null) {
                    if (backgroundEntry == false) {
                        PackedColor(PackedColor.UNSPECIFIED)
                    } else {
                        PackedColor(ColorConversions.fromArgb(backgroundEntry as Int))
                    }
                } else {
                    null
                }
                // Background uses the same encoding as the color at index 0 and is also required.
                val backgroundValue = background!!.value
                val decorationEntry = arg[12]
                val decoration = if (decorationEntry == false || decorationEntry == null) null
                else (androidx.compose.ui.text.l.j.restore as (Any) -> Any?).invoke(decorationEntry) as DecorationSpec
                val shadowEntry = arg[13]
                val shadow = if (shadowEntry == false || shadowEntry == null) null
                else (androidx.compose.ui.text.l.o.restore as (Any) -> Any?).invoke(shadowEntry) as TextShadow
                // Arguments follow the list order, and the sixth is always null, matching the
                // unread index 5.
                return androidx.compose.ui.text.m(
                    colorValue,
                    fontSizeValue,
                    fontWeight,
                    fontStyle,
                    fontSynthesis,
                    null,
                    fontFeatureSettings,
                    letterSpacingValue,
                    baselineShift,
                    transform,
                    locales,
                    backgroundValue,
                    decoration,
                    shadow
                )
            }
            5 -> {
                arg as Iterable<*>
                // A new iterator is returned on each call.
                return arg.iterator()
            }
            // A GroupNodeElement throws NullPointerException; any other NodeElement gives true.
            6 -> {
                if ((arg as NodeElement) is GroupNodeElement) {
                    throw NullPointerException()
                }
                return true
            }
            else -> {
                // A non-Float argument, null included, fails the cast.
                return FloatHolder(arg as Float)
            }
        }
    }
}
