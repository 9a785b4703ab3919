/*
 * Reads and writes CreateRoomParams as a JSON object with 19 fixed keys, using one Moshi adapter
 * per value type that is created once in the constructor. fromJson starts from a
 * default-constructed CreateRoomParams and overwrites only the properties whose keys appear, so
 * absent keys keep the defaults the class sets. For nullable properties, a per-field "Set" flag
 * separates an explicit JSON null from a missing key. Non-null properties reject a JSON null with
 * an exception. toJson writes all 19 names in the order of the options table and hands nulls to
 * the writer, whose serializeNulls setting decides whether they appear.
 */
package org.gallarel.android.sdk.api.session.room.model.create

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.gallarel.android.sdk.api.session.identity.ThreePid
import org.gallarel.android.sdk.api.session.room.model.GuestAccess
import org.gallarel.android.sdk.api.session.room.model.PowerLevelsContent
import org.gallarel.android.sdk.api.session.room.model.RoomDirectoryVisibility
import org.gallarel.android.sdk.api.session.room.model.RoomHistoryVisibility
import unnamed.JsonExceptions

public class CreateRoomParamsJsonAdapter(moshi: Moshi) : JsonAdapter<CreateRoomParams>() {
  /**
   * Each name's position is the index that selectName returns, so this order must match cases 0 to
   * 18 in fromJson; for example, "isDirect" sits at index 10. A name not in the list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "algorithm",
      "avatarUri",
      "creationContent",
      "disableFederation",
      "enableEncryptionIfInvitedUsersSupportIt",
      "guestAccess",
      "historyVisibility",
      "initialStates",
      "invite3pids",
      "invitedUserIds",
      "isDirect",
      "name",
      "powerLevelContentOverride",
      "preset",
      "roomAliasName",
      "roomType",
      "roomVersion",
      "topic",
      "visibility")

  /**
   * Shared by all six String properties (algorithm, name, roomAliasName, roomType, roomVersion,
   * topic), even though it was requested with "algorithm".
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "algorithm")

  private val nullableUriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "avatarUri")

  /**
   * Typed non-null, so fromJson treats a JSON null for creationContent as an error instead of
   * falling back to the default map.
   */
  private val mutableMapOfStringAnyAdapter: JsonAdapter<MutableMap<String, Any>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "creationContent")

  /**
   * Boolean::class.java is the primitive boolean type, so a JSON null throws; this one adapter
   * serves both disableFederation and enableEncryptionIfInvitedUsersSupportIt.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "disableFederation")

  private val nullableGuestAccessAdapter: JsonAdapter<GuestAccess?> =
      moshi.adapter(GuestAccess::class.java, emptySet(), "guestAccess")

  private val nullableRoomHistoryVisibilityAdapter: JsonAdapter<RoomHistoryVisibility?> =
      moshi.adapter(RoomHistoryVisibility::class.java, emptySet(), "historyVisibility")

  /**
   * Non-null list adapter; the same null rule holds for invite3pids and invitedUserIds below.
   */
  private val mutableListOfCreateRoomStateEventAdapter:
      JsonAdapter<MutableList<CreateRoomStateEvent>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      CreateRoomStateEvent::class.java), emptySet(), "initialStates")

  private val mutableListOfThreePidAdapter: JsonAdapter<MutableList<ThreePid>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, ThreePid::class.java),
      emptySet(), "invite3pids")

  private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "invitedUserIds")

  /**
   * javaObjectType asks for the boxed Boolean, whose Moshi adapter accepts null, unlike
   * booleanAdapter above; this lets isDirect be explicitly set to null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDirect")

  private val nullablePowerLevelsContentAdapter: JsonAdapter<PowerLevelsContent?> =
      moshi.adapter(PowerLevelsContent::class.java, emptySet(), "powerLevelContentOverride")

  private val nullableCreateRoomPresetAdapter: JsonAdapter<CreateRoomPreset?> =
      moshi.adapter(CreateRoomPreset::class.java, emptySet(), "preset")

  private val nullableRoomDirectoryVisibilityAdapter: JsonAdapter<RoomDirectoryVisibility?> =
      moshi.adapter(RoomDirectoryVisibility::class.java, emptySet(), "visibility")

  /**
   * Decodes one JSON object. A duplicated key simply overwrites the earlier value, so the last
   * occurrence wins.
   */
  override fun fromJson(reader: JsonReader): CreateRoomParams {
    var algorithm: String? = null
    var avatarUri: Uri? = null
    var creationContent: MutableMap<String, Any>? = null
    var disableFederation: Boolean? = null
    var enableEncryptionIfInvitedUsersSupportIt: Boolean? = null
    var guestAccess: GuestAccess? = null
    var historyVisibility: RoomHistoryVisibility? = null
    var initialStates: MutableList<CreateRoomStateEvent>? = null
    var invite3pids: MutableList<ThreePid>? = null
    var invitedUserIds: MutableList<String>? = null
    var isDirect: Boolean? = null
    var name: String? = null
    var powerLevelContentOverride: PowerLevelsContent? = null
    var preset: CreateRoomPreset? = null
    var roomAliasName: String? = null
    var roomType: String? = null
    var roomVersion: String? = null
    var topic: String? = null
    var visibility: RoomDirectoryVisibility? = null

    // These flags record that a nullable key was present even when its value was null. For
    // example, {"name": null} sets result.name to null, while a missing "name" leaves the default.
    // Non-null fields need no flag, because a local still null after the loop already means
    // "absent".
    var algorithmSet: Boolean = false
    var avatarUriSet: Boolean = false
    var guestAccessSet: Boolean = false
    var historyVisibilitySet: Boolean = false
    var isDirectSet: Boolean = false
    var nameSet: Boolean = false
    var powerLevelContentOverrideSet: Boolean = false
    var presetSet: Boolean = false
    var roomAliasNameSet: Boolean = false
    var roomTypeSet: Boolean = false
    var roomVersionSet: Boolean = false
    var topicSet: Boolean = false
    var visibilitySet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // Matching by index against the prebuilt options avoids comparing strings for known keys.
      when (reader.selectName(options)) {
        0 -> {
          algorithm = nullableStringAdapter.fromJson(reader)
          algorithmSet = true
        }
        1 -> {
          avatarUri = nullableUriAdapter.fromJson(reader)
          avatarUriSet = true
        }
        // A present-but-null creationContent throws unexpectedNull rather than keeping the
        // default; disableFederation, enableEncryptionIfInvitedUsersSupportIt, initialStates,
        // invite3pids and invitedUserIds behave the same way.
        2 -> creationContent = mutableMapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("creationContent", "creationContent", reader)
        3 -> disableFederation = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("disableFederation", "disableFederation", reader)
        4 -> enableEncryptionIfInvitedUsersSupportIt = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("enableEncryptionIfInvitedUsersSupportIt", "enableEncryptionIfInvitedUsersSupportIt", reader)
        5 -> {
          guestAccess = nullableGuestAccessAdapter.fromJson(reader)
          guestAccessSet = true
        }
        6 -> {
          historyVisibility = nullableRoomHistoryVisibilityAdapter.fromJson(reader)
          historyVisibilitySet = true
        }
        7 -> initialStates = mutableListOfCreateRoomStateEventAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("initialStates", "initialStates", reader)
        8 -> invite3pids = mutableListOfThreePidAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("invite3pids", "invite3pids", reader)
        9 -> invitedUserIds = mutableListOfStringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("invitedUserIds", "invitedUserIds", reader)
        10 -> {
          isDirect = nullableBooleanAdapter.fromJson(reader)
          isDirectSet = true
        }
        11 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        12 -> {
          powerLevelContentOverride = nullablePowerLevelsContentAdapter.fromJson(reader)
          powerLevelContentOverrideSet = true
        }
        13 -> {
          preset = nullableCreateRoomPresetAdapter.fromJson(reader)
          presetSet = true
        }
        14 -> {
          roomAliasName = nullableStringAdapter.fromJson(reader)
          roomAliasNameSet = true
        }
        15 -> {
          roomType = nullableStringAdapter.fromJson(reader)
          roomTypeSet = true
        }
        16 -> {
          roomVersion = nullableStringAdapter.fromJson(reader)
          roomVersionSet = true
        }
        17 -> {
          topic = nullableStringAdapter.fromJson(reader)
          topicSet = true
        }
        18 -> {
          visibility = nullableRoomDirectoryVisibilityAdapter.fromJson(reader)
          visibilitySet = true
        }
        -1 -> {
          // An unknown key has its name and value consumed, so extra fields are ignored instead of
          // rejected.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Requires a no-argument constructor and mutable properties; every value not read from JSON
    // comes from here.
    val result = CreateRoomParams()
    // Assigns only when the key appeared, which may assign null and replace a non-null default.
    if (algorithmSet) {
      result.algorithm = algorithm
    }
    if (avatarUriSet) {
      result.avatarUri = avatarUri
    }
    // Elvis falls back to the object's own value, so a missing key amounts to reassigning the
    // default. A null reaching here can only mean "absent", because an explicit null threw
    // earlier.
    result.creationContent = creationContent ?: result.creationContent
    result.disableFederation = disableFederation ?: result.disableFederation
    result.enableEncryptionIfInvitedUsersSupportIt = enableEncryptionIfInvitedUsersSupportIt ?:
        result.enableEncryptionIfInvitedUsersSupportIt
    if (guestAccessSet) {
      result.guestAccess = guestAccess
    }
    if (historyVisibilitySet) {
      result.historyVisibility = historyVisibility
    }
    result.initialStates = initialStates ?: result.initialStates
    result.invite3pids = invite3pids ?: result.invite3pids
    result.invitedUserIds = invitedUserIds ?: result.invitedUserIds
    if (isDirectSet) {
      result.isDirect = isDirect
    }
    if (nameSet) {
      result.name = name
    }
    if (powerLevelContentOverrideSet) {
      result.powerLevelContentOverride = powerLevelContentOverride
    }
    if (presetSet) {
      result.preset = preset
    }
    if (roomAliasNameSet) {
      result.roomAliasName = roomAliasName
    }
    if (roomTypeSet) {
      result.roomType = roomType
    }
    if (roomVersionSet) {
      result.roomVersion = roomVersion
    }
    if (topicSet) {
      result.topic = topic
    }
    if (visibilitySet) {
      result.visibility = visibility
    }
    return result
  }

  /**
   * A null value throws instead of writing JSON null; callers that need null must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: CreateRoomParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("algorithm")
    nullableStringAdapter.toJson(writer, value.algorithm)
    writer.name("avatarUri")
    nullableUriAdapter.toJson(writer, value.avatarUri)
    writer.name("creationContent")
    mutableMapOfStringAnyAdapter.toJson(writer, value.creationContent)
    writer.name("disableFederation")
    // disableFederation is written as a plain boolean and can never be null.
    booleanAdapter.toJson(writer, value.disableFederation)
    writer.name("enableEncryptionIfInvitedUsersSupportIt")
    booleanAdapter.toJson(writer, value.enableEncryptionIfInvitedUsersSupportIt)
    writer.name("guestAccess")
    nullableGuestAccessAdapter.toJson(writer, value.guestAccess)
    writer.name("historyVisibility")
    nullableRoomHistoryVisibilityAdapter.toJson(writer, value.historyVisibility)
    writer.name("initialStates")
    mutableListOfCreateRoomStateEventAdapter.toJson(writer, value.initialStates)
    writer.name("invite3pids")
    mutableListOfThreePidAdapter.toJson(writer, value.invite3pids)
    writer.name("invitedUserIds")
    mutableListOfStringAdapter.toJson(writer, value.invitedUserIds)
    writer.name("isDirect")
    nullableBooleanAdapter.toJson(writer, value.isDirect)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("powerLevelContentOverride")
    nullablePowerLevelsContentAdapter.toJson(writer, value.powerLevelContentOverride)
    writer.name("preset")
    nullableCreateRoomPresetAdapter.toJson(writer, value.preset)
    writer.name("roomAliasName")
    nullableStringAdapter.toJson(writer, value.roomAliasName)
    writer.name("roomType")
    nullableStringAdapter.toJson(writer, value.roomType)
    writer.name("roomVersion")
    nullableStringAdapter.toJson(writer, value.roomVersion)
    writer.name("topic")
    nullableStringAdapter.toJson(writer, value.topic)
    writer.name("visibility")
    nullableRoomDirectoryVisibilityAdapter.toJson(writer, value.visibility)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact output length: 21 for "GeneratedJsonAdapter(", 16 for
   * "CreateRoomParams" and 1 for ")".
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(")
    append("CreateRoomParams")
    append(')') 
  }
}
