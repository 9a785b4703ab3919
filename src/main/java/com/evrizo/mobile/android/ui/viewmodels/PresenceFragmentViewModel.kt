/*
 * Drives a presence screen. It watches the presence content URI and re-runs a presence fetch on
 * each change, loads the signed-in user's contact record with its image, works out the active
 * call-diversion numbers and builds the shortcut list. Presence rows go out through cursorData,
 * which the caller must assign first. Contact data lands in contactInfo, which getContactImage and
 * getPresenceText read. The observer is registered at construction and removed in onCleared, and
 * MobileConfig.instance is created on first use wherever it is still null.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.app.Application
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.evrizo.mobile.android.rx.services.shortcuts.model.PresenceListViewType
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO
import com.evrizo.mobile.android.evrizo.R
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DiversionHelper
import unnamed.DiversionRepository
import unnamed.Logger2

class PresenceFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until assigned from outside; while it is null, fetchPresenceData returns without
     * querying.
     */
    var cursorData: MutableLiveData<Cursor>? = null
    @JvmField val contactInfo = MutableLiveData<ContactInfoWithImage>()
    /**
     * Handler(Looper.myLooper()!!) throws unless the view model is built on a thread that has a
     * Looper, such as the main thread.
     */
    private val contentObserver: ContentObserver =

        object : ContentObserver(Handler(Looper.myLooper()!!)) {
            // The selfChange flag and the URI are ignored, so every notification under the watched
            // tree triggers the same full fetch.
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                Logger2.d(Log.DEBUG, "PresenceFragmentViewModel", "onChange Called for content resolver URI")

                EvrizoApplication.AppHelper.runOnMainThread(PresenceFetchTask(this@PresenceFragmentViewModel))
            }
        }

    init {
        // Passing true also reports changes to URIs below ContactsProvider.MY_PRESENCE_URI. The observer is
        // unregistered in onCleared.
        EvrizoApplication.AppHelper.getInstance().contentResolver.registerContentObserver(ContactsProvider.MY_PRESENCE_URI, true, contentObserver)
    }

     /**
      * The builder runs when the returned LiveData becomes active, and latestValue is whatever it
      * emitted last. Without a configured user name, it emits an empty CFWD_ALL object.
      */
     fun fetchActiveDiversionNumber(): LiveData<CallDiversionViewObject> {
        return liveData(viewModelScope.coroutineContext) {
            val callDiversion = CallDiversionViewObject(UserDiversionRules.RuleType.CFWD_ALL)
            if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
            if (MobileConfig.instance!!.hasValue(MobileConfig.Keys.UserName)) {
                val divertedNumber = DiversionRepository.fetchActiveNumber()
                if (divertedNumber == null) {
                    // A null from fetchActiveNumber keeps the previously shown numbers instead of
                    // blanking them.
                    latestValue?.run {
                        callDiversion.multipleLines = this.multipleLines
                        callDiversion.phoneNumberPrimary = this.phoneNumberPrimary
                        callDiversion.phoneNumberSecondary = this.phoneNumberSecondary
                    }
                    emit(callDiversion)
                } else if (TextUtils.isEmpty(divertedNumber) || TextUtils.equals(divertedNumber, "null")) {
                    // An empty or literal "null" number means there is no single active number, so
                    // the full diversion rules are loaded instead.
                    val diversion = DiversionRepository.fetchDiversion()

                    if (diversion != null) {
                        // For example, two line rules give true, and one rule gives false.
                        callDiversion.multipleLines = diversion.userDiversionLineRules.size > 1
                        // Both numbers are looked up under the routing rule type of this CFWD_ALL
                        // object.
                        callDiversion.phoneNumberPrimary = DiversionHelper.getPhoneNumber(diversion.userDiversionLineRules, UserDiversionLineRules.LineType.PRIMARY, callDiversion.diversionRoutingRulesType)
                        callDiversion.phoneNumberSecondary = DiversionHelper.getPhoneNumber(diversion.userDiversionLineRules, UserDiversionLineRules.LineType.SECONDARY, callDiversion.diversionRoutingRulesType)
                        emit(callDiversion)
                    } else if (latestValue != null) {
                        // If the rules cannot be fetched, the last emitted value is repeated. Only
                        // the very first failure falls through to the empty object.
                        emit(latestValue!!)
                    } else {
                        emit(callDiversion)
                    }

                } else {
                    // A single active number is shown as the primary line only.
                    callDiversion.phoneNumberPrimary = divertedNumber
                    callDiversion.phoneNumberSecondary = null
                    emit(callDiversion)
                }
            } else {
                emit(callDiversion)
            }

        }
    }

    fun fetchPresenceData() {
        if (cursorData == null) { return }

        // The query runs on the IO dispatcher, and postValue hands the cursor to observers on the
        // main thread.
        viewModelScope.launch(Dispatchers.IO) {
            cursorData!!.postValue(
                EvrizoApplication.AppHelper.getInstance().contentResolver
                .query(ContactsProvider.MY_PRESENCE_URI, null, null, null, null))
        }
    }

    fun fetchCombinedContactInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val contactService = EntryPointAccessors.fromApplication(
                    EvrizoApplication.AppHelper.getInstance(),
                    ContactInfoApiService.ServiceProvider::class.java
                ).contactInfoApiService()
                if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
                // Each emitted pair whose contact is non-null replaces contactInfo on the main
                // thread. Pairs with a null contact are skipped, and collection lasts as long as
                // the flow keeps emitting.
                contactService.fetchContactWithImageById(MobileConfig.instance!!.getUserName(), true).collect { (contact, bitmap) ->
                    withContext(Dispatchers.Main) {
                        if (contact != null) contactInfo.value = ContactInfoWithImage(contact, bitmap)
                    }
                }
            } catch (e: Exception) {
                // Failures leave the current contact info unchanged
            }
        }
    }

    /**
     * Returns null before any contact info is loaded or for the marked image values. Otherwise it
     * returns the stored bitmap, which can itself be null.
     */
    fun getContactImage() : Bitmap? {
        if(contactInfo.value != null) {
            // -1 and 0 mark contacts without a usable image
            if (contactInfo.value?.contactDTO?.image == -1) {
                return null
            } else if (contactInfo.value?.contactDTO?.image == 0) {
                return null
            } else {
                return contactInfo.value?.bitmap
            }
        }
        return null
    }

    /**
     * Returns an empty string before contact info is loaded, but null when a loaded contact has no
     * presence or no note. Callers can therefore tell "not loaded yet" apart from "no note".
     */
    fun getPresenceText() : String? {
        if(contactInfo.value != null) {
            return contactInfo.value?.contactDTO?.presence?.note
        }
        return ""
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init. Without it, the resolver keeps a reference to the
        // observer and, through it, to this view model.
        EvrizoApplication.AppHelper.getInstance().contentResolver.unregisterContentObserver(contentObserver)
    }


    companion object {
        @JvmStatic
        fun buildShortcuts(availableShortcuts: ArrayList<ShortcutDTO>?): ArrayList<ShortcutDTO> {
            val list = ArrayList<ShortcutDTO>()

            val myPresence = ShortcutDTO()
            myPresence.viewType = PresenceListViewType.Presence
            list.add(myPresence)

            if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
            if (MobileConfig.instance!!.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)) {

                val headerTitle = ShortcutDTO()
                headerTitle.name = EvrizoApplication.AppHelper.getInstance().getString(R.string.shortcuts)
                headerTitle.viewType = PresenceListViewType.HeaderTitle
                list.add(headerTitle)

                val addShortcutButton = ShortcutDTO()
                addShortcutButton.viewType = PresenceListViewType.AddNewShortcut
                list.add(addShortcutButton)

                if (availableShortcuts != null && availableShortcuts.isNotEmpty()) {
                    // Sorts the caller's list in place, so the caller sees the new order too.
                    // compareValues puts entries with null names first.
                    availableShortcuts.sortWith { s1, s2 -> compareValues(s1?.name, s2?.name) }
                    list.addAll(availableShortcuts)
                }
            }

            return list
        }
    }
}
