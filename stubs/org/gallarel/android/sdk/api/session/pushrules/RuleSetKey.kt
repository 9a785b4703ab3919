// Stand-in for the chat SDK (not served): the kinds of push rules.
package org.gallarel.android.sdk.api.session.pushrules

enum class RuleSetKey(val value: String) {
    OVERRIDE("override")
}
