package com.evrizo.mobile.android.chat.util

import android.text.format.DateFormat
import com.evrizo.mobile.android.EvrizoApplication

/** Date and time patterns of the chat screens; the time follows the phone's 12/24-hour setting. */
object DateFormatter {
    enum class Template {
        DATE,
        TIME;

        fun get(): String = when (this) {
            DATE -> "d MMM yyyy"
            TIME -> if (DateFormat.is24HourFormat(EvrizoApplication.getInstance())) "HH:mm" else "h:mm a"
        }
    }
}
