/*
 * Sets up process-wide services when the app starts and hands them to the rest of the code through
 * a companion singleton. onCreate works in a fixed order: it publishes the static instance, then
 * installs a wrapping crash handler, the connection monitor, crash reporting, the network manager
 * and the call engine. After that, when a config server URL is set, it refreshes the token and
 * sets up chat on a background coroutine. The engine's file logging is switched on or off from a
 * config flag at start and is suspended on background memory trims. The class also supplies the
 * WorkManager configuration, the Coil image loader and helpers that run code on the main thread.
 */
package com.evrizo.mobile.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.WorkManager
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.CachePolicy
import coil3.request.crossfade
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Path.Companion.toOkioPath
import org.webrtc.ContextUtils
import unnamed.AppLifecycleObserver
import unnamed.AppUncaughtExceptionHandler
import unnamed.ChatServerConfig
import unnamed.ConnectionStateListener
import unnamed.ConnectionStateMonitor
import unnamed.EngineManager
import unnamed.FileLoggerListener
import unnamed.Logger
import unnamed.VolleyManager

@HiltAndroidApp
class EvrizoApplication : Hilt_EvrizoApplication(), Configuration.Provider, SingletonImageLoader.Factory {

    /**
     * These four fields are assigned only in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var volleyManager: VolleyManager
    lateinit var engineManager: EngineManager
    lateinit var connectionStateMonitor: ConnectionStateMonitor
    lateinit var workManager: WorkManager

    private val tag = "EvrizoApplication"
    /**
     * Built with the application while it is being constructed, but added to the process lifecycle
     * only near the end of onCreate.
     */
    private val lifecycleObserver = AppLifecycleObserver(this)

    /**
     * Built once, on the first read of workManagerConfiguration, and reused after that; the
     * builder keeps all its defaults.
     */
    private val workConfigLazy = lazy {
        Configuration.Builder().build()
    }

    override val workManagerConfiguration: Configuration
        get() = workConfigLazy.value

    /**
     * A listener that is already in the monitor's list is not added again, so adding it twice
     * still gives one entry and one removal takes it out.
     */
    fun addConnectionStateListener(listener: ConnectionStateListener) {
        if (!connectionStateMonitor.listeners.contains(listener)) {
            connectionStateMonitor.listeners.add(listener)
        }
    }

    override fun onCreate() {
        Logger.info(tag, "OnCreate")
        super.onCreate()

        // Set before anything that reads EvrizoApplication.instance, including the EngineManager
        // constructed below and EvrizoChatsManager.
        instance = this

        ContextUtils.initialize(applicationContext)
        // The notification channels, before anything posts on them (a call's end, What's New).
        AppEvents.initialize()

        // Wrap the previous default handler for uncaught exceptions
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // previous is null when no default handler was set before, and the new handler receives it
        // either way.
        Thread.setDefaultUncaughtExceptionHandler(
            AppUncaughtExceptionHandler(this, previous)
        )

        // Init the Connection State Monitor
        connectionStateMonitor = ConnectionStateMonitor()

        // Crash collection is switched on in code at every launch, whatever the manifest default
        // is.
        val firebaseConfig = FirebaseCrashlytics.getInstance()
        firebaseConfig.setCrashlyticsCollectionEnabled(true)

        // Initialize volley manager
        volleyManager = VolleyManager.getInstance(this)

        // Initialize EngineManager
        engineManager = EngineManager(instance)

        // The file logger is registered with the engine and its state is set before initialize()
        // and start() run. A missing EngineLoggingEnabled key counts as false, so file logging
        // stays disabled.
        engineManager.apply {
            // Engine logging
            Logger.log(Log.DEBUG, "EngineManager", "adding logger")
            engine.registerEngineLoggerListener(FileLoggerListener.getInstance())
            val mobileConfig = MobileConfig.getInstance()
            if (mobileConfig.getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false)) {
                FileLoggerListener.instance.enable()
            } else {
                FileLoggerListener.instance.disable()
            }
            Logger.fileListener = FileLoggerListener.instance
            initialize()
            start()
        }

