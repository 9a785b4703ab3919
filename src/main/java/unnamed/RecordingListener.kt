package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The CTI recordings screen's model: loads the user's calls into [CallStateHolder] (GET
 * <server>/api/call/recording/v1/calls/<user>/<client>) and sends a row's recording action through
 * [CallRecordingFetcher]; when the action ends, the calls are loaded again and the screen is told.
 */
class RecordingListener : ViewModel() {
    private val disposables = CompositeDisposable()

    init {
        load()
    }

    fun load() {
        val url = "${AuthConfig.getServerUrl()}/api/call/recording/v1/calls/" +
            "${android.net.Uri.encode(AuthConfig.getUserId())}/${android.net.Uri.encode(AuthConfig.getDeviceId())}"
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(GsonRequest(Request.Method.GET, url, Array<CTICallStateDTO>::class.java,
            { CallStateHolder.getInstance().callStates.value = ArrayList(it.toList()) }, ErrorListener(null, 13)))
    }

    fun sendAction(activity: FragmentActivity, state: CTICallStateDTO, action: CallActionDTO.Action, callbacks: RecordingCallbacks) {
        disposables.add(Observable.create(CallRecordingFetcher(CallRecordingManager.getInstance(activity), action.apiValue, state.callId))
            .subscribe({}, { callbacks.onCallsChanged() }, { load(); callbacks.onCallsChanged() }))
    }

    override fun onCleared() = disposables.dispose()
}
