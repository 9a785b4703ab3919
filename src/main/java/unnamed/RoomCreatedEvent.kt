package unnamed

import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

/** Posted by the chat list once a room was created, so the screen opens it. */
data class RoomCreatedEvent(val roomDataWrapper: RoomDataWrapper, val contactDTO: ContactDTO?)
