package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

/**
 * The activity-scoped view model of MainFragmentActivity that its fragments share: network state,
 * the minimised-call flag, the busy indicator and the events fragments pass to each other.
 */
class DiversionViewModel : ViewModel() {
    val isConnected = MutableLiveData<Boolean>()
    val isCallMinimized = MutableLiveData(false)
    val loadingState = MutableLiveData(false)

    // Set by the VoIP settings whenever a VoIP setting changes.
    val voipState = MutableLiveData<Boolean>()

    // Set when the in-call dialog is dismissed.
    val dismissEvent = MutableLiveData<Boolean>()

    // A contact to call from the chat list (the room's Call posts it): the contact and its Evrizo contact id.
    val diversionLiveData = MutableLiveData<Pair<ContactDTO?, String?>?>()

    fun setLoading(loading: Boolean) {
        loadingState.postValue(loading)
    }
}
