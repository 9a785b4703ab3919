// Stand-in for the chat SDK's string extensions: only what the app calls.
package org.gallarel.android.sdk.api.extensions

/** Appends [text] on a new line (no line break before the first text). */
fun StringBuilder.appendNl(text: String?): StringBuilder {
    if (isNotEmpty()) append('\n')
    return append(text)
}
