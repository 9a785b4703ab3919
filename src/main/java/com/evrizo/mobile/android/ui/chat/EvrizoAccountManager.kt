package com.evrizo.mobile.android.ui.chat

import com.evrizo.mobile.android.chat.MatrixConfigManager
import org.gallarel.android.sdk.api.session.Session

/** The chat account the app is signed in with: the user of the current chat session. */
class EvrizoAccountManager private constructor() {

    /** A chat account: [accountId] is the chat user id, [id] a number that tells accounts apart. */
    class Account(val id: Int, val accountId: String)

    /** The current session's account; id -1 and an empty account id without a session. */
    val currentUser: Account
        get() = MatrixConfigManager.currentSession?.let { accountOf(it) } ?: Account(-1, "")

    companion object {
        private val instance = EvrizoAccountManager()

        fun getInstance(): EvrizoAccountManager = instance

        fun accountOf(session: Session): Account = Account(session.myUserId.hashCode(), session.myUserId)
    }
}
