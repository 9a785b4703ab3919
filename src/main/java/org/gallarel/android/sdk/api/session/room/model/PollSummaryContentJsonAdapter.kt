/*
 * Converts PollSummaryContent to and from JSON with five camelCase keys, each backed by a
 * constructor default. fromJson records in a bit mask which keys appeared. When all five are
 * present it calls the plain constructor. Otherwise it looks up the defaults-aware constructor
 * once, caches it, and passes the mask so that absent properties take their defaults. toJson
 * writes all five keys every time.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup
import unnamed.TypeFactory

class PollSummaryContentJsonAdapter(moshi: Moshi) : JsonAdapter<PollSummaryContent>() {
    /**
     * Filled on the first decode that misses any key, then reused for later decodes.
     */
    @Volatile
    private var constructorRef: Constructor<PollSummaryContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "myVote",
        "votes",
        "votesSummary",
        "totalVotes",
        "winnerVoteCount"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf(),
        "myVote"
    )

    private val nullableListOfVoteInfoAdapter: JsonAdapter<List<VoteInfo>?> = moshi.adapter(
        TypeFactory.newParameterizedType(List::class.java, VoteInfo::class.java),
        setOf(),
        "votes"
    )

    private val nullableMapOfStringVoteSummaryAdapter: JsonAdapter<Map<String, VoteSummary>?> = moshi.adapter(
        TypeFactory.newParameterizedType(Map::class.java, String::class.java, VoteSummary::class.java),
        setOf(),
        "votesSummary"
    )

    /**
     * Shared by totalVotes and winnerVoteCount; each use checks for null itself and throws
     * unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        setOf(),
        "totalVotes"
    )

    override fun fromJson(reader: JsonReader): PollSummaryContent {
        var myVote: String? = null
        var votes: List<VoteInfo>? = null
        var votesSummary: Map<String, VoteSummary>? = null
        // These zeros reach the constructor only when the key is absent, and then the set mask bit
        // makes the constructor use its declared default instead.
        var totalVotes = 0
        var winnerVoteCount = 0
        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is accepted and still clears the bit, so the result
                    // holds null rather than the default.
                    myVote = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    votes = nullableListOfVoteInfoAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    votesSummary = nullableMapOfStringVoteSummaryAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    totalVotes = intAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("totalVotes", "totalVotes", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    winnerVoteCount = intAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("winnerVoteCount", "winnerVoteCount", reader)
                    mask = mask and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0x1 through 0x10 cleared, so all five keys appeared. For example, if
        // only totalVotes is missing, the mask is -32 or 0x8, which is -24, and decoding takes the
        // reflective path.
        if (mask == -32) {
            return PollSummaryContent(
                myVote = myVote,
                votes = votes,
                votesSummary = votesSummary,
                totalVotes = totalVotes,
                winnerVoteCount = winnerVoteCount
            )
        }
        // Missing properties are filled in with their defaults by the synthetic constructor.
        val localConstructor = this.constructorRef ?: PollSummaryContent::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            Map::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            JsonExceptions.defaultConstructorMarker
        ).also { this.constructorRef = it }
        // Arguments follow the declaration order, then the mask, then a null marker; for each set
        // bit the constructor ignores the zero or null passed at that position.
        return localConstructor.newInstance(
            myVote,
            votes,
            votesSummary,
            totalVotes,
            winnerVoteCount,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PollSummaryContent?) {
        if (value_ == null) {
            // Null input is refused; wrap the adapter with nullSafe() to write JSON null.
            LogMessageFormatter.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        // Keys are written in the same order as the options list, with each value passed through
        // the adapter that reads it.
        writer.name("myVote")
        nullableStringAdapter.toJson(writer, value_.myVote)

        writer.name("votes")
        nullableListOfVoteInfoAdapter.toJson(writer, value_.votes)

        writer.name("votesSummary")
        nullableMapOfStringVoteSummaryAdapter.toJson(writer, value_.votesSummary)

        writer.name("totalVotes")
        intAdapter.toJson(writer, value_.totalVotes)

        writer.name("winnerVoteCount")
        intAdapter.toJson(writer, value_.winnerVoteCount)

        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(40, "GeneratedJsonAdapter(PollSummaryContent)")
}
