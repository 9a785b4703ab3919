package com.evrizo.mobile.android.ui

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.evrizo.R
import com.google.android.material.appbar.MaterialToolbar
import unnamed.Logger2

/**
 * Listening to a voicemail by callback (voicemail download off): asks the phone system, by a POST
 * to the item's callback URL (extra "callbackUrl", the history's data6), to call the user back
 * and play the voicemail of "displayname" / "number". The screen shows the request and closes
 * with RESULT_OK once the system accepted it; a refusal stays on screen as "Callback failed".
 */
class VoiceMailCallbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calling)
        setInsets(findViewById(R.id.rootView))
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.voicemail)
        setSupportActionBar(toolbar)
        val url = intent.getStringExtra("callbackUrl")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<TextView>(R.id.calling_name).text = intent.getStringExtra("displayname") ?: intent.getStringExtra("number")
        val status = findViewById<TextView>(R.id.calling_standby)
        status.setText(R.string.callback_in_progress)
        val request = object : StringRequest(Request.Method.POST, url, {
            setResult(Activity.RESULT_OK)
            finish()
        }, { error ->
            Logger2.error(TAG, "voicemail callback failed", error)
            status.setText(R.string.calling_callback_failed)
        }) {
            override fun getHeaders(): MutableMap<String, String> = AuthConfig.headersFor(url, null)
        }
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
    }

    private companion object {
        const val TAG = "VoiceMailCallbackActivity"
    }
}
