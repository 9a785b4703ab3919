package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState

/** One action of the chat's contextual app bar: its icon content and its click handler. */
class Page(
    val onClick: (MutableLongState) -> Unit,
    val content: @Composable () -> Unit,
)
