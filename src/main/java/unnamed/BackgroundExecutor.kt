package unnamed

import com.evrizo.mobile.android.EvrizoApplication
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs the call-log sync requests one after another off the calling thread, one thread a process. */
object BackgroundExecutor {
    private var application: EvrizoApplication? = null
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    @Synchronized
    fun execute(task: Runnable) {
        // A new Application (a new process, or the next test) stops the old one's waiting syncs.
        val current = EvrizoApplication.getInstance()
        if (application !== current) {
            executor.shutdownNow()
            executor = Executors.newSingleThreadExecutor()
            application = current
        }
        executor.execute(task)
    }
}
