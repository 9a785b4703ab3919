/*
 * Extends k91 with four methods that take a value or a cause, some with an optional handler.
 */
package unnamed

interface te0<T> : k91<T> {
    fun q(value: Any?, handler: ((Throwable, Any?, kotlin.coroutines.d) -> Unit)?): CallbackHandle?

    fun w(cause: Throwable?): Boolean

    fun <R : T> x(value: R, handler: ((Throwable, R, kotlin.coroutines.d) -> Unit)?)

    fun z(value: Any)
}
