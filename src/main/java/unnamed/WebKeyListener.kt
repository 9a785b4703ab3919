package unnamed

import android.view.KeyEvent
import android.view.View
import com.evrizo.mobile.android.ui.fragments.WebFragment

/** The back key goes back in the page's history while there is one; otherwise the screen handles it. */
class WebKeyListener(private val fragment: WebFragment) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        val webView = fragment.webView ?: return false
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
            webView.goBack()
            WebFragment.refreshMenuState(fragment)
            return true
        }
        return false
    }
}
