package com.evrizo.mobile.android

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the system starts the app: the manifest's content providers (Firebase's init
 * provider, the app's own) are installed before Application.onCreate.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // Robolectric connects Firebase Sessions' lifecycle service with a null binder: its sends then fail on
        // a background thread, and Crashlytics' handler would end the JVM. Only those failures are dropped.
        val crash = Thread.getDefaultUncaughtExceptionHandler()
        if (crash !is DropFirebaseSessions) Thread.setDefaultUncaughtExceptionHandler(DropFirebaseSessions(crash))
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        Class.forName("com.evrizo.mobile.android.Backend", true, bootstrappedMethod.declaringClass.classLoader).getMethod("stopWindows").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }

    private class DropFirebaseSessions(val crash: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            if (e.stackTrace.none { it.className.startsWith("com.google.firebase.sessions.") }) crash?.uncaughtException(thread, e)
        }
    }
}
