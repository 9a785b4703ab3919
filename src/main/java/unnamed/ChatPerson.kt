package unnamed

import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

/** A participant as chat notifications and shortcuts show it; key identifies it across updates. */
class ChatPerson {
    var name: CharSequence? = null
    var icon: IconCompat? = null
    var uri: String? = null
    var key: String? = null
    var isBot: Boolean = false
    var isImportant: Boolean = false

    fun toPerson(): Person = Person.Builder()
        .setName(name)
        .setIcon(icon)
        .setUri(uri)
        .setKey(key)
        .setBot(isBot)
        .setImportant(isImportant)
        .build()
}
