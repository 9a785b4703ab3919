package unnamed

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs the call-log sync requests one after another off the calling thread. */
object BackgroundExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
