/*
 * Backs a contact detail screen: it keeps the contact, its picture and its communication history
 * for one contact, and publishes them through LiveData. At construction it registers an observer
 * on the history provider, and onCleared unregisters it. Whenever history data changes, the
 * observer re-runs queryCursor. arguments and entry must be set before contactCursor is first
 * read; otherwise the first query posts nothing. deleteContact changes local provider data first
 * and then hands the remote delete to the repository on the IO dispatcher.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.content.ContentValues
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.ContactsManager
import com.evrizo.mobile.android.ContactsManager.PresenceAccessRight
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.disposables.CompositeDisposable
import unnamed.DetailsFragmentRxArgs
import unnamed.Logger2
import unnamed.PhoneNumberEntry

class DetailFragmentRxViewModel(private val repository: ContactInfoApiService) : ViewModel() {

	@JvmField
	val disposables = CompositeDisposable()
	@JvmField
	var arguments: Bundle? = null
	private var contactCursorLiveData: MutableLiveData<Cursor>? = null
	@JvmField
	var entry: DetailsFragmentRxArgs? = null
	@JvmField
	val tag = DetailFragmentRxViewModel::class.java.simpleName
	@JvmField
	val contactInfo = CombinedContactInfo(null, null, null)
	
	private val mutableContact = MutableLiveData<ContactDTO?>()
	@JvmField
	val contact: LiveData<ContactDTO?> = mutableContact
	
	private val mutableImageLoaded = MutableLiveData<Boolean>()
	@JvmField
	val imageLoaded: LiveData<Boolean> = mutableImageLoaded
	
	private val mutableImageVersion = MutableLiveData<Int>()
	@JvmField
	val imageVersion: LiveData<Int> = mutableImageVersion

	/**
	 * The Handler runs onChange on the main looper, so queryCursor and its provider query run on
	 * the main thread.
	 */
	private val contactObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
		override fun onChange(selfChange: Boolean, uri: Uri?) {
			Logger2.d(tag, "onChange Called for " + (uri?.toString()))
			// Any change of the call history re-runs the query for this contact.
			EvrizoApplication.runOnMainThread { this@DetailFragmentRxViewModel.queryCursor() }
		}
	}

	init {
		// Passing true also reports changes to URIs below the history URI.
		EvrizoApplication.instance.contentResolver.registerContentObserver(CommunicationHistoryProvider.CONTENT_URI, true, contactObserver)
	}

	val noteAccessRight: PresenceAccessRight
		get() {
			// A missing DTO, presence or noteAccess string falls back to "NONE" before getEnum
			// maps it. The two getters below do the same.
			val access: String = contactInfo.contactDTO?.presence?.noteAccess ?: "NONE"
			return PresenceAccessRight.getEnum(access)
		}

	val roleAccessRight: PresenceAccessRight
		get() {
			val access: String = contactInfo.contactDTO?.presence?.roleAccess ?: "NONE"
			return PresenceAccessRight.getEnum(access)
		}

	val activityAccessRight: PresenceAccessRight
		get() {
			val access: String = contactInfo.contactDTO?.presence?.activityAccess ?: "NONE"
			return PresenceAccessRight.getEnum(access)
		}

	val phoneNumbers: List<PhoneNumberEntry>
		get() {
			// The full list wins over preferredNumber. For example, null phonenumbers with a
			// preferredNumber of "123" gives one entry with an empty second field.
			val contactDTO = contactInfo.contactDTO ?: return emptyList()
			return if (!contactDTO.phonenumbers.isNullOrEmpty()) {
				contactDTO.phonenumbers!!
			} else if (!contactDTO.preferredNumber.isNullOrEmpty()) {
				listOf(PhoneNumberEntry(contactDTO.preferredNumber, ""))
			} else {
				emptyList()
			}
		}
	/** Opened from the admin contacts (argument "adminMode"): add and delete go to the admin API. */
	val isAdminMode: Boolean
		get() = arguments?.getBoolean("adminMode") == true

	val contactId: String?
		get() = entry?.contact?.id

	val isExternalContact: Boolean
		get() = contactInfo.contactDTO?.getEffectiveContactType() == ContactType.EXTERNAL

	val displayName: String
		get() {
			// Empty names are skipped. The DTO's displayName comes first, then the navigation
			// entry's name, then "".
			contactInfo.contactDTO?.displayName?.let {
				if (it.isNotEmpty()) return it
			}
			entry?.name?.let {
				if (it.isNotEmpty()) return it
			}
			return ""
		}

	/**
	 * On first read this creates the LiveData and queries at once. Later reads return the same
	 * instance.
	 */
	val contactCursor: MutableLiveData<Cursor>?
		get() {
			if (contactCursorLiveData == null) {
				contactCursorLiveData = MutableLiveData()
				queryCursor()
			}
			return contactCursorLiveData
		}

	/**
	 * Does nothing without a contact id. The provider deletes, the history unlinking and the
	 * ContactsManager call all finish before the remote delete starts, and the method does not
	 * wait for that remote call.
	 */
	fun deleteContact() {
		val id = contactId ?: return
		val entryId = entry?.contactId
		val resolver = EvrizoApplication.instance.contentResolver
		// Each resolver change is followed by notifyChange so that observers of that URI reload.
		resolver.delete(ContactsProvider.DELETED_URI, "id = ?", arrayOf(id))
		resolver.notifyChange(ContactsProvider.DELETED_URI, null)

		val contactValues = ContentValues()
		contactValues.put("contactId", "")
		contactValues.put("displayName", "")
		// History rows are kept, but their contactId and displayName are
		// blanked, unlinking them from the deleted contact.
		resolver.update(CommunicationHistoryProvider.CONTENT_URI, contactValues, "contactId = ?", arrayOf(id))
		resolver.notifyChange(CommunicationHistoryProvider.CONTENT_URI, null)

		ContactsManager.onContactDeleted(id)
		
		// entryId was read before launching, so the coroutine uses the value from call time.
		viewModelScope.launch(Dispatchers.IO) {
			repository.deleteContact(entryId, id)
		}
	}

	fun queryCursor() {
		// Without arguments nothing is queried. The selection argument is contactId, which may be
		// null.
		if (arguments != null) {
			val resolver = EvrizoApplication.instance.contentResolver
			val cursor = resolver.query(
				CommunicationHistoryProvider.CONTENT_URI,
				null,
				"contactId = ?",
				arrayOf(contactId),
				"startTime desc"
			)
			// postValue delivers the cursor asynchronously on the main thread.
			contactCursor?.postValue(cursor)
		}
	}

	fun reloadContact() {
		val entryId = entry?.contactId ?: return
		viewModelScope.launch(Dispatchers.IO) {
			try {
				// Every DTO the flow emits replaces contactInfo.contactDTO and is posted. Any
				// exception from fetching or collecting is only logged.
				repository.fetchContact(entryId, true, false).collectLatest { dto ->
					contactInfo.contactDTO = dto
					mutableContact.postValue(dto)
				}
			} catch (e: Exception) {
				Logger2.e(tag, "refreshContact failed: $e")
			}
		}
	}

	fun loadImage(imageVersion: Int, contactId: String) {
		// A version of 0 or less skips the fetch but still signals loaded. A fetched bitmap may be
		// null.
		if (imageVersion > 0) {
			viewModelScope.launch(Dispatchers.IO) {
				val bitmap = repository.fetchImageOrNull(contactId, imageVersion, false)
				contactInfo.bitmap = bitmap
				mutableImageLoaded.postValue(true)
			}
		} else {
			mutableImageLoaded.postValue(true)
		}
	}

	override fun onCleared() {
		super.onCleared()
		// This pairs with the registration in init.
		EvrizoApplication.instance.contentResolver.unregisterContentObserver(contactObserver)
		disposables.clear()
	}

}
