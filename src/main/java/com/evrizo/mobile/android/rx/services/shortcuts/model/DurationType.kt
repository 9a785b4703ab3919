package com.evrizo.mobile.android.rx.services.shortcuts.model

/** How long a presence shortcut holds; the text is the shortcuts API's durationType value. */
enum class DurationType(private val text: String) {
    Minutes("MINUTES"),
    UntilNextWorkingDay("UNTIL_NEXT_WORKING_DAY"),
    NoEndTime("NO_END_TIME");

    override fun toString(): String = text
}
