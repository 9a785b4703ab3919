// Stand-in for the chat SDK (not served): a user's push rules as the homeserver returns them.
package org.gallarel.android.sdk.api.session.pushrules.rest

data class PushRule(val actions: List<Any>, val enabled: Boolean, val ruleId: String)

data class RuleSet(val override: List<PushRule>? = null)
