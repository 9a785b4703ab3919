package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveDataScope
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import unnamed.DiversionRepository

/** Fetches the user's diversion into the view model and emits it; a failed fetch emits null and keeps the old one. */
suspend fun LiveDataScope<Any?>.fetchDiversionRuleBlock(viewModel: AddEditCallDiversionViewModel) {
    val diversion = DiversionRepository.fetchDiversion()
    if (diversion != null) viewModel.mDiversionsObject = diversion
    emit(diversion)
}

/** Sets the rule on the primary line and, with multiple lines and a second number, on the secondary; emits whether all were taken. */
suspend fun LiveDataScope<Any?>.createDiversionRuleBlock(viewModel: AddEditCallDiversionViewModel, viewObject: CallDiversionViewObject) {
    val type = viewObject.diversionRoutingRulesType.name
    var ok = DiversionRepository.createRule("PRIMARY", type, viewObject.phoneNumberPrimary ?: "")
    val secondary = viewObject.phoneNumberSecondary
    if (ok && viewObject.multipleLines && !secondary.isNullOrBlank()) ok = DiversionRepository.createRule("SECONDARY", type, secondary)
    if (ok) viewModel.mCallDiversionViewObject = viewObject
    emit(ok)
}

/** Deletes the rule of the primary line, and of the secondary too when the diversion spans both; emits whether all were deleted. */
suspend fun LiveDataScope<Any?>.deleteDiversionRuleBlock(
    diversionEnabled: Boolean,
    ruleType: UserDiversionRules.RuleType,
    viewModel: AddEditCallDiversionViewModel,
) {
    var ok = DiversionRepository.deleteRule("PRIMARY", ruleType.name)
    if (diversionEnabled) ok = DiversionRepository.deleteRule("SECONDARY", ruleType.name) && ok
    emit(ok)
}
