/*
 * Reports whether a room is public by reading its "m.room.join_rules" state event with an empty
 * state key and parsing the content through Moshi. It returns false when the event or its content
 * is missing, or when parsing fails.
 */
package org.gallarel.android.sdk.api.session.room.state

import com.squareup.moshi.JsonAdapter
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.room.model.RoomJoinRules
import org.gallarel.android.sdk.api.session.room.model.RoomJoinRulesContent
import org.gallarel.android.sdk.api.util.MatrixJsonParser
import unnamed.Logger

fun StateService.isPublic() : Boolean {
        getStateEvent("m.room.join_rules", QueryStringValue.IsEmpty)
                ?.content
                ?.let { content ->
                    val adapter: JsonAdapter<RoomJoinRulesContent> =
                            MatrixJsonParser.getMoshi().adapter(RoomJoinRulesContent::class.java)
                    try {
                        // A parse failure is logged and becomes null, so the next let is skipped.
                        adapter.fromJsonValue(content)
                    } catch (e: Throwable) {
                        Logger.tree.e(e, "To model failed : $e")
                        null
                    }
                }
                ?.let {
                    // This return exits isPublic itself.
                    return it.joinRules == RoomJoinRules.PUBLIC
                }
        return false
}
