package com.evrizo.mobile.android.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.evrizo.mobile.android.ui.MainFragmentActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): launches the launcher activity as the system would, follows the
 * activity it routes to, prints what the screen shows and writes a PNG under target/.
 * Run with `mvn test -Dtest=StartScreen`; not part of the test suite.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartScreen {

    @Test
    fun freshInstall() = start("fresh", configured = false)

    @Test
    fun configuredInstall() = start("configured", configured = true)

    private fun start(name: String, configured: Boolean) {
        // A new install's settings: static state does not carry over from the previous run.
        MobileConfig.instance = MobileConfig()
        // A configured install: activated for a user of the back-end stand-in server, which runs meanwhile.
        val server = if (configured) Backend.configured(loadConfig = false) else null
        var activity: Activity = Robolectric.buildActivity(MainFragmentActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        ShadowLooper.idleMainLooper()
        // The main screen loads the user configuration on start: show the screen once it arrived.
        if (configured) Backend.awaitMain { MobileConfig.getInstance().hasValue(MobileConfig.Keys.UserName) }
        val next = shadowOf(activity).nextStartedActivity
        if (next != null && activity.isFinishing) {
            println("[$name] ${activity.javaClass.simpleName} routed to ${next.component?.className}")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            ShadowLooper.idleMainLooper()
        }
        println("[$name] screen of ${activity.javaClass.name}:")
        dump(activity.window.decorView, 1)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$name] screenshot: ${file.absolutePath}")
        server?.let { println("[$name] back end served: ${it.log}"); it.stop() }
    }

    private fun dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewRootForTest) semantics(view.semanticsOwner.unmergedRootSemanticsNode, depth + 1)
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }

    private fun semantics(node: SemanticsNode, depth: Int) {
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val d = if (text != null) { println("  ".repeat(depth) + "compose \"$text\""); depth + 1 } else depth
        node.children.forEach { semantics(it, d) }
    }
}
