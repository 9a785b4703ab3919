package com.evrizo.mobile.android.push

import android.content.ComponentName
import android.content.Intent
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver
import com.google.firebase.messaging.FcmBroadcastProcessor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Pushes and tokens as Firebase delivers them: a push is the platform's broadcast to the messaging library's receiver
 * (sent by Google Play services, which holds the c2dm SEND permission), a new token the library's own intent; the
 * library hands both to the app's messaging service, bound as on Android 8 and later.
 */
object Pushes {
    private val app get() = EvrizoApplication.getInstance()

    private fun bindService() {
        // The library keeps its connection to the service for the process: each test's app has its own service.
        FcmBroadcastProcessor.reset()
        val service = Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FirebaseMessageReceiver::class.java),
            service.onBind(Intent("com.google.firebase.MESSAGING_EVENT")))
    }

    /** A push with the data [data]. */
    fun push(vararg data: Pair<String, String>) {
        bindService()
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND")
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName).apply { data.forEach { (k, v) -> putExtra(k, v) } })
    }

    /** A new push token. */
    fun newToken(token: String) {
        bindService()
        FcmBroadcastProcessor(app).process(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
    }
}
