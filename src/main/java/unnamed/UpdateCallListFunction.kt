package unnamed

import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.ui.fragments.CTICallRecordingFragment

/** New CTI call states: the recordings screen shows them (the [kind] of the recovered lambda is not read). */
class UpdateCallListFunction(private val fragment: CTICallRecordingFragment, @Suppress("unused") private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(states: Any?) {
        fragment.updateCallList(states as ArrayList<CTICallStateDTO>?)
    }
}
