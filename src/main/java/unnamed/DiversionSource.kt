package unnamed

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking

/** A shortcut's "clear diversion": removes the primary line's divert-all rule on the back end, then completes. */
class DiversionSource(private val kind: Int) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        if (runBlocking { DiversionRepository.deleteRule("PRIMARY", "CFWD_ALL") }) emitter.onComplete()
        else emitter.tryOnError(IllegalStateException("diversion not cleared"))
    }
}

/** A shortcut's "set diversion": diverts all calls of the primary line to [number] on the back end, then completes. */
class DiversionQuerySource(private val number: String, private val kind: Int) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        if (runBlocking { DiversionRepository.createRule("PRIMARY", "CFWD_ALL", number) }) emitter.onComplete()
        else emitter.tryOnError(IllegalStateException("diversion not set"))
    }
}
