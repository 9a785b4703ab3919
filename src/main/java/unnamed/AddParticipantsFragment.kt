package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.compose.AddParticipantsView
import com.evrizo.mobile.android.ui.chat.compose.ParticipantRow
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel

/**
 * The group dialog's "add participants": a directory search whose hits are tapped into the list below; done hands
 * the list to the group dialog ("addParticipantRequestKey").
 */
class AddParticipantsFragment : BaseFragment() {
    val viewModel: AddParticipantsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                Content(false) {
                    val query = viewModel.searchQueryFlow.collectAsState().value
                    val found = viewModel.participantsFlow.collectAsState(emptyList()).value
                    Column(Modifier.fillMaxSize()) {
                        TextField(query, viewModel::search, Modifier.fillMaxWidth(), placeholder = { Text(stringResource(R.string.search_contacts)) })
                        if (query.isNotEmpty()) found.filterNot { viewModel.containsParticipant(it) }.forEach { participant ->
                            ParticipantRow(participant, false) {
                                viewModel.participants.add(participant)
                                viewModel.hasSelection = true
                            }
                        }
                        AddParticipantsView(viewModel, Modifier.weight(1f)) {
                            parentFragmentManager.setFragmentResult("addParticipantRequestKey", bundleOf("participants" to ArrayList(it.participants)))
                            dismiss()
                        }
                    }
                }
            }
        }
}
