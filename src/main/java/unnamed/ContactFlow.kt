package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEmpty

/** A cold flow that opens its source anew for every collector; a contact not found gives one null. */
class ContactFlow<T>(private val source: () -> Flow<T>) : Flow<T?> {
    override suspend fun collect(collector: FlowCollector<T?>) {
        source().onEmpty<T?> { emit(null) }.collect(collector)
    }
}
