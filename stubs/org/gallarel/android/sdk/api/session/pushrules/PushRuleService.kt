// Stand-in for the chat SDK (not served): reads and updates the user's push rules on the in-memory homeserver.
package org.gallarel.android.sdk.api.session.pushrules

import org.gallarel.android.sdk.api.session.pushrules.rest.PushRule
import org.gallarel.android.sdk.api.session.pushrules.rest.RuleSet
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class PushRuleService internal constructor(private val userId: String) {

    fun getPushRules(): RuleSet =
        RuleSet(override = InMemoryHomeServer.overrideRules(userId).map { PushRule(actions = it.actions.toList(), enabled = it.enabled, ruleId = it.ruleId) })

    suspend fun updatePushRuleActions(kind: RuleSetKey, ruleId: String, enable: Boolean, actions: List<Action>) {
        val rules = when (kind) {
            RuleSetKey.OVERRIDE -> InMemoryHomeServer.overrideRules(userId)
        }
        val rule = rules.firstOrNull { it.ruleId == ruleId } ?: throw NoSuchElementException("M_NOT_FOUND: push rule $ruleId")
        rule.enabled = enable
        rule.actions = actions.map { it.toJson() }
    }
}
