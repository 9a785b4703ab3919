package unnamed

import androidx.lifecycle.MutableLiveData
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO

/** The user's active calls as the CTI service last reported them; the menu tab counts them for its calls badge. */
class CallStateHolder private constructor() {
    val callStates = MutableLiveData<List<CTICallStateDTO?>?>()

    companion object {
        private val instance = CallStateHolder()

        @JvmStatic
        fun getInstance(): CallStateHolder = instance
    }
}
