/*
 * Converts between the back end's presence JSON and PresenceEvent objects, and
 * FuturePresenceManager.fetchEvents passes each response body through parse. The object keeps no
 * state between calls.
 */
package com.evrizo.mobile.android.presence

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the back end's scheduled presences: {"presence": [{"presenceId", "name", "source", "activity", "role",
 * "note", "dt-start", "dt-end", "timeZone", "recurrence": {"frequency", "until", "byDays"}}], ...} (a bare
 * array too, as the month cache holds it); writes one event in that form.
 */
object PresenceEventParser {
    @JvmStatic
    fun parse(json: String?): ArrayList<PresenceEvent> {
        val events = ArrayList<PresenceEvent>()
        // Null, empty or blank text gives an empty list, while text that is not JSON makes the
        // JSONArray or JSONObject constructor throw JSONException.
        val text = json?.trim().orEmpty()
        if (text.isEmpty()) return events
        // An object without a "presence" array also gives an empty list.
        val list = if (text.startsWith("[")) JSONArray(text) else JSONObject(text).optJSONArray("presence") ?: JSONArray()
        for (i in 0 until list.length()) {
            val o = list.getJSONObject(i)
            val rule = o.optJSONObject("recurrence")?.let {
                // A missing "frequency" or "byDays" reads as 0, and an empty "until" becomes null,
                // the rule without end.
                Recurrence(it.optInt("frequency"), it.optString("until").ifEmpty { null }, it.optInt("byDays"))
            }
            // optString returns "" for an absent key, so the optional fields become null while a
            // missing "presenceId" stays "". "dt-start" fills both startTime and dateKey.
            events.add(PresenceEvent(o.optString("presenceId"), o.optString("name").ifEmpty { null }, o.optString("source", "INTERNAL"),
                o.optString("dt-start"), o.optString("dt-end"), o.optString("activity").ifEmpty { null },
                o.optString("role").ifEmpty { null }, o.optString("note").ifEmpty { null },
                o.optString("timeZone").ifEmpty { null }, rule, o.optString("dt-start")))
        }
        return events
    }

    @JvmStatic
    fun toJson(event: PresenceEvent): JSONObject {
        // Null optional fields are written as "". A null start or end leaves its key out, because
        // put with a null value removes the mapping.
        val o = JSONObject().put("name", event.name ?: "").put("dt-start", event.startTime).put("dt-end", event.endTime)
            .put("activity", event.activityId ?: "").put("role", event.roleId ?: "").put("note", event.note ?: "")
            .put("timeZone", event.timeZoneId ?: "")
        event.recurrence?.let { o.put("recurrence", JSONObject().put("frequency", it.frequency).put("until", it.until ?: "").put("byDays", it.byDays)) }
        return o
    }
}
