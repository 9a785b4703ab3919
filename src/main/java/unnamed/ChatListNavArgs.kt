package unnamed

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

/** Arguments of the chat list: a room to open ("roomId") and the contact it is with ("contactDTO"). */
data class ChatListNavArgs(val roomId: String?, val contactDTO: ContactDTO?)