        // Load Matrix config
        val mobileConfig = MobileConfig.instance
        // The token refresh and chat setup run on a new IO scope that nothing keeps, so onCreate
        // returns without waiting for them and the application never cancels them.
        if (mobileConfig.getString(MobileConfig.Keys.SmgConfigServerUrl, "").isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                // initialize jwt
                updateJwtAndInitializeChat()
            }
        } else {
            Logger.log(Log.DEBUG, tag, "smgConfigUrl is empty so not initializing the Matrix")
        }

        // Load CallTransferManager
        if (CallTransferManager.isEnabled()) {
            // The mid-call manager is registered only when call transfer is enabled at startup.
            MidCallManager.getInstance().register()
        }

        Logger.info(tag, "OnCreate done " + engineManager.engine)

        // IMPORTANT - Add the observer that will listen for lifecycle changes of
        // the application itself.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Set last, so isWorkManagerInitialized turns true only once onCreate has got this far.
        workManager = WorkManager.getInstance(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.log(Log.DEBUG, tag, "onTrimMemory level : $level")
        // Only the exact TRIM_MEMORY_BACKGROUND level acts. Engine logging is suspended only when
        // file logging is enabled and the engine has a call service; every other level is just
        // logged.
        if (level == TRIM_MEMORY_BACKGROUND) {
            val engine = engineManager.engine
            if (FileLoggerListener.instance.enabled) {
                if (engine.getCallService() != null) {
                    engine.suspendLogging()
                }
            }
        }
    }

    /**
     * A failed token update is logged and leaves tokenResult null, and chat setup still goes on
     * and passes that null to initMatrix. The withContext switch to IO also makes the call usable
     * from other dispatchers.
     */
    suspend fun updateJwtAndInitializeChat() {

        var tokenResult: JwtTokenManager.TokenResult? = null
        try {
            tokenResult = withContext(Dispatchers.IO) {
                JwtTokenManager.updateToken()
            }
        } catch (e: Throwable) {
            Logger.error(tag, "update token failed -> ${e.message}")
        }

        //Initialize Matrix SDK if Chat Feature is enabled
        if (EvrizoChatsManager.isChatEnabled()) {
            Logger.log(Log.DEBUG, tag , "Chat feature is enabled")
            // Matrix is set up only when chat is enabled and a CMMB URL is present; in every other
            // case the method only logs.
            if(ChatServerConfig.getCmmbUrl().isNotEmpty()) {
                Logger.log(Log.DEBUG, tag , "Having valid CMMB URL so now going to initialize the Matrix SDK")
                MatrixConfigManager.initMatrix(tokenResult)
            }
        } else {
            Logger.log(Log.DEBUG, tag , "Chat feature is not enabled")
        }
    }

    // Builds the image loader that Coil uses app-wide
    override fun newImageLoader(context: android.content.Context): ImageLoader {
        // The builder gets the application, not the context argument, and that argument is used
        // only to size the memory cache.
        return ImageLoader.Builder(this).apply {
            crossfade(true)

            components {
                // Coil 3 loads network URLs only through a fetcher factory, so without this one
                // http images would not load.
                add(OkHttpNetworkFetcherFactory())
            }

            memoryCachePolicy(CachePolicy.ENABLED)
            memoryCache {
                // Sized at Coil's default fraction of the memory available to the app.
                MemoryCache.Builder().maxSizePercent(context).build()
            }

            diskCachePolicy(CachePolicy.ENABLED)
            diskCache {
                // The disk cache lives in image_cache under the app's cache directory, which the
                // system may clear when storage runs low.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache").toOkioPath())
                    .build()
            }
        }.build()
    }

    fun getVoipManager(): EngineManager = engineManager

    fun getNetworkManager(): VolleyManager = volleyManager

    /**
     * Reports false until onCreate has assigned workManager, so callers can check before touching
     * it.
     */
    fun isWorkManagerInitialized(): Boolean = ::workManager.isInitialized

    fun removeConnectionStateListener(listener: ConnectionStateListener) {
        connectionStateMonitor.listeners.remove(listener)
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: EvrizoApplication
        /**
         * Created when the class loads and bound to the main looper, so every post from any thread
         * runs on the main thread.
         */
        val mainHandler = Handler(Looper.getMainLooper())

        // Other forms under which callers reach this companion and its members.
        @JvmField val AppHelper = this
        @JvmField val appHelper = this
        @JvmField val companion = this
        @JvmStatic fun getInstance(): EvrizoApplication = instance
        @JvmStatic fun getContext(): Context = instance.applicationContext
        @JvmStatic val appContext: Context get() = instance.applicationContext

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // On the main thread the runnable runs before this call returns. From any other thread
            // it is queued and runs later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }

        @JvmStatic
        fun runOnMainThreadDelayed(runnable: Runnable, delay: Int) {
            // Only a zero delay goes through runOnMainThread and may run at once. A delay of 500
            // is posted to run 500 ms later, even from the main thread.
            if (delay == 0) {
                runOnMainThread(runnable)
            } else {
                mainHandler.postDelayed(runnable, delay.toLong())
            }
        }
    }

    override fun attachBaseContext(base: android.content.Context) {
        super.attachBaseContext(base)
    }
}
