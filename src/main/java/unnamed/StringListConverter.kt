package unnamed

import org.json.JSONArray

/** Stores a list of strings in one TEXT column as a JSON array; null stays null. */
object StringListConverter {
    @JvmStatic
    fun fromList(list: List<String>?): String? = list?.let { JSONArray(it).toString() }

    @JvmStatic
    fun toList(text: String?): List<String>? = text?.let { json ->
        val array = JSONArray(json)
        List(array.length()) { array.getString(it) }
    }
}
