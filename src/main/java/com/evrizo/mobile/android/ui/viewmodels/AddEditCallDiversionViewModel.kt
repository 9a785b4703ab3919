/*
 * Holds the diversion state for the screen that adds or edits a call diversion rule, and returns
 * its create, fetch and delete operations as LiveData. Each operation runs a block function that
 * receives this view model. Callers should check isCallDiversionViewObjectSet or
 * hasMultipleDiversions before reading the lateinit fields through the getters.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules

class AddEditCallDiversionViewModel : ViewModel() {

    val TAG: String = "AddEditCallDiversionViewModel"

    lateinit var mDiversionsObject: Diversion
    lateinit var mCallDiversionViewObject: CallDiversionViewObject

    /**
     * Lets callers test before calling getCallDiversionViewObject, which throws
     * UninitializedPropertyAccessException when the field was never assigned.
     */
    val isCallDiversionViewObjectSet: Boolean
        get() = ::mCallDiversionViewObject.isInitialized

    /**
     * Checks initialization first, so an unset mDiversionsObject gives false instead of throwing.
     * It is true only with two or more line rules: one rule gives false, two give true.
     */
    val hasMultipleDiversions: Boolean
        get() = ::mDiversionsObject.isInitialized && mDiversionsObject.userDiversionLineRules.isNotEmpty()
                && mDiversionsObject.userDiversionLineRules.size > 1

    fun getCallDiversionViewObject(): CallDiversionViewObject = mCallDiversionViewObject

    fun getDiversion(): Diversion = mDiversionsObject

    fun deleteDiversionRule(ruleType: UserDiversionRules.RuleType, diversionEnabled: Boolean): LiveData<*> {
        // The liveData builder runs the block in viewModelScope's context once the result is
        // observed, so the work is cancelled when the view model is cleared.
        return liveData<Any?>(viewModelScope.coroutineContext) {
            deleteDiversionRuleBlock(diversionEnabled, ruleType, this@AddEditCallDiversionViewModel)
        }
    }

    fun createDiversionRule(callDiversionViewObject: CallDiversionViewObject): LiveData<*> {
        return liveData<Any?>(viewModelScope.coroutineContext) {
            createDiversionRuleBlock(this@AddEditCallDiversionViewModel, callDiversionViewObject)
        }
    }

    fun fetchDiversionRule(): LiveData<*> {
        return liveData<Any?>(viewModelScope.coroutineContext) {
            fetchDiversionRuleBlock(this@AddEditCallDiversionViewModel)
        }
    }

    data class DiversionRule(
            val ruleType: UserDiversionRules.RuleType = UserDiversionRules.RuleType.NONE,
            val ruleTitle: String = ""
    )

}
