package com.evrizo.mobile.android.logging

import android.util.Log
import unnamed.Logger

/** Log calls of the contact, profile and room screens; each writes through [Logger]. */
object AppLogger {
    @JvmStatic fun log(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun debug(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun info(tag: String?, message: String?) = Logger.log(Log.INFO, tag, message)
}
