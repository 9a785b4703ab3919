package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A cold flow that opens its source anew for every collector. */
class ContactFlow<T>(private val source: () -> Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source().collect(collector)
    }
}
