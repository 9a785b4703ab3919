/*
 * Holds the app's shared objects and hands them out by reflection. Each object is a lazy property
 * that is built on first use and then reused. The bindings map ties a requested class to the
 * property or factory that serves it. get looks a class up in that map, inject fills @Inject
 * fields through get, and create builds a ViewModel by resolving each constructor parameter
 * through get. The entry-point members return the same lazy instances, and the fragment component
 * builder injects its fragment through inject when built.
 */
package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.evrizo.mobile.android.MatrixChatEntryPoint
import com.evrizo.mobile.android.chat.ChatRoomManager
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.contacts.core.AllContactsSyncManager
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.contacts.core.ContactsRefresher
import com.evrizo.mobile.android.contacts.core.repository.ContactsRepository
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import com.evrizo.mobile.android.contacts.core.repository.ContactRepository
import com.evrizo.mobile.android.contacts.core.repository.EvrizoCoreContactsRepositoryImpl
import com.evrizo.mobile.android.database.EvrizoDatabase
import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import androidx.fragment.app.Fragment
import javax.inject.Inject
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The app's singleton component. It creates on first use, then holds, what the @Inject fields and
 * the injected ViewModels of the app need, and injects them.
 */
class AppComponent(val application: Application) : GeneratedComponent, ViewModelFactories.ActivityEntryPoint,
    ContactInfoManager.ContactsComponent, ContactInfoApiService.ServiceProvider, MatrixChatEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /**
     * Built on first access, like every lazy property here. Kotlin's default lazy is synchronized,
     * so two threads reading it at once still get one instance.
     */
    val appCoroutineScope by lazy { AppCoroutineScope() }
    val database: EvrizoDatabase by lazy {
        // The Room database is opened only when a DAO-backed object first needs it, not when the
        // component is created.
        Room.databaseBuilder(application, EvrizoDatabase::class.java, "evrizo_database").build()
    }
    val directoryContactsRepository by lazy { DirectoryContactsRepositoryImpl(database.directoryContactsDao()) }
    val contactsRepository by lazy { ContactsRepository(database.evrizoCoreContactDao()) }
    /**
     * Each DAO-backed object asks the database for the core contact DAO itself; whether they share
     * one DAO instance is up to Room.
     */
    val contactInfoApiService by lazy { ContactInfoApiService(database.evrizoCoreContactDao(), appCoroutineScope) }
    val chatRoomManager by lazy { ChatRoomManager() }
    val chatRepository by lazy { ChatRepository() }
    val evrizoCoreContactsRepository by lazy {
        // Starts with an empty thread-safe key set from ConcurrentHashMap.newKeySet().
        EvrizoCoreContactsRepositoryImpl(database.evrizoCoreContactDao(), "EvrizoCoreContactsRepository", java.util.concurrent.ConcurrentHashMap.newKeySet())
    }
    /**
     * apply sets evrizoCoreContactsRepository as its contactRepository, so this repository and the
     * ContactRepository binding use the same instance.
     */
    val chatServiceRepository by lazy { ChatServiceRepositoryImpl().apply { contactRepository = evrizoCoreContactsRepository } }
    val contactsSyncPreferenceStore by lazy { ContactsSyncPreferenceStore(application) }
    /**
     * First access also builds the preference store, the scope and the database if they do not
     * exist yet.
     */
    val allContactsSyncManager by lazy { AllContactsSyncManager(contactsSyncPreferenceStore, appCoroutineScope, database.evrizoCoreContactDao()) }

    /**
     * Each type that can be injected, with what provides it.
     */
    private val bindings: Map<Class<*>, () -> Any> = mapOf(
        Application::class.java to { application },
        Context::class.java to { application },
        AppCoroutineScope::class.java to { appCoroutineScope },
        ContactsSyncPreferenceStore::class.java to { contactsSyncPreferenceStore },
        AllContactsSyncManager::class.java to { allContactsSyncManager },
        ContactsRefresher::class.java to { allContactsSyncManager },
        ContactsRepository::class.java to { contactsRepository },
        DirectoryContactsRepositoryImpl::class.java to { directoryContactsRepository },
        ContactInfoApiService::class.java to { contactInfoApiService },
        ChatRepository::class.java to { chatRepository },
        ChatServiceRepositoryImpl::class.java to { chatServiceRepository },
        ContactRepository::class.java to { evrizoCoreContactsRepository },
        ProfileViewViewModel.ProfileViewModelProvider::class.java to {
            // Every lookup creates a new provider object, and each create() call on it builds a
            // fresh ProfileViewViewModel.
            object : ProfileViewViewModel.ProfileViewModelProvider {
                override fun create() = ProfileViewViewModel()
            }
        },
        ChatViewViewModel.Factory::class.java to { ChatViewViewModel.Factory { room, _ -> ChatViewViewModel(room) } },
    )

    /**
     * Keys must match exactly: a field typed as a supertype or an interface not listed above
     * throws here. Context, for example, resolves only because it has its own entry. The lambda
     * runs on each call, so lazy entries give the same instance every time, while the provider and
     * factory entries give new objects.
     */
    fun get(type: Class<*>): Any =
        bindings[type]?.invoke() ?: throw IllegalStateException("No binding for ${type.name}")

    /**
     * Sets every @Inject field of target, its superclasses' included.
     */
    fun inject(target: Any) {
        // Starts at the runtime class, so a subclass's own fields are set before its parents'
        // fields. The loop ends after Object, whose superclass is null.
        var type: Class<*>? = target.javaClass
        while (type != null) {
            for (field in type.declaredFields) {
                // The first field without a binding throws, and the fields set before it stay set.
                if (field.isAnnotationPresent(Inject::class.java)) {
                    // Needed because declaredFields includes private fields, which set() would
                    // otherwise refuse.
                    field.isAccessible = true
                    field.set(target, get(field.type))
                }
            }
            type = type.superclass
        }
    }

    /**
     * Creates a ViewModel through its constructor, each argument taken from the bindings.
     */
    fun <T : ViewModel> create(modelClass: Class<T>): T {
        // constructors lists only public constructors, and single() throws unless there is exactly
        // one.
        val constructor = modelClass.constructors.single()
        // Each parameter type goes through get, so a constructor that asks for an unbound type
        // fails here. A no-argument constructor gets an empty array.
        val arguments = constructor.parameterTypes.map { get(it) }.toTypedArray()
        return modelClass.cast(constructor.newInstance(*arguments))
    }

    /** The component of a Hilt base fragment (BaseInjectFragment): its @Inject fields come from this one. */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        // Remembered by fragment(); build() injects it only if it was set.
        private var fragment: Fragment? = null
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }
        // The returned component has no members, so all the fragment gets from it is the injection
        // done here.
        override fun build(): FragmentComponent = object : FragmentComponent {}.also { fragment?.let(::inject) }
    }

    /** No module binds @DisableFragmentGetContextFix: Hilt keeps its default, the fix disabled. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * Hands ViewModelFactories the VIEW_MODEL_KEYS names together with this component.
     */
    override fun factoryParams(): ViewModelFactories.FactoryParams =
        ViewModelFactories.FactoryParams(VIEW_MODEL_KEYS, this)

    /**
     * These members serve the same lazy instances the bindings do. contactDao asks the database
     * for the DAO on each read.
     */
    override val requestQueue: CoroutineScope get() = appCoroutineScope
    override val contactDao: ContactDao get() = database.evrizoCoreContactDao()
    override fun contactInfoApiService(): ContactInfoApiService = contactInfoApiService
    override fun chatRoomManager(): ChatRoomManager = chatRoomManager
    override fun directoryRepository(): DirectoryContactsRepository = directoryContactsRepository

    companion object {
        /**
         * The ViewModels that this component creates; every other one comes from the default factory.
         */
        val VIEW_MODEL_KEYS = setOf(
            "com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel",
            "com.evrizo.mobile.android.ui.viewmodels.ContactsListFragmentViewModel",
            "com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel",
            "com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel",
            "com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel",
            "com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel",
        )
    }
}
