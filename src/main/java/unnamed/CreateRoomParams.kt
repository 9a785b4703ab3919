package unnamed

/** What the create-group screen asks for: the group's name and the people to invite. */
data class CreateRoomParams(val name: String, val participants: List<ParticipantInfo>)
