/*
 * Backs the call diversion list screen by keeping the last Diversion in _diversionsObject. Fetch
 * and delete are returned as LiveData, and each runs a block function that receives this view
 * model in viewModelScope's context.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules

class CallDiversionViewModel : ViewModel() {

    val TAG: String = "CallDiversionViewModel"

    lateinit var _diversionsObject: Diversion

    /**
     * Returns null instead of throwing while _diversionsObject has not been assigned yet.
     */
    fun getDiversion(): Diversion? =
        if (::_diversionsObject.isInitialized) _diversionsObject else null

    fun fetchDiversionRule(): LiveData<*> {
        return liveData<Any?>(viewModelScope.coroutineContext) {
            fetchDiversionRuleBlock(this@CallDiversionViewModel)
        }
    }

    fun deleteDiversionRule(ruleType: UserDiversionRules.RuleType, diversionEnabled: Boolean): LiveData<*> {
        return liveData<Any?>(viewModelScope.coroutineContext) {
            // The block takes diversionEnabled before ruleType, which is the reverse of this
            // method's parameter order.
            deleteDiversionRuleBlock(diversionEnabled, ruleType, this@CallDiversionViewModel)
        }
    }
}
