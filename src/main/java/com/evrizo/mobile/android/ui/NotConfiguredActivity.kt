package com.evrizo.mobile.android.ui

import android.os.Bundle
import android.widget.TextView
import com.evrizo.mobile.android.evrizo.R

/**
 * Shown to an install that has no server configuration and cannot activate itself: the app is set
 * up by opening the administrator's configuration link (evrizo://...), which MainFragmentActivity
 * handles.
 */
class NotConfiguredActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.MyMaterialTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_configured)
        setInsets(requireViewById(R.id.rootView))
        requireViewById<TextView>(R.id.not_configured_title).text =
            getString(R.string.not_configured_title, getString(R.string.app_name))
    }
}
