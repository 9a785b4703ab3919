package unnamed

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking

/** Kind 3: the number calls are diverted to now (empty for none), read from the back end. */
class ObservableSourceAction(private val kind: Int) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val number = runBlocking { DiversionRepository.fetchActiveNumber() }
        emitter.onNext(if (number == null || number == "null") "" else number)
        emitter.onComplete()
    }
}
