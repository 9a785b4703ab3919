// Stand-in for the chat SDK (not served): push rule actions and their JSON form.
package org.gallarel.android.sdk.api.session.pushrules

sealed class Action {
    object Notify : Action()
    data class Highlight(val highlight: Boolean) : Action()
    data class Sound(val sound: String = "default") : Action()

    /** The value kept in a rule's actions list, as the homeserver stores it. */
    internal fun toJson(): Any = when (this) {
        Notify -> "notify"
        is Highlight -> mapOf("set_tweak" to "highlight", "value" to highlight)
        is Sound -> mapOf("set_tweak" to "sound", "value" to sound)
    }
}
