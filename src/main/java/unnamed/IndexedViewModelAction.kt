package unnamed

import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import kotlinx.coroutines.flow.update
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.util.Optional

/** A live value for the group form (kind 2: the edited room's summary gives the group its name); the first commit calls it with kind 2 only. */
class IndexedViewModelAction(private val viewModel: CreateEditGroupViewModel, @Suppress("unused") private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (value as Optional<RoomSummary>).getOrNull()?.let { s -> viewModel.groupState.update { it.copy(name = s.name, displayName = s.displayName) } }
    }
}
