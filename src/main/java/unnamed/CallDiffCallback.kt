package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO

/** Compares two lists of CTI calls: the same call by id, unchanged when its state is equal. */
class CallDiffCallback(private val oldList: List<CTICallStateDTO>, private val newList: List<CTICallStateDTO>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition].callId == newList[newPosition].callId
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition] == newList[newPosition]
}
