package com.evrizo.mobile.android.chat.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ParticipantInfo

/** A group chat as the create/edit group screens pass it around. */
@Parcelize
data class GroupDataWrapper(
    val roomId: String = "",
    val name: String = "",
    val avatarUri: Uri? = null,
    val displayName: String = "",
    val participants: ArrayList<ParticipantInfo> = arrayListOf()
) : Parcelable
