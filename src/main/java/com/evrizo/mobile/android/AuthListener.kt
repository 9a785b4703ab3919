package com.evrizo.mobile.android

/** Told whether the user's session is authorized (again) after a refresh. */
interface AuthListener {
    fun onResult(authorized: Boolean)
}
