package unnamed

import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO

/** Orders CTI calls by the key that [selector] gives. */
class CallComparator(private val selector: CallSortSelector) : Comparator<CTICallStateDTO> {
    override fun compare(a: CTICallStateDTO, b: CTICallStateDTO) = selector(a).compareTo(selector(b))
}

/** The sort key of a CTI call: its status (initiated, ringing, active, held, terminated). The recovered [kind] and [flags] are not read. */
class CallSortSelector(@Suppress("unused") private val kind: Int, @Suppress("unused") private val flags: Byte) : (CTICallStateDTO) -> Int {
    override fun invoke(call: CTICallStateDTO) = call.status.ordinal
}
