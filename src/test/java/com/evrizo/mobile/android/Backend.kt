package com.evrizo.mobile.android

import org.robolectric.shadows.ShadowLooper
import standin.backend.BackendServer

/** The tests' way to the back-end stand-in server (stubs/standin/backend). */
object Backend {

    /** Runs the main looper until [done] holds: replies of the stand-in server arrive on other threads. */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** A new server for this test, with the app's server address setting pointing at it. */
    fun start(): BackendServer = BackendServer.start().also {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, it.url)
    }
}
