/*
 * Drives a contacts list screen through LiveData: every load posts a ContactsResult to
 * contactsResult and toggles loadingState around it. requestAllContacts keeps mirroring the Room
 * contact table, minus the user's own address, while requestFavoritesContacts either shows stored
 * favorites or runs a combined local-device and remote search, falling back to a database prefix
 * search. The two loads share allContactsJob and favoritesJob, and each request cancels the
 * earlier job so a stale collector cannot overwrite newer results. Lists are sorted in place by
 * display name, and search results get header and permission rows added before they are posted.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.contacts.core.ContactsRefresher
import com.evrizo.mobile.android.contacts.core.repository.ContactsRepository
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.contacts.ContactsFilter
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.CompositeDisposable
import unnamed.Logger2
import unnamed.ContactFilterPrefs
import unnamed.ContactEntityMapper
import unnamed.LocalContactSearcher
import unnamed.LocalContactSearchSource

/**
 * ViewModel for the Contacts List Fragment.
 */
class ContactsListFragmentViewModel(
    private val contactsRepository: ContactsRepository,
    private val contactInfoService: ContactInfoApiService,
    private val contactsRefresher: ContactsRefresher,
) : ViewModel() {

    /**
     * Also read by the companion's processContacts through vm.tag.
     */
    private val tag = "ContactsListFragmentViewModel"

    /**
     * Gets ContactsSuccess with the list and the query it answers, or ContactsError. All writes
     * use postValue, so the helpers can run off the main thread.
     */
    @JvmField
    val contactsResult = MutableLiveData<ContactsResult>()
    /**
     * Set to true when a load starts and back to false before each result or error is posted.
     */
    @JvmField
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Holds its own list instance from copyContacts, so later in-place edits to the posted list do
     * not change it. The ContactDTO items themselves are shared.
     */
    @JvmField
    var cachedContacts: ContactsDTO? = null
    /**
     * Replaced with a copy of the network favorites after an empty-query request reaches the
     * network.
     */
    @JvmField
    var favoriteContacts = ContactsDTO()

    private val searchDebouncer = CompositeDisposable()
    @JvmField
    var currentQuery: String = ""

    // Running collection jobs, cancelled in onCleared().
    private var allContactsJob: Job? = null
    /**
     * Also cancelled by cancelSearch. allContactsJob is only cancelled by requestAllContacts,
     * requestFavoritesContacts and onCleared.
     */
    private var favoritesJob: Job? = null

    // Local contact searcher for querying device contacts database
    @JvmField
    var localSearcher: LocalContactSearcher? = null

    // Filter state (persisted to SharedPreferences, survives app restart)
    private val filterPrefs: ContactFilterPrefs
    /**
     * Assigned in init from the stored filter name.
     */
    @JvmField
    val filterState: MutableLiveData<ContactsFilter>

    // Search enabled state
    @JvmField
    val searchEnabled: MutableLiveData<Boolean>

    // Track which contacts are already being fetched to avoid duplicate API calls
    private val fetchingEntryIds = mutableSetOf<String>()

    /**
     * Fetches detail for visible contacts.
     * Skips contacts that are already being fetched. Fire-and-forget per contact.
     */
    fun fetchDetailForVisibleContacts(entryIds: ArrayList<String>) {
        // viewModelScope runs on the main dispatcher, so fetchingEntryIds is only touched on that
        // thread, both here and in the finally block.
        for (contactEntryId in entryIds) {
            // Empty ids are skipped. So are ids still in flight: for ["a", "a"], the second "a" is
            // already in the set and only one fetch starts.
            if (contactEntryId.isEmpty() || contactEntryId in fetchingEntryIds) continue
            // The id is added before launch, so duplicates within the same call are caught before
            // any coroutine runs.
            fetchingEntryIds.add(contactEntryId)
            viewModelScope.launch {
                try {
                    // Each emitted contact is only logged; the screen learns of changes through
                    // whatever observes the stored data.
                    contactInfoService.fetchContact(contactEntryId, false, true)
                                .collect { contact -> Logger2.log(Log.DEBUG, tag, "refreshSingleContact $contactEntryId: ${contact?.displayName} fetched and persisted") }
                } catch (e: Exception) {
                    Logger2.error(tag, "fetchDetailForVisibleContacts failed for $contactEntryId: ${e.message}")
                } finally {
                    // Removing the id in finally lets a later call retry it after success, failure
                    // or cancellation.
                    fetchingEntryIds.remove(contactEntryId)
                }
            }
        }
    }

    /**
     * filterState and searchEnabled are vals, so they must get their values in this block.
     */
    init {
        val prefs = EvrizoApplication.instance
            .getSharedPreferences("contacts_filter_prefs", Context.MODE_PRIVATE)
        filterPrefs = ContactFilterPrefs(prefs)
        // A missing key leaves stored null, and the filter starts as ALL.
        val stored = prefs.getString(ContactFilterPrefs.key(), null)
        val initial = if (stored != null) {
            // valueOf throws for a name that is not a ContactsFilter constant, so an unknown
            // stored value also falls back to ALL.
            try { ContactsFilter.valueOf(stored) } catch (e: Throwable) { ContactsFilter.ALL }
        } else ContactsFilter.ALL
        filterState = MutableLiveData(initial)
        searchEnabled = MutableLiveData(false)
    }

    private val emptyContacts = ContactsDTO()

    // ==================== Public API ====================

    /**
     * Cancels the running search.
     */
    fun cancelSearch() {
        // Only the search job is stopped; a running requestAllContacts collection keeps posting.
        favoritesJob?.cancel()
        favoritesJob = null
        loadingState.postValue(false)
    }

    /**
     * Forces a refresh of all contacts.
     */
    fun forceRefreshAllContacts() {
        Logger2.log(Log.DEBUG, tag, "refreshAllContacts initiated")
        // Not kept in any job field, so it is only cancelled when viewModelScope is.
        viewModelScope.launch { contactsRefresher.refreshAll() }
    }

    /**
     * Collects all contacts from Room (without the user's own entry) and posts them.
     */
    fun requestAllContacts() {
        Logger2.log(Log.DEBUG, tag, "requestAllContacts: collecting from Room")
        // Cancelling the earlier collection keeps a single Room collector posting results.
        allContactsJob?.cancel()
        loadingState.postValue(true)

        allContactsJob = viewModelScope.launch {
            // The flow does not complete on its own, so this job posts again on every table change
            // until cancelled. With a CONFLATED buffer and collectLatest, a burst of emissions
            // keeps only the newest list and cancels a mapping still in progress.
            contactsRepository.contactDao.observeContacts().buffer(Channel.CONFLATED).collectLatest { items ->
                val contactsDTO = withContext(Dispatchers.Default) {
                    // Creates and stores a MobileConfig when none exists yet, then drops the entry
                    // whose address matches the user's.
                    val userAddress = (MobileConfig.instance ?: MobileConfig().also { MobileConfig.instance = it }).getUserAddress()
                    val mapped = items.filter { it.address != userAddress }.map { contactInfo ->
                        ContactEntityMapper.toContactDto(contactInfo)
                    }
                    // Wrapped in a new ArrayList so prefetchAvatars can sort it in place.
                    ContactsDTO().also { it.setContact(ArrayList(mapped)) }
                }
                // Sorts the list by display name before it is cached and posted.
                prefetchAvatars(contactsDTO.contact)
                cachedContacts = copyContacts(contactsDTO)
                loadingState.postValue(false)
                contactsResult.postValue(ContactsResult.ContactsSuccess(contactsDTO, ""))
            }
        }
    }

    /**
     * With an empty query, shows the stored contacts as favorites and loads them from the
     * network when nothing is stored or force is set.
     * Otherwise searches local and remote contacts, falling back to a database prefix
     * search when the remote search fails.
     */
    fun requestFavoritesContacts(query: String, force: Boolean) {
        Logger2.log(Log.DEBUG, tag, "requestFavoritesContacts: query=$query, force=$force")

        // Both jobs are cancelled so a live Room collection cannot replace search results after
        // they are posted.
        allContactsJob?.cancel()
        favoritesJob?.cancel()
        loadingState.postValue(true)

        favoritesJob = viewModelScope.launch {
            // Lazy init LocalContactSearcher if needed
            if (localSearcher == null) {
                // Created once and reused by later searches in this ViewModel.
                localSearcher = LocalContactSearcher()
            }

            try {
                // If query is empty, show all SL contacts from Room as favorites
                if (query.isEmpty()) {
                    val totalSlContacts = contactsRepository.contactDao.countContacts()
                    // Stored contacts are posted right away, unfiltered. With count 5 and force
                    // false they are the final result. With count 5 and force true, the network
                    // favorites replace them later.
                    if (totalSlContacts > 0) {
                        val slContacts = contactsRepository.contactDao.getAllContacts()
                        val dto = ContactsDTO()
                        dto.setContact(ArrayList(slContacts.map { ContactEntityMapper.toContactDto(it) }))
                        prefetchAvatars(dto.contact)
                        loadingState.postValue(false)
                        contactsResult.postValue(ContactsResult.ContactsSuccess(dto, query))
                    }
                    // The network is reached only when nothing is stored or force is set.
                    if (totalSlContacts != 0 && !force) {
                        loadingState.postValue(false)
                        return@launch
                    }
                    try {
                        val evrizoDto = ContactInfoManager.searchContacts(query)
                        // Filters the returned list in place to FAVORITE or VIP status, or to
                        // inlist.
                        removeNonFavorites(evrizoDto)
                        prefetchAvatars(evrizoDto.contact)
                        favoriteContacts = copyContacts(evrizoDto)
                        loadingState.postValue(false)
                        contactsResult.postValue(ContactsResult.ContactsSuccess(evrizoDto, query))
                    } catch (ce: CancellationException) {
                        // CancellationException is rethrown here and below so that cancelling the
                        // job is not reported as a failed load.
                        throw ce
                    } catch (e: Exception) {
                        loadingState.postValue(false)
                        // An error is posted only when nothing was stored. If stored contacts were
                        // already shown, a network failure just clears the loading flag.
                        if (totalSlContacts == 0) {
                            contactsResult.postValue(
                                ContactsResult.ContactsError(Exception("Failed to load contacts: network unavailable and no cached data"))
                            )
                        }
                    }
                    return@launch
                }

                // Fire local and remote search
                val localDto = withContext(Dispatchers.IO) {
                    // A 5-second timeout and onErrorReturnItem turn a slow or failing device
                    // search into an empty DTO. If the source completes with no item, or emits
                    // more than one, singleOrError fails and the outer catch posts ContactsError.
                    Observable.create(LocalContactSearchSource(localSearcher!!, query, EvrizoApplication.instance))
                        .timeout(5, TimeUnit.SECONDS)
                        .onErrorReturnItem(ContactsDTO())
                        .singleOrError()
                        .await()
                }
                // null marks a failed remote search and selects the database branch below.
                val evrizoDto = try {
                    ContactInfoManager.searchContacts(query)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    null
                }

                if (evrizoDto != null) {
                    try {
                        // Adds headers and local rows to evrizoDto in place; that same object is
                        // then posted.
                        processContacts(this@ContactsListFragmentViewModel, evrizoDto, localDto, query)

                        loadingState.postValue(false)
                        contactsResult.postValue(ContactsResult.ContactsSuccess(evrizoDto, query))
                    } catch (ce: CancellationException) {
                        throw ce
                    } catch (e: Exception) {
                        Logger2.log(Log.DEBUG, tag, "requestFavoritesContacts: network unavailable, falling back to DB prefix search for query='$query'")
                        // Rethrown so that the outer catch logs it and posts ContactsError.
                        throw e
                    }
                } else {
                    Logger2.log(Log.DEBUG, tag, "requestFavoritesContacts: network unavailable, falling back to DB prefix search for query='$query'")
                    // The prefix matches take the place of the remote results and are merged with
                    // the local ones in the same way.
                    val dbContacts = contactsRepository.contactDao.searchByPrefix(query)
                    val dbDto = ContactsDTO()
                    dbDto.setContact(ArrayList(dbContacts.map { ContactEntityMapper.toContactDto(it) }))
                    processContacts(this@ContactsListFragmentViewModel, dbDto, localDto, query)
                    loadingState.postValue(false)
                    contactsResult.postValue(ContactsResult.ContactsSuccess(dbDto, query))
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                // Any failure that reaches this catch, including a local search failure, ends in
                // ContactsError with loading cleared.
                Logger2.error(tag, "requestFavoritesContacts failed: ${e.message}")
                loadingState.postValue(false)
                contactsResult.postValue(ContactsResult.ContactsError(e))
            }
        }
    }

    /**
     * Deletes a single contact from the local database.
     */
    fun deleteContactFromDatabase(contactEntryId: String, contactId: String) {
        Logger2.log(Log.DEBUG, tag, "deleteContactFromRoom contactEntryId=$contactEntryId contactId=$contactId")
        // Runs on the IO dispatcher; failures are only logged.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                contactInfoService.deleteContact(contactEntryId, contactId)
            } catch (e: Exception) {
                Logger2.error(tag, "deleteContactFromRoom failed for contactEntryId=$contactEntryId contactId=$contactId: ${e.message}")
            }
        }
    }

    /**
     * Refreshes a single contact and logs the fetched result.
     */
    fun refreshSingleContact(contactEntryId: String) {
        Logger2.log(Log.DEBUG, tag, "refreshSingleContact $contactEntryId")
        viewModelScope.launch {
            try {
                // Same collection as fetchDetailForVisibleContacts but with a different first
                // argument and no in-flight tracking, so repeated calls each start a fetch.
                contactInfoService.fetchContact(contactEntryId, true, true)
                            .collect { contact -> Logger2.log(Log.DEBUG, tag, "refreshSingleContact $contactEntryId: ${contact?.displayName} fetched and persisted") }
            } catch (e: Exception) {
                Logger2.error(tag, "refreshSingleContact failed for $contactEntryId: ${e.message}")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the collection jobs explicitly, as well as clearing the scope.
        searchDebouncer.dispose()
        allContactsJob?.cancel()
        favoritesJob?.cancel()
    }

    // ==================== Private Helpers ====================

    /**
     * Sorts the contacts in place by display name.
     * Wrapped in try/catch - sorting is best-effort.
     */
    private fun prefetchAvatars(contacts: List<ContactDTO>) {
        // The cast works for the ArrayLists built in this class. A list that cannot be sorted in
        // place throws, and the error is swallowed. The comparison ignores case, so "bob" sorts
        // before "Carol".
        try {
            (contacts as MutableList<ContactDTO>).sortWith(Comparator { first, second ->
                resolveDisplayName(first).compareTo(resolveDisplayName(second), ignoreCase = true)
            })
        } catch (e: Exception) {
            // Best-effort, never crash on it
        }
    }

    companion object {

        /**
         * Adds section headers and local contacts (or the permission prompt) to the remote
         * contacts for a search; an empty query keeps only favorites.
         */
        private fun processContacts(
            vm: ContactsListFragmentViewModel,
            evrizoDto: ContactsDTO,
            localDto: ContactsDTO,
            query: String,
        ) {
            Logger2.log(Log.DEBUG, vm.tag, "processContacts: evrizoDto ${evrizoDto.contact.size}, and localDto ${localDto.contact.size}, query='$query'")

            // A non-empty query yields [header_one, sorted remote…, header_two, sorted local…].
            // With no remote matches it starts at header_two.
            if (query.isNotEmpty()) {
                if (evrizoDto.contact.isNotEmpty()) {
                    // Sorting before the header is inserted at index 0 keeps the header at the
                    // top.
                    vm.prefetchAvatars(evrizoDto.contact)

                    val header = ContactDTO().apply {
                        this.id = "header_one"
                        this.contactEntryId = "header_one"
                        this.firstname = "Evrizo Contacts"
                        this.type = "header"
                    }
                    // contains relies on ContactDTO equality, so a header equal to one already in
                    // the list is not added twice.
                    if (!evrizoDto.contact.contains(header)) {
                        evrizoDto.contact.add(0, header)
                    }
                }

                if (localDto.contact.isNotEmpty()) {
                    val localHeader = createLocalHeader()
                    if (!evrizoDto.contact.contains(localHeader)) {
                        evrizoDto.contact.add(localHeader)
                    }
                    vm.prefetchAvatars(localDto.contact)
                    // The local rows are sorted on their own and appended after the remote block.
                    evrizoDto.contact.addAll(localDto.contact)
                } else {
                    // With no local results and no contacts permission, a local header and a
                    // tappable permission row are added. With the permission granted, no local
                    // section is added.
                    if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
                        val localHeader = createLocalHeader()
                        if (!evrizoDto.contact.contains(localHeader)) {
                            evrizoDto.contact.add(localHeader)
                        }

                        val permissionLayout = ContactDTO().apply {
                            this.id = "contact_permission_layout"
                            this.contactEntryId = "contact_permission_layout"
                            this.firstname = EvrizoApplication.instance.getString(R.string.did_not_find_your_contact)
                            this.type = "permission_layout"
                            this.lastname = EvrizoApplication.instance.getString(R.string.tap_to_see_contacts_from_address_book)
                        }
                        if (!evrizoDto.contact.contains(permissionLayout)) {
                            evrizoDto.contact.add(permissionLayout)
                        }
                    }
                }
            } else {
                // Empty query -> favorites only (status-based filtering)
                removeNonFavorites(evrizoDto)
            }
        }

        /**
         * Create a shallow copy of ContactsDTO.
         */
        @JvmStatic
        fun copyContacts(source: ContactsDTO?): ContactsDTO {
            // A shallow copy: the list is new, but its ContactDTO items and the query are shared.
            // A null source gives an empty list and a null query.
            return ContactsDTO().also { dto ->
                dto.query = source?.query
                dto.setContact(ArrayList(source?.contact.orEmpty()))
            }
        }

        /**
         * Remove non-favorite contacts from the list (empty query / favorites view).
         * Uses status-based logic (FAVORITE or VIP) with inlist fallback.
         */
        private fun removeNonFavorites(evrizoDto: ContactsDTO) {
            // Returns with no change for a null list, and for an empty one on the next line.
            val contacts = evrizoDto.contact ?: return
            if (contacts.isEmpty()) return

            // Removals are collected first so the list is not changed while it is being iterated.
            val toRemove = mutableListOf<ContactDTO>()
            for (contact in contacts) {
                val status = contact.contactStatus
                // A non-empty status is matched by name; an unknown name counts as not favorite.
                // An empty or null status falls back to inlist.
                val isFavorite = if (!status.isNullOrEmpty()) {
                    val cs = ContactStatus.values().firstOrNull { it.name == status }
                    cs == ContactStatus.FAVORITE || cs == ContactStatus.VIP
                } else {
                    // For example, a null status with inlist true keeps the contact.
                    contact.inlist
                }
                if (!isFavorite) {
                    toRemove.add(contact)
                }
            }
            if (toRemove.isNotEmpty()) {
                // removeAll matches by ContactDTO equality, so it also removes any other item
                // equal to a collected one.
                contacts.removeAll(toRemove)
            }
        }

        /**
         * Create the "Local Contacts" header DTO.
         */
        private fun createLocalHeader(): ContactDTO {
            // Returns a fresh object on each call; the contains checks in processContacts rely on
            // equality to avoid duplicates.
            return ContactDTO().apply {
                this.id = "header_two"
                this.contactEntryId = "header_two"
                this.firstname = "Local Contacts"
                this.type = "header"
            }
        }

        /**
         * Resolve the display name for a contact (firstname -> lastname -> company).
         */
        fun resolveDisplayName(contact: ContactDTO): String {
            // Empty strings count as missing. For example, firstname "" and lastname "Smith" give
            // "Smith", and all three null give "".
            return contact.firstname?.ifEmpty { null }
                ?: contact.lastname?.ifEmpty { null }
                ?: contact.company.orEmpty()
        }
    }
}
